/*
 * Adapter that always reports zero rows, so any list bound to it stays empty; the context is
 * accepted but not kept, and the per-position methods answer without any data.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 微信好友列表。WeChatFriendsActivity 不交给它任何好友数据，所以列表为空。
 */
public class WeChatFriendsAdapter extends BaseAdapter {
	public WeChatFriendsAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
