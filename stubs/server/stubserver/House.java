// Stand-in for the app's cloud server (the real one can't be had): a house of a user with the
// devices bound in it. The public fields are those of the app's BindDeviceModel (getBind).
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class House {

	public String houseId;
	public String houseName;
	public String createUserId;
	public String timeZoneId;
	public List<Device> devices = new ArrayList<Device>();

	public Device device(String deviceId) {
		for (Device d : devices) {
			if (d.deviceId.equals(deviceId)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "House{houseId=" + houseId + ", houseName=" + houseName + ", devices=" + devices + "}";
	}
}
