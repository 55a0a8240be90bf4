/*
 * Builds the 22-byte configuration frame sent to an LED device from an LedConfigModel.
 * toConfigBytes allocates the buffer and putConfig writes a 0x40 header, the phone's current time,
 * then switch, scene mode, color temperature, lightness, twelve reserved zero bytes and the update
 * flag. getByteBit packs list members 0 to 4 into a bitmask byte.
 */
package com.calsalio.csleep.app.business.device.packet.out;

import com.calsalio.csleep.app.model.led.LedConfigModel;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

public class LedOutPacket {

	public static byte[] toConfigBytes(LedConfigModel conf) {
		byte[] bs = null;

		if (conf != null) {
			// Exactly fits header plus 21 numbered bytes; adding a field without growing it throws
			// BufferOverflowException.
			ByteBuffer buf = ByteBuffer.allocate(22);
			
			putConfig(conf, buf);

			buf.flip();

			bs = buf.array();
		}

		return bs;
	}

	private static void putConfig(LedConfigModel ledConfigModel, ByteBuffer buf) {
		if (ledConfigModel != null) {
			buf.put((byte) 0X40); // 接口区分（固定是0x40）

			Calendar c = Calendar.getInstance(); 
			int hour = c.get(Calendar.HOUR_OF_DAY);// 时
			int minute = c.get(Calendar.MINUTE); // 分
			int second = c.get(Calendar.SECOND); // 秒
			
			buf.put((byte) hour); // 第1个byte （时） 
			buf.put((byte) minute); // 第2个byte （分）
			buf.put((byte) second); // 第3个byte （秒）

			// 开关
			int switchStatus = Integer.valueOf(ledConfigModel.getSwitchStatus());
			// Unlike a fixed value, the switch byte comes from the model, so the frame can switch
			// the light off.
			buf.put((byte) switchStatus); // 第4个byte 开关

			// 模式
			int mode = Integer.valueOf(ledConfigModel.getSceneMode());
			buf.put((byte) mode); // 第5个byte  模式
			
			buf.put((byte) 0); // 第6个byte  保留
			
			int temp = Integer.valueOf(ledConfigModel.getColorTemp());
			
			buf.put((byte) temp); // 第7个byte 色温
			
			
			int lightness = Integer.valueOf(ledConfigModel.getLightness());
			buf.put((byte) lightness); // 第8个byte 亮度

			// Twelve zero bytes fill positions 9 to 20 so the update flag lands at position 21.
			buf.put((byte)0); // 第9-20个byte 保留
			
			buf.put((byte)0);
			
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			buf.put((byte) 0); 
			
			int updateFlag = Integer.valueOf(ledConfigModel.getUpdateFlag());
			buf.put((byte) updateFlag); // 第21个byte 更新数据标志
		}
	}
	
	/**
	 * Description : 把列表转换成byte字节
	 */
	public static byte getByteBit(List<Integer> list){
		  byte b = 0;
		  // Only bits 0 to 4 are considered, so the result ranges from 0 to 0x1F; list values 5
		  // and above are ignored.
		  for ( int i = 0; i <5; i++){
			  
			  switch (i) {
			case 0:
				b |= list.contains(0)?1 << i: 0 << i;
				break;
			case 1:
				b |= list.contains(1)?1 << i: 0 << i;
				break;
				
			case 2:
				b |= list.contains(2)?1 << i: 0 << i;
				break;
				
			case 3:
				b |= list.contains(3)?1 << i: 0 << i;
				break;
				
			case 4:
				b |= list.contains(4)?1 << i: 0 << i;
				break;
				
			default:
				break;
			}
			  
		   }
		return b;
	}

}
