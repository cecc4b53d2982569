/*
 * Hands out one shared IMusic, created lazily as MusicManagerImpl on the first synchronized
 * getInstance call.
 */
package com.music.service;

public abstract class MusicManager implements IMusic {
	private static IMusic instance;

	/**
	 * 获取单例
	 */
	public static final synchronized IMusic getInstance() {
		if (instance == null) {
			instance = new MusicManagerImpl();
		}
		return instance;
	}
}
