/*
 * Caches the views of one square row: the left variant (fields ending in 1) and the right variant
 * (ending in 2). SquareAdapter fills whichever variant the item's type selects. bindViews runs
 * once for each inflated view. It sets both thumbnails to open their wallpaper on click and to
 * report loads to the activity's refresh listener, then stores the holder as the view's tag.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyladex.wallpaperhd.view.MyImageView;

class SquareViewHolder {

	TextView operation1;

	TextView operation2;

	TextView name1;

	TextView name2;

	TextView time1;

	TextView time2;

	ImageView label1;

	ImageView label2;

	MyImageView small1;

	MyImageView small2;

	final SquareAdapter adapter;

	SquareViewHolder(SquareAdapter adapter) {
		this.adapter = adapter;
	}

	final void bindViews(View convertView) {
		operation1 = (TextView) convertView.findViewById(R.id.tv_operation1);
		operation2 = (TextView) convertView.findViewById(R.id.tv_operation2);
		name1 = (TextView) convertView.findViewById(R.id.tv_name1);
		name2 = (TextView) convertView.findViewById(R.id.tv_name2);
		time1 = (TextView) convertView.findViewById(R.id.tv_time1);
		time2 = (TextView) convertView.findViewById(R.id.tv_time2);
		label1 = (ImageView) convertView.findViewById(R.id.iv_label1);
		label2 = (ImageView) convertView.findViewById(R.id.iv_label2);
		small1 = (MyImageView) convertView.findViewById(R.id.iv_small1);
		small2 = (MyImageView) convertView.findViewById(R.id.iv_small2);
		// Each thumbnail gets its own listener instance. The listener takes the wallpaper from the
		// image's tag, so it keeps no row state.
		small1.setOnItemClickListener(new SquareItemClickListener(adapter.activity));
		small2.setOnItemClickListener(new SquareItemClickListener(adapter.activity));
		small1.setLoadListener(adapter.activity.refreshListener);
		small2.setLoadListener(adapter.activity.refreshListener);
		convertView.setTag(this);
	}
}
