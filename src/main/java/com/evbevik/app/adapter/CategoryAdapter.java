/*
 * Feeds a list view with one row per VendorInfo record, each row showing only the vendor's logo.
 * The shared ImageLoader fetches that logo asynchronously from the record's logo value. Rows reuse
 * recycled views through a ViewHolder stored as the view's tag, so the inflation and view lookup
 * happen once per created view, not once per bound row.
 */
package com.evbevik.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbevik.app.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Activity activity;
	/**
	 * Static, so every adapter instance shares it. It holds the position of the row most recently
	 * bound in getView, which need not be a visible or selected row.
	 */
	public static int getPosition;
	private ArrayList<VendorInfo> vendorArray;

	private ImageLoader imgManager;

	public CategoryAdapter(Activity activity,
			ArrayList<VendorInfo> vendorRecord) {

		this.activity = activity;
		this.vendorArray = vendorRecord;
		mLayoutInflater = LayoutInflater.from(activity);
		imgManager = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return vendorArray.size();
	}

	@Override
	public VendorInfo getItem(int position) {
		return vendorArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;

		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.listrow, parent,
					false);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.Userimage);
			mViewHolder.mImageView.setAdjustViewBounds(true);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

		}
		// vendor record shown in this row
		VendorInfo vendorInfo = vendorArray.get(position);
		getPosition =position;
		// A null record leaves a recycled row still showing the logo it last displayed.
		if (vendorInfo != null) {
			
		
			mViewHolder.mImageView.setTag(vendorInfo.getVendorLogo());
			imgManager.displayImage(vendorInfo.getVendorLogo(),
					mViewHolder.mImageView);
			

		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;

	}

}
