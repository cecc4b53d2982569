/*
 * Builds the request URLs for the sync service's endpoints. Most getters append a fixed path to
 * WIRELESS, plus a query value such as an auth token where needed, copied verbatim with no URL
 * encoding; StringBuilder.append turns a null token into the text "null". WIRELESS and the two
 * standalone URLs pass through onServer, so the server.url system property can move them all to
 * another host while their paths stay the same.
 */
package com.garmerio.tabhost;

/**
 * 接口请求地址
 * 
 */
public class URLContainer {
	public static String clientID = "YOUR_CLIENT_ID";// 客户端id
	/**
	 * Evaluated once when the class loads, so server.url must be set before first use; later
	 * changes to the property still affect getPDFUrl and getUserPWDByMail, which call onServer on
	 * every call.
	 */
	public static String WIRELESS = onServer("http://service.example/Thermometer/");

	/**
	 * The system property "server.url" (as http://127.0.0.1:18631) takes the place of the fixed
	 * hosts; without it the addresses stay as given.
	 */
	private static String onServer(String url) {
		String server = System.getProperty("server.url");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}
	
	// 正式生成PDF的链接
	public static String getPDFUrl(){
		return onServer("http://service.example/madePDF_formal/GetMsgServlet");
	}

	// 登录地址
	public static String getUserLoginUrl() {
		return new StringBuilder().append(WIRELESS).append("user/login.json")
				.toString();
	}

	// 登出地址
	public static String getUserQuitUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("user/logout.json?auth_token=").append(auth_token)
				.toString();
	}

	// 注册地址
	public static String getUserRegistUrl() {
		return new StringBuilder().append(WIRELESS)
				.append("user/register.json").toString();
	}

	// 注册地址
	public static String getUserRegistSimpleUrl() {
		return new StringBuilder().append(WIRELESS)
				.append("user/register_simple.json").toString();
	}

	// 反馈
	public static String getFeekbackUrl() {
		// Ends with an empty auth_token parameter, so callers must append the token themselves.
		return new StringBuilder().append(WIRELESS)
				.append("product/feedback.json?auth_token=").toString();
	}

	// 首次设置月经相关信息
	public static String setUserMsgUrl(String token) {
		return new StringBuilder().append(WIRELESS)
				.append("user/add_menstrual_info.json?auth_token=")
				.append(token).toString();
	}

	// 检查版本
	public static String getAndroidVersion() {
		return new StringBuilder().append(WIRELESS)
				.append("product/version_android.json").toString();
	}

	// 体温计绑定
	public static String bind() {
		return new StringBuilder().append(WIRELESS)
				.append("user/bind_thermometer.json").toString();
	}

	// 体温计解绑
	public static String unBind(String token) {
		return new StringBuilder().append(WIRELESS)
				.append("user/cancle_bind_thermometer.json?auth_token=")
				.append(token).toString();
	}

	// 获取验证码
	public static String getUserCodeUrl(String phone_number, int type) {
		// type is appended as a decimal integer after phone_number.
		return new StringBuilder().append(WIRELESS)
				.append("user/get_code.json?phone_number=")
				.append(phone_number).append("&type=").append(type).toString();
	}

	// 通过邮箱更改密码
	public static String getUserPWDByMail(String mail) {
		// mail is appended after the host rewrite and is not encoded, so characters such as "+" or
		// "&" reach the query as they are.
		return onServer("http://www.service.example/shecare/user/reset_email.json?email=")
				+ mail;
	}

	public static String getUserCheckNameUrl(String username) {
		return new StringBuilder().append(WIRELESS)
				.append("user/check_name.json?name=").append(username)
				.toString();
	}

	public static String getUserCheckNumberUrl(String number) {
		return new StringBuilder().append(WIRELESS)
				.append("user/check_number.json?number=").append(number)
				.toString();
	}

	public static String getUserResetPasswordUrl() {
		return new StringBuilder().append(WIRELESS)
				.append("user/reset_password.json").toString();
	}

	public static String tongbuBtnUrl() {
		return new StringBuilder().append(WIRELESS)
				.append("user/set_auto_async_record.json").toString();
	}

	public static String getUserNewPasswordUrl() {
		return new StringBuilder().append(WIRELESS)
				.append("user/new_password.json").toString();
	}

	public static String changeUserPasswordUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("user/modify_password.json?auth_token=")
				.append(auth_token).toString();
	}

	public static String getUserSyncUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("sync/get.json?auth_token=").append(auth_token)
				.toString();
	}

	public static String getUserSyncByTimeUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("sync/get_by_range.json?auth_token=").append(auth_token)
				.toString();
	}

	/**
	 * Target of both upload paths in MyDialog, which pass either the cached token or the re-login
	 * token.
	 */
	public static String getUserAddSyncUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("sync/add.json?auth_token=").append(auth_token)
				.toString();
	}

	public static String getUserDeleteSyncUrl(String auth_token) {
		return new StringBuilder().append(WIRELESS)
				.append("sync/delete.json?auth_token=").append(auth_token)
				.toString();
	}

	/**
	 * The switch has only a default branch, so every code yields null.
	 */
	public static String getCode(int code) {
		String str = null;
		switch (code) {
		default:
			break;
		}
		return str;
	}
}
