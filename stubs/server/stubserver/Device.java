// Stand-in for the app's cloud server (the real one can't be had): a bound device. The public
// fields are those of the app's DeviceModel; the transient ones are kept by the server only.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Device {

	public String deviceId;
	public String deviceName;
	public String deviceTypeId;
	public String deviceSubtypeId;
	public String mac;
	public String houseId;
	public String bindTime;

	/** 绑定者 */
	public transient String userId;
	/** "1" Wi-Fi, "2" 蓝牙 */
	public transient String bindType;
	/** 绑定时的时区(分钟) */
	public transient String timeZone;
	/** 其他接口(配置、运行数据等)按需存放的数据 */
	public transient Map<String, Object> extra = new LinkedHashMap<String, Object>();

	@Override
	public String toString() {
		return "Device{deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceTypeId=" + deviceTypeId
				+ ", mac=" + mac + ", houseId=" + houseId + "}";
	}
}
