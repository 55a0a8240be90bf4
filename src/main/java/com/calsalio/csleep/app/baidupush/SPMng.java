/*
 * Static helpers read and write small named SPUtil stores: a per-user unread message count, upload
 * times and version numbers keyed by caller-given ids, snoring power per key, push user and
 * channel ids, and an experience-scene flag. Every method opens a new SPUtil for its store on each
 * call, so the class holds no state of its own. Matching set and get calls share data only through
 * the stored values. Methods that take no Context use the application context from CAppContext.
 */
package com.calsalio.csleep.app.baidupush;

import android.content.Context;

import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.util.SPUtil;

public class SPMng {
	
	/**
	 * Reads the current user's count, or 0 when nothing is saved. The count is stored as a decimal
	 * string under "num" followed by the user id, so each user keeps a separate counter.
	 */
	public static int getMessageUnReadNum(Context context) {
		SPUtil sssharedUnreadMessage = new SPUtil(context, "unreadnum");
		String unread = (String) sssharedUnreadMessage.get("num"+CAppContext.getInstance().user().getUserId(), "0");
		
		return Integer.parseInt(unread);
	}
	
	public static void updateMessageUnReadNum(Context context, int changeNum) {
		SPUtil sssharedUnreadMessage = new SPUtil(context, "unreadnum");
		String unread = (String) sssharedUnreadMessage.get("num"+CAppContext.getInstance().user().getUserId(), "0");
		
		// Adds changeNum to the stored value and writes the result back as a string. For example,
		// a stored "3" with changeNum -1 becomes "2"; with nothing stored, the base is 0.
		sssharedUnreadMessage.put("num"+CAppContext.getInstance().user().getUserId(), String.valueOf((Integer.parseInt(unread) + changeNum)));
	}
	
	public static void setMessageUnReadNum(Context context, int mesNum) {
		SPUtil sssharedUnreadMessage = new SPUtil(context, "unreadnum");			
		// Replaces the current user's count outright, while updateMessageUnReadNum adjusts it.
		sssharedUnreadMessage.put("num"+CAppContext.getInstance().user().getUserId(), String.valueOf((mesNum)));
	}
	
	//存储上传时间
	public static void setUploadTime(Context context, String id,String time){
		SPUtil uploadTime = new SPUtil(context, "isupload");
		uploadTime.put(id, time);
	}
	
	public static String getUploadTime(Context context, String id){
		SPUtil uploadTime = new SPUtil(context, "isupload");
		// Returns an empty string when no time was saved for id, including after deleteUploadTime
		// has removed the entry.
		return (String) uploadTime.get(id, "");
	}
	
	public static void deleteUploadTime(Context context, String id){
		SPUtil uploadTime = new SPUtil(context, "isupload");
		uploadTime.remove(id);
	}
	
	public static void setUpdateApk(Context context, String id,int versionNum){
		SPUtil uploadTime = new SPUtil(context, "version");
		uploadTime.put(id, versionNum);
	}
	
	public static int getUpdateApk(Context context, String id){
		SPUtil uploadTime = new SPUtil(context, "version");
		// setUpdateApk stores an int, which is cast back to Integer here; 1 is returned when
		// nothing was saved for id.
		return (Integer) uploadTime.get(id, 1);
	}
	
	/**
	 * 保存设备的值，-1 不保存
	 */
	public static void setSnoringPower(String key, int power) {
		SPUtil snoringPower = new SPUtil(CAppContext.getInstance().context(), "power");
		if (power != -1) {
			// Stored as a decimal string, for example 35 becomes "35", to match the String that
			// getSnoringPower reads. Passing -1 leaves the earlier value in place.
			snoringPower.put(key, power + "");
		}
	}

	/**
	 * @return 最近一次设置值
	 */
	public static String getSnoringPower(String key) {
		SPUtil snoringPower = new SPUtil(CAppContext.getInstance().context(), "power");
		// Falls back to "20" when no value was ever saved for key.
		return (String) snoringPower.get(key, "20");
	}
	
	public static String getPushUserId(){
		 SPUtil saveValuePush = new SPUtil(CAppContext.getInstance().context(), "baidupush");
		 return (String) saveValuePush.get("baiduUserid", "");
	}
	public static String getPushChannelId(){
		 SPUtil saveValuePush = new SPUtil(CAppContext.getInstance().context(), "baidupush");
		 return (String) saveValuePush.get("baiduChannelId", "");
	}
	
	public static void setPushValue(String datas, String channel) {
		SPUtil saveValuePush = new SPUtil(CAppContext.getInstance().context(), "baidupush");

		// Null and empty input are both stored as "", so getPushUserId and getPushChannelId return
		// "" whether a value was cleared or never set.
		if (datas != null && !"".equals(datas)) {
			saveValuePush.put("baiduUserid", datas);
		}else
		{
			saveValuePush.put("baiduUserid", "");
		}

		if (channel != null && !"".equals(channel)) {
			saveValuePush.put("baiduChannelId", channel);
		}else
		{
			saveValuePush.put("baiduChannelId", "");
		}
	}
	
	public static void setExperienceScene(Boolean experienceScene) {
		SPUtil experiencesceneSp = new SPUtil(CAppContext.getInstance().context(), "experience_scene");
		experiencesceneSp.put("experiencescene", experienceScene);
	}
	
	public static boolean getExperienceScene() {
		SPUtil experiencesceneSp = new SPUtil(CAppContext.getInstance().context(), "experience_scene");
		// Returns false until setExperienceScene has stored a value.
		return (Boolean) experiencesceneSp.get("experiencescene", false);
	}
}
