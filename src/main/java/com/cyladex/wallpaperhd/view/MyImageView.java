package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that knows its position in a list and reports clicks, long clicks and loaded images.
 */
public class MyImageView extends ImageView implements View.OnClickListener,
		View.OnLongClickListener {

	private int position;

	private ImageClickListener clickListener;

	private ImageLongClickListener longClickListener;

	private RefreshListener loadListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Drops the image shown, so a recycled view shows no old picture while its new one loads.
	 */
	public void reset() {
		setImageDrawable(null);
	}

	public void setOnItemClickListener(ImageClickListener listener) {
		clickListener = listener;
		setOnClickListener(this);
	}

	public void setOnItemLongClickListener(ImageLongClickListener listener) {
		longClickListener = listener;
		setOnLongClickListener(this);
	}

	public void setLoadListener(RefreshListener listener) {
		loadListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable != null && loadListener != null) {
			loadListener.onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		clickListener.onItemClick(this, position);
	}

	@Override
	public boolean onLongClick(View v) {
		return longClickListener.onItemLongClick(this, position);
	}
}
