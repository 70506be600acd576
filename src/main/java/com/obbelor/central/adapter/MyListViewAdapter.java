/*
 * Shows a list of files by name only. Each row's holder caches its TextView, so rebinding sets the
 * text without a fresh findViewById. The caller supplies both the file list and the
 * LayoutInflater, and the adapter reads the list directly without copying it.
 */
package com.obbelor.central.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;

import java.io.File;
import java.util.ArrayList;

public class MyListViewAdapter extends BaseAdapter {
	private ArrayList<File> files;
	private LayoutInflater layoutInflater;

	public MyListViewAdapter(ArrayList<File> files,
			LayoutInflater layoutInflater) {
		this.files = files;
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the File object itself, so callers can get its path as well as its name.
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// getName returns only the final path segment, so "/a/b/notes.txt" is shown as
		// "notes.txt".
		String name = files.get(position).getName();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_file, null);
			// The holder looks up the TextView once in its constructor, and recycled rows reuse it
			// through the tag.
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.getTx_name().setText(name);
		return convertView;
	}

	private class HoldView {
		TextView tx_name;

		public HoldView(View view) {
			tx_name = (TextView) view.findViewById(R.id.item_file_name);
		}

		public TextView getTx_name() {
			return tx_name;
		}
	}

}
