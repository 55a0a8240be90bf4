/*
 * Streams a firmware file to a BLE device one 128-byte chunk per frame. The constructor queues the
 * first frame, and each frame ends with a feedback item. When onFeedback sees that reply it queues
 * the next frame and schedules sending, until the last frame is acknowledged. Progress goes out
 * through onSuccess as a percentage.
 */
package com.calsalio.ble;

import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HetUpgradeFirmwareCmd extends BaseCmd {

	static final byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte) 0xA1;
	//发送固件到设备
	byte[] feedbackBytes = new byte[] { (byte) 0xF2, (byte) 0x01,SEND_UPGRADE_FIRMWARE_SUCCESS};
	
	InputStream in;
	long fileSize;
	short sendNum,totleNum;
	byte[] buffer;
	ByteArrayOutputStream ostream;
	
	
	public HetUpgradeFirmwareCmd(HetBleDevice dev, File file,
			ICallback<byte[]> listener) throws Exception {
		super(dev, listener);
		sendSleepGap = 200;
		buffer = new byte[128];
		in = new FileInputStream(file);
		fileSize = in.available();
		sendNum = 0;
		// Rounds up to whole chunks; for example, a 300-byte file gives 2 full chunks plus 44
		// bytes, so 3 frames.
		totleNum = (short) (fileSize%buffer.length==0?(fileSize/buffer.length):(fileSize/buffer.length+1));
		ostream = new ByteArrayOutputStream();
		List<DataItem> newCmds = generateDataItems();
		if(newCmds!=null){
			// Pushing in reverse leaves the list's first item on top, so the frame's pieces go out
			// in order with the feedback item last.
			for (int i = 0; i < newCmds.size(); i++) {
				cmds.push(newCmds.get(newCmds.size()-1-i));
			}
		}
	}
	

	@Override
	protected boolean onSend(byte[] datas) {
		int persent = (sendNum*100)/totleNum;
		// Capped at 99 so that 100 is reported only when the last frame is acknowledged; for
		// example, 2 of 3 frames gives 66.
		if(persent>99)persent = 99;
		onSuccess(null, persent);
		boolean result = false;
		if(!cmds.isEmpty()){
			result = true;
			if(cmds.peek().type==DataItemType.SEND)
				dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
		}
		return result;
	}

	@Override
	protected boolean onFeedback(byte[] fdatas, byte[] rdatas) {
		// Removes the feedback item this reply answers before any new frame is pushed.
		cmds.pop();
		boolean result = false;
		// sendNum equals totleNum only after the final chunk was read, so this reply acknowledges
		// the last frame.
		if(sendNum==totleNum){
			result = true;
			isComplte = true;
			onSuccess(null, 100);
		}else {
			try {
				List<DataItem> newCmds = generateDataItems();
				if(newCmds!=null){
					for (int i = 0; i < newCmds.size(); i++) {
						cmds.push(newCmds.get(newCmds.size()-1-i));
					}
				}
				dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	@Override
	protected boolean onRecieve(byte[] datas, int startPos) {
		return false;
	}

	
	@Override
	protected void freeResource(){
		super.freeResource();
		
		// Each stream is closed in its own try, so a failure on one still closes the other.
		try {
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private List<DataItem> generateDataItems() throws Exception{
		try {
			int len = in.read(buffer);
			if(len!=-1){
				ostream.write(buffer, 0, len);
				sendNum++;
				byte[] frame = new byte[len];
				System.arraycopy(buffer, 0, frame, 0, len);
				byte[] crcCheck = null;
				// Only the last frame carries a CRC16, computed over every chunk gathered in
				// ostream, that is, all bytes sent.
				if(totleNum==sendNum){
					crcCheck = Tools.shortToByte(Tools.encryptCRC16(ostream.toByteArray(), ostream.toByteArray().length));
				}
				// The second field counts the frames still to come, so it is 0 on the last frame.
				FirmwareUpdata.UpdataFrame frameData = new FirmwareUpdata.UpdataFrame(sendNum, ((short)(totleNum-sendNum)), frame, crcCheck);
				List<DataItem> list = HetPubCmd.splitTo20ByteArray(frameData.toBytes());
				DataItem feedbackItem = new DataItem();
				feedbackItem.data = feedbackBytes;
				feedbackItem.type = DataItemType.FEEDBACK;
				list.add(feedbackItem);
				return list;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached at end of file or on a read error, and callers then queue nothing.
		return null;
	}

}
