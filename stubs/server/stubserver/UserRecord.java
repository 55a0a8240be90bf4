// Stand-in for the app's cloud server (the real one can't be had): a user account. The public
// fields are those of the app's UserModel and go out as is in user/get and login; the password
// (as the app sends it at registration: Base64(MD5(p))) is transient, so it never goes out.
package stubserver;

public class UserRecord {

	public String userId;
	public String userName;
	public String sex;
	/** never null: the app's profile screen reads it unguarded; a new account has "" */
	public String birthday = "";
	public String height;
	public String weight;
	public String city;
	public String address;
	public String phone;
	public String email;
	public String avatar;
	public String regTime;

	/** Base64(MD5(明文密码)) */
	public transient String password;

	/** 手机号或邮箱是否为该账号 */
	public boolean hasAccount(String account) {
		return account != null && (account.equals(phone) || account.equals(email));
	}

	@Override
	public String toString() {
		return "UserRecord{userId=" + userId + ", userName=" + userName + ", phone=" + phone + ", email=" + email + "}";
	}
}
