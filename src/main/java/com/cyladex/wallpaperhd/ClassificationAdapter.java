/*
 * Feeds the category list straight from the activity's topics list, so it shows whatever the load
 * callback last copied there once notifyDataSetChanged is called. Each row shows one topic's
 * title.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyladex.wallpaperhd.model.Topic;

class ClassificationAdapter extends BaseAdapter {

	final ClassificationActivity activity;

	ClassificationAdapter(ClassificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.topics.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row the list passes back is reused; only its title is set again.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(R.layout.classification_item,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name))
				.setText(((Topic) activity.topics.get(position)).getTitle());
		return convertView;
	}
}
