/*
 * Builds the 22-byte configuration frame sent to an aroma device from an AromaConfigModel.
 * toConfigBytes allocates the buffer and putConfig fills it in a fixed order: a 0x60 header, the
 * phone's current time, fixed and reserved bytes, then the model's settings. getByteBit packs list
 * members 0 to 7 into one bitmask byte.
 */
package com.calsalio.csleep.app.business.device.packet.out;

import com.calsalio.csleep.app.model.aroma.AromaConfigModel;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;

public class AromaOutPacket {

	public static byte[] toConfigBytes(AromaConfigModel conf) {
		// Stays null when conf is null, so callers get null rather than an empty frame.
		byte[] bs = null;

		if (conf != null) {
			// 22 is exactly what putConfig writes (the header plus 21 numbered bytes); one more
			// put would throw BufferOverflowException.
			ByteBuffer buf = ByteBuffer.allocate(22);

			putConfig(conf, buf);

			buf.flip();

			// array() returns the whole backing array whatever the position or limit, so a
			// non-null result is always 22 bytes.
			bs = buf.array();
		}

		return bs;
	}

	private static void putConfig(AromaConfigModel aromaConfigModel,
			ByteBuffer buf) {
		if (aromaConfigModel != null) {
			buf.put((byte) 0X60); // 接口区分（固定是0x60）

			// Uses the phone's default time zone at the moment of encoding, so the frame carries
			// local wall-clock time.
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY); // 时
			int minute = c.get(Calendar.MINUTE); // 分
			int second = c.get(Calendar.SECOND); // 秒

			buf.put((byte) hour); // 第1个byte （时）
			buf.put((byte) minute); // 第2个byte （分）
			buf.put((byte) second); // 第3个byte （秒）

			buf.put((byte) 1); // 第4个byte 开关状态
			buf.put((byte) 0); // 第5个byte 保留

			// 雾量
			int mist = Integer.valueOf(aromaConfigModel.getMist());
			buf.put((byte) mist); // 第6个byte 雾量

			// 灯光
			int light = Integer.valueOf(aromaConfigModel.getLight());
			buf.put((byte) light); // 第7个byte 灯光

			buf.put((byte) 0); // 第8个byte 保留

			// Durations are minutes split into hour and minute bytes: 90 gives 1 and 30. The
			// (byte) cast keeps only the low 8 bits, so an hour count above 255 wraps.
			int timerPresetTime = Integer.valueOf(aromaConfigModel.getTimeClose());
			int timerPresetTimeHours = timerPresetTime / 60;
			buf.put((byte) timerPresetTimeHours); // 第9个byte 定时关闭时间:时

			int timerPresetTimeMinutes = timerPresetTime % 60;
			buf.put((byte) timerPresetTimeMinutes); // 第10个byte 定时关闭时间:分

			int appointmentBootTime = Integer.valueOf(aromaConfigModel
					.getPresetStartupTime());
			int appointmentBootTimeHours = appointmentBootTime / 60;
			buf.put((byte) appointmentBootTimeHours); // 第11个byte 预约开机时间:时

			int appointmentBootTimeMinutes = appointmentBootTime % 60;
			buf.put((byte) appointmentBootTimeMinutes); // 第12个byte
			// 预约开机时间:分

			int appointmentOffTime = Integer.valueOf(aromaConfigModel
					.getPresetShutdownTime());
			int hours = appointmentOffTime / 60;
			buf.put((byte) hours); // 第13个byte 预约关闭时间:时

			int minutes = appointmentOffTime % 60;
			buf.put((byte) minutes); // 第14个byte 预约关闭时间:分

			buf.put((byte) 0); // 第15-18个byte 保留
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);

			int color = Integer.valueOf(aromaConfigModel.getColor());
			buf.put((byte) color); // 第19个byte 彩灯颜色

			buf.put((byte) 0); // 第20个byte 保留

			int updateFlag = Integer.valueOf(aromaConfigModel.getUpdateFlag());
			buf.put((byte) updateFlag); // 第21个byte 更新数据标志
		}
	}

	/**
	 * Description : 把列表转换成byte字节
	 */
	public static byte getByteBit(List<Integer> list) {
		// Bit i is set when the list contains the Integer i; other values and duplicates change
		// nothing, and a null list throws NullPointerException. Example: [0, 2, 7] gives
		// 0b10000101, which is -123 as a signed byte.
		byte b = 0;
		for (int i = 0; i < 8; i++) {

			switch (i) {
			case 0:
				b |= list.contains(0) ? 1 << i : 0 << i;
				break;
			case 1:
				b |= list.contains(1) ? 1 << i : 0 << i;
				break;

			case 2:
				b |= list.contains(2) ? 1 << i : 0 << i;
				break;

			case 3:
				b |= list.contains(3) ? 1 << i : 0 << i;
				break;

			case 4:
				b |= list.contains(4) ? 1 << i : 0 << i;
				break;

			case 5:
				b |= list.contains(5) ? 1 << i : 0 << i;
				break;

			case 6:
				b |= list.contains(6) ? 1 << i : 0 << i;
				break;

			case 7:
				b |= list.contains(7) ? 1 << i : 0 << i;
				break;
			default:
				break;
			}

		}
		return b;
	}

}
