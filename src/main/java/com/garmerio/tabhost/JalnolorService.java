/*
 * Static registry keyed by class name, with INetwork mapped to a NetWorkManager at class load; an
 * unregistered class gives null.
 */
package com.garmerio.tabhost;

import com.jalnolor.network.INetwork;
import com.jalnolor.network.NetWorkManager;

import java.util.HashMap;
import java.util.Map;

/** 对外调用服务的注册与获取
  */
public final class JalnolorService {
	private static Map<String, Object> services = new HashMap<String, Object>();
	static {
		services.put(INetwork.class.getName(), new NetWorkManager());
	}

	/**获得服务方法类
	 * @return  T
	 */
	public static <T> T getService(Class<T> clazz) {
		T s = (T) services.get(clazz.getName());
		return s;
	}

	/**获得服务方法类
	 * @param  isNeedNewObject 是否需要一个新的实例对象
	 * @return T
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> clazz, boolean isNeedNewObject) {
		T s = null;
		// With true, a new instance of the registered object's class is made through its no-arg
		// constructor, or null if reflection fails.
		if (!isNeedNewObject) {
			s = getService(clazz);
		} else {
			try {
				s = (T) getService(clazz).getClass().newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return s;
	}

}
