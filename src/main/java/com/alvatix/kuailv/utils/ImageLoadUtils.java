/*
 * Loads images by URL into views through Glide, showing a placeholder drawable while loading and
 * on error. Instance methods reuse a RequestManager bound to the constructor's context and two
 * prebuilt option sets. The static methods build fresh options and a fresh request manager on each
 * call.
 */
package com.alvatix.kuailv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alvatix.kuailv.R;

public class ImageLoadUtils {

	private RequestOptions options;
	private RequestOptions bannerOptions;
	private RequestManager manager;

	/**
	 * Both option sets are built once here, so every instance load reuses them; at present they
	 * hold the same placeholder and error image.
	 */
	public ImageLoadUtils(Context context) {
		manager = Glide.with(context);
		options = new RequestOptions()
				.error(R.mipmap.ic_placeholder)
				.placeholder(R.mipmap.ic_placeholder);

		bannerOptions = new RequestOptions()
				.error(R.mipmap.ic_placeholder)
				.placeholder(R.mipmap.ic_placeholder);
	}

	public void loadImg(String url, ImageView view) {
		manager.load(url).apply(options).into(view);
	}

	public void loadBannerImg(String url, ImageView view) {
		manager.load(url).apply(bannerOptions).into(view);
	}

	public static void loadImg(Context context, String url, ImageView view) {
		RequestOptions options = new RequestOptions()
				.error(R.mipmap.ic_placeholder)
				.placeholder(R.mipmap.ic_placeholder);
		Glide.with(context).load(url).apply(options).into(view);
	}

	/**
	 * Delivers the loaded Drawable to a custom target instead of an ImageView, and falls back to
	 * the launcher icon rather than the placeholder.
	 */
	public static void loadResource(Context context, String url, SimpleTarget<Drawable> view) {
		RequestOptions options = new RequestOptions()
				.error(R.mipmap.ic_launcher)
				.placeholder(R.mipmap.ic_launcher);
		Glide.with(context).load(url).apply(options).into(view);
	}

	public static void loadBannerImg(Context context, String url, ImageView view) {
		RequestOptions bannerOptions = new RequestOptions()
				.error(R.mipmap.ic_placeholder)
				.placeholder(R.mipmap.ic_placeholder);
		Glide.with(context).load(url).apply(bannerOptions).into(view);
	}
}
