package com.quadavia.playtube.common;

import com.nostra13.universalimageloader.core.ImageLoader;

// The image caches of Universal Image Loader; the memory limit is taken when ImageLoader.init() configures it.
public class CacheManager {
	private static CacheManager instance;
	/**
	 * Memory cache size in bytes (4194304 = 4 MiB). ImageLoader.init() reads it only before the
	 * first configuration, so setting it afterwards does not resize the cache.
	 */
	long limit = 4194304L;

	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void setLimit(long bytes) {
		limit = bytes;
	}

	public void clearMemory() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	public void clearDisk() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearDiskCache();
		}
	}
}
