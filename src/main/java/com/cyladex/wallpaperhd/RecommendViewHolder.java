/*
 * Caches the image and count views of one two-wallpaper row so RecommendAdapter can refill
 * recycled rows without looking them up again. bindViews must run once for each newly inflated
 * view.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.widget.TextView;

import com.cyladex.wallpaperhd.view.MyImageView;

class RecommendViewHolder {

	MyImageView leftImage;

	MyImageView rightImage;

	TextView leftCount;

	TextView rightCount;

	final RecommendAdapter adapter;

	RecommendViewHolder(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	final void bindViews(View convertView) {
		leftImage = (MyImageView) convertView.findViewById(R.id.iv_left);
		// Both images share the adapter's single listener instances rather than getting one each.
		leftImage.setOnItemClickListener(adapter.itemClickListener);
		leftImage.setOnItemLongClickListener(adapter.itemLongClickListener);

		rightImage = (MyImageView) convertView.findViewById(R.id.iv_right);
		rightImage.setOnItemClickListener(adapter.itemClickListener);
		rightImage.setOnItemLongClickListener(adapter.itemLongClickListener);

		leftCount = (TextView) convertView.findViewById(R.id.tv_left_count);
		leftCount.setVisibility(View.VISIBLE);
		rightCount = (TextView) convertView.findViewById(R.id.tv_right_count);
		rightCount.setVisibility(View.VISIBLE);

		// getView reads this tag to get the holder back when the view is recycled.
		convertView.setTag(this);
	}
}
