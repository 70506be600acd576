/*
 * Lays out organisation album photos as cells one third of the screen width wide and two-thirds as
 * tall, recycling rows through a ViewHolder tag. Each image URL is the resource prefix plus the
 * path that ImageUrlUtils.picCut returns for the cell size. Tapping a cell opens PhotoActivity
 * with the tapped position and the whole album list.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.PhotoActivity;
import com.obbelor.central.entity.OrgAlbum;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.io.Serializable;
import java.util.List;

public class OrgAlbum4Adapter extends BaseAdapter {

	private Context mcontext;
	private List<OrgAlbum> mlist;
	private String resourcePrefix;
	private int width;


	public OrgAlbum4Adapter(Context context, List<OrgAlbum> list){
		this.mcontext=context;
		this.mlist=list;
		this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// One third of the display width, e.g. 1080 px gives 360, used for every cell.
		width /= 3;
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_org_photo, null);;
			holder = new ViewHolder();
			holder.img_org_photo = (SimpleDraweeView) convertView.findViewById(R.id.img_org_photo);

			// With integer division, a width of 360 gives 360 / 3 * 2 = 240.
			int height = width / 3 * 2;
			holder.img_org_photo.setLayoutParams(new RelativeLayout.LayoutParams(new AbsListView.LayoutParams(width,height)));
			holder.img_org_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The width and height used for the layout are also passed to picCut, so the requested
		// image matches the cell.
		String img_url = resourcePrefix + ImageUrlUtils.picCut(mlist.get(position).getImg(),width,width / 3 * 2);
		holder.img_org_photo.setImageURI(img_url);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mcontext, com.obbelor.central.activity.PhotoActivity.class);
				Bundle bundle = new Bundle();

				// position is final so that the anonymous listener can capture it.
				i.putExtra("position", position);
				// The cast requires the supplied list to be Serializable; otherwise the tap throws
				// ClassCastException.
				bundle.putSerializable("album", (Serializable) mlist);

				i.putExtras(bundle);
				mcontext.startActivity(i);
			}
		});

		return convertView;
	}

	public final class ViewHolder {

		private SimpleDraweeView img_org_photo;
	}
}
