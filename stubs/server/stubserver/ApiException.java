// Stand-in for the app's cloud server (the real one can't be had): a failed call, answered as
// {"code": code, "data": null, "msg": msg}.
package stubserver;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 参数缺失 */
	public static final int BAD_PARAM = 100;
	/** accessToken 不存在，客户端强制退出 */
	public static final int TOKEN_INVALID = 100010100;
	/** accessToken 过期，客户端刷新后重试 */
	public static final int TOKEN_EXPIRED = 100010101;
	/** refreshToken 无效或过期，客户端强制退出 */
	public static final int REFRESH_INVALID = 100010102;
	/** 账号已注册/已绑定 */
	public static final int ACCOUNT_TAKEN = 21000;
	/** 账号未注册 */
	public static final int ACCOUNT_UNKNOWN = 21001;
	/** 密码错误 */
	public static final int WRONG_PASSWORD = 21002;
	/** 验证码错误 */
	public static final int WRONG_CODE = 21003;
	/** 验证码校验结果(random)无效 */
	public static final int WRONG_RANDOM = 21004;
	/** 设备已被其他用户绑定 */
	public static final int DEVICE_TAKEN = 21200;
	/** 设备或房屋不存在 */
	public static final int NOT_FOUND = 21201;
	/** 没有该城市的数据 */
	public static final int UNKNOWN_CITY = 21300;

	public final int code;

	public ApiException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
