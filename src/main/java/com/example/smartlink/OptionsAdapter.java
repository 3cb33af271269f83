/*
 * Feeds the SSID list to a popup ListView. Each row is inflated once and cached through a
 * ViewHolder in its tag, then refilled when it is reused. Its text and its delete image each post
 * a Message carrying the row's position to the shared handler. The list is held by reference, so
 * when the message receiver removes an entry, getCount reads the new size straight away.
 */
package com.example.smartlink;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of the SSID popup. Tapping a row's text sends what 1 with "selIndex", tapping its delete
 * image what 2 with "delIndex", both to the handler that MainActivity.handleMessage serves.
 */
public class OptionsAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private Activity activity;
	private Handler handler;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes after an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated without a parent. A reused row takes the cached holder, so
		// findViewById runs only for rows that are new.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.option_item, null);
			holder = new ViewHolder();
			holder.textView = convertView.findViewById(R.id.item_text);
			holder.imageView = convertView.findViewById(R.id.delImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));
		// Listeners are set again on every bind because a recycled view still holds the position
		// captured for the row it showed before.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * Only the index goes into the Bundle, so the receiver must read it against the same list
	 * before that list changes. For example, deleting row 0 of [Home, Office] makes Office index
	 * 0.
	 */
	private void send(int what, String key, int position) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
