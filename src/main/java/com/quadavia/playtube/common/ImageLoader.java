/*
 * A process-wide singleton that shows images through the library's global ImageLoader. Both option
 * sets are built once in the constructor. Each display call runs init first, which configures the
 * library only the first time and takes the memory cache size from CacheManager's limit at that
 * moment.
 */
package com.quadavia.playtube.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quadavia.playtube.R;

// Loads list and header images through Universal Image Loader.
public class ImageLoader {
	private static ImageLoader instance;
	private Context context;
	private DisplayImageOptions options, altOptions;

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an activity; later calls ignore the context they pass.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	private ImageLoader(Context context) {
		this.context = context;
		int placeholder = R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj;
		// One placeholder is used while loading, for an empty URL and on failure, with caching in
		// both memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
		// Differs from options only in having no loading image.
		altOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void init() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The long limit is cast to int, so it must stay at or below Integer.MAX_VALUE; the
			// default of 4194304 bytes passes through unchanged.
			loader.init(new ImageLoaderConfiguration.Builder(context).memoryCacheSize((int) CacheManager.getInstance().limit)
					.defaultDisplayImageOptions(options).build());
		}
	}

	public void displayImage(String url, ImageView view) {
		// Because init runs here, callers never need to set the library up first; the options
		// passed here override the configured defaults for this call.
		init();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
	}

	// keeps the image already in the view while loading
	public void displayImageAlt(String url, ImageView view) {
		init();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, altOptions);
	}
}
