/*
 * Builds each banner slide from an item layout and sets its title at once. The slide's image is
 * requested through the app's Volley queue under one shared tag and put into that slide's
 * ImageView when the bitmap arrives. Detaching cancels all images still pending under that tag.
 */
package com.obriza.jlrs.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.entity.BannerItem;

/**
 * The news banner: each slide shows the image at its imgUrl, fetched with Volley, and its title.
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {
	private static final String REQUEST_BANNER = "request_banner";

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onCreateItemView(int position) {
		View itemView = View.inflate(getContext(), R.layout.item_banner, null);
		final ImageView ivImage = (ImageView) itemView.findViewById(R.id.iv_banner);
		((TextView) itemView.findViewById(R.id.tv_banner_title)).setText(mDatas.get(position).title);
		// A max width and height of 0 ask Volley for the image at full size. RGB_565 uses two
		// bytes per pixel instead of four. With the null error listener, a failed load leaves the
		// slide without an image.
		AppApplication.addRequest(new ImageRequest(mDatas.get(position).imgUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				ivImage.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null), REQUEST_BANNER);
		return itemView;
	}

	@Override
	protected void onDetachedFromWindow() {
		AppApplication.cancelAllRequests(REQUEST_BANNER);
		super.onDetachedFromWindow();
	}
}
