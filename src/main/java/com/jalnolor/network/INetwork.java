package com.jalnolor.network;

/**
 * Both methods get only a reason or the finished manager, never an exception.
 */
public interface INetwork {

	/**
	 * 发起网络请求
	 *
	 * @param intent(把他当做数据包就好，把要传送的数据打包)
	 * @param callback（回调这个接口，success时候和failed的时候直接都有方法）
	 */
	public void request(IkangIntent intent, IHttpRequestCallBack callback);

	/**
	 * 取消请求
	 */
	public void cancel();

	/**
	 * 返回请求得到的数据字符串
	 */
	public String getDataString();


	/**
	 * 按传入对象的类型解析数据
	 *
	 * @param data
	 * @return
	 */
	public <T> T parse(T data);

	/**
	 * 请求结果回调接口
	 */
	public static interface IHttpRequestCallBack {
		/**
		 * The argument is the manager itself, so getDataString() and parse() read the response
		 * body from it.
		 */
		public void onSuccess(NetWorkManager response);

		public void onFailed(String response);
	}

}
