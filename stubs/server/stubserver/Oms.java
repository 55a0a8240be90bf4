// Stand-in for the app's cloud server (the real one can't be had): the operator's records, set by
// whoever runs the server (a test or README step): the last app version per app (appSign, appType)
// for oms/web/app/version/getAppLastVersionInfo and the share card for oms/app/share. Nothing set,
// nothing answered (data null).
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Oms {

	final Map<String, Map<String, Object>> appVersions = new HashMap<String, Map<String, Object>>();
	Map<String, Object> share;

	void register(CloudServer s) {
		s.handle("oms/web/app/version/getAppLastVersionInfo",
				r -> appVersions.get(r.param("appSign") + "|" + r.param("appType")));
		s.handle("oms/app/share", r -> share);
	}

	void setAppVersion(String appSign, String appType, String appMainVersion, String appExternalVersion, String linkUrl) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("appMainVersion", appMainVersion);
		v.put("appExternalVersion", appExternalVersion);
		v.put("linkUrl", linkUrl);
		appVersions.put(appSign + "|" + appType, v);
	}

	void setShare(String logo, String name) {
		share = new LinkedHashMap<String, Object>();
		share.put("logo", logo);
		share.put("name", name);
	}
}
