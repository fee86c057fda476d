/*
 * Gives the pager one page per URL: each page is inflated, handed to the shared ImageLoader and
 * kept in a map by URL so a caller can fetch its view later. The pager adds and removes pages
 * through instantiateItem and destroyItem, and the page view itself serves as the key object.
 */
package com.evbevik.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evbevik.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;

// One page per voucher image, shown through the image loader.
public class TestFragmentAdapter extends PagerAdapter {

	private Context context;
	private String[] urls;
	private HashMap<String, View> pageViews = new HashMap<String, View>();

	/**
	 * The URL array sets the page count, one page per entry, and is used as given, so it must not
	 * be null.
	 */
	public TestFragmentAdapter(FragmentManager fm, Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.voucherpage, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.VoucherImage);
		final ProgressBar progress = (ProgressBar) page.findViewById(R.id.VoucherProgress);
		// The progress bar is hidden whether the load succeeds or fails, so it does not spin on
		// after an attempt ends.
		ImageLoader.getInstance().displayImage(urls[position], image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.INVISIBLE);
			}
		});
		container.addView(page);
		// Stored under its URL, so duplicate URLs keep only the newest page; destroyItem does not
		// remove entries, so the map can hold pages no longer in the pager until cleanCacheView.
		pageViews.put(urls[position], page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	public View getCurrentView(String url) {
		return pageViews.get(url);
	}

	public void cleanCacheView() {
		pageViews.clear();
	}
}
