/*
 * Binds a list of MyWorks items to rows that show a creation time, three counters and a full-width
 * picture, reusing row views through a ViewHolder kept in the view tag. Tapping the picture opens
 * WorkDetailsActivity through the owning fragment, so the result returns to that fragment. Tapping
 * the delete text shows a confirmation dialog whose positive button calls the fragment's
 * deleteMyWorks. The image URL prefix is read from preferences once in the constructor and reused
 * for every row.
 */
package com.obbelor.central.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.WorkDetailsActivity;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.fragment.MyWorksFragment;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyWorksAdapter extends BaseAdapter {
	private Context mcontext;
	private WindowManager wm;
	private MyWorksFragment mfragment;
	private List<MyWorks> mlist;
	private String resourcePrefix;
	private int flag = 0;
	private List<Integer> filter = new ArrayList<Integer>();
	
	
	/**
	 * Caches the window manager (used for the screen width) and the resource URL prefix; the
	 * fragment is needed because both navigation and deletion go through it.
	 */
	public MyWorksAdapter(Context context, List<MyWorks> mlist, MyWorksFragment fragment) {
		this.mcontext = context;
		this.mlist = mlist;
		wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
		mfragment = fragment;
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
		filter.add(-1);
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setMlist(List<MyWorks> mlist) {
		this.mlist = mlist;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder from the tag, so every field below has to be set again on each bind.
		if (view == null) {
			view = LayoutInflater.from(mcontext).inflate(R.layout.adapter_myworks, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) view.findViewById(R.id.text_time);
			viewHolder.tv_count_zan = (TextView) view.findViewById(R.id.text_count_zan);
			viewHolder.tv_count_collect = (TextView) view.findViewById(R.id.text_count_collect);
			viewHolder.tv_count_comment = (TextView) view.findViewById(R.id.text_count_comment);
			viewHolder.img_work = (SimpleDraweeView) view.findViewById(R.id.image_work_show);
			viewHolder.tv_delete = (TextView) view.findViewById(R.id.text_work_delete);
			view.setTag(viewHolder);
			
			if (filter.isEmpty()) {
				filter.add(position);
			}
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final MyWorks myWorksTemp = mlist.get(position);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// create_time is in seconds, so it is scaled to milliseconds; both sides are formatted as
		// yyyy-MM-dd, so only the calendar day is compared.
		String createTime = formatter.format(myWorksTemp.getCreate_time() * 1000L);
		String currentTime = formatter.format(new Date());
		if (createTime.equals(currentTime)) {
			// For an item created today, the date is replaced by a fixed label plus the second
			// space-separated token of DateUtils.secToTime(..., 2), so that output must contain a
			// space or the index throws.
			createTime = "今天 " + DateUtils.secToTime(myWorksTemp.getCreate_time(), 2).split(" ")[1];
		} 
		
		viewHolder.tv_time.setText(createTime);
		// Appending an empty string turns each count into a String before it is set as text.
		viewHolder.tv_count_zan.setText(myWorksTemp.getCommend_num() + "");
		viewHolder.tv_count_collect.setText(myWorksTemp.getCollection_num() + "");
		viewHolder.tv_count_comment.setText(myWorksTemp.getComment_num() + "");
		
		final String url_pic = resourcePrefix + myWorksTemp.getWorks_img();
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.img_work.getLayoutParams();
		// The picture spans the display width and is two thirds as tall, truncated to an int: a
		// 1080-pixel-wide display gives 1080 / 1.5 = 720.
		layoutParams.width = wm.getDefaultDisplay().getWidth();
		layoutParams.height = Float.valueOf( "" + (wm.getDefaultDisplay().getWidth() / 1.5F)).intValue();
		
		viewHolder.img_work.setLayoutParams(layoutParams);
		viewHolder.img_work.setAspectRatio(1.5F);
		viewHolder.img_work.setImageURI(ImageUrlUtils.picCompress(url_pic));
		// A fresh listener is attached on every bind, so a recycled row opens the item it shows
		// now, not the one it was created for.
		viewHolder.img_work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mcontext, WorkDetailsActivity.class);
				intent.putExtra(Constants.WORK_ID, myWorksTemp.getWorks_id());
				
				String userId = PrefUtils.getString(Constants.USER_ID, "", mcontext);
				// The detail URL carries user_type, show_id and the current user's id as
				// set_user_id; the share URL below is the same without set_user_id. Both base URLs
				// come from preferences, and an unset preference leaves only the query text.
				String url_work = PrefUtils.getString(Constants.WORKS_URL, "", mcontext) + "&user_type=" + myWorksTemp.getUser_type() + "&show_id=" + myWorksTemp.getWorks_id() + "&set_user_id=" + userId;
				String share_url_work = PrefUtils.getString(Constants.SHARE_WORKS_URL, "", mcontext) + "&user_type=" + myWorksTemp.getUser_type() + "&show_id=" + myWorksTemp.getWorks_id();
				
				intent.putExtra(Constants.WORK_URL, url_work);
				
				intent.putExtra(Constants.IMG_URL, url_pic);
				intent.putExtra(Constants.WORKS_DES, myWorksTemp.getTitle());
				intent.putExtra(Constants.SHARE_WORKS_URL, share_url_work);
				intent.putExtra("isFromCode", "");
				// Starting through the fragment delivers the result to MyWorksFragment under
				// REQUEST_CODE_STUDENT.
				mfragment.startActivityForResult(intent, Constants.REQUEST_CODE_STUDENT);
				
			}
		});
		
		viewHolder.tv_delete.setOnClickListener(new MyWorkListener(myWorksTemp.getWorks_id()));
		
		return view;
	}

	/**
	 * Captures the work id of the row it was created for; onClick reacts only when the tapped view
	 * is the delete text.
	 */
	private class MyWorkListener implements View.OnClickListener {
		private String workId;
		public MyWorkListener(String workId) {
			this.workId = workId;
		}
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.text_work_delete) {
				confirmDialog("确定删除作品?", workId);
			} 
		}
	}
	
	/**
	 * The dialog is not cancelable, so it closes only through one of its two buttons; only the
	 * positive one asks the fragment to delete workId, and the negative one just dismisses.
	 */
	private void confirmDialog(String message, final String workId) {
		AlertDialog.Builder builer = new AlertDialog.Builder(mcontext);
		builer.setTitle("提示");
		builer.setMessage(message);
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mfragment.deleteMyWorks(workId);
				dialog.dismiss();
			}
			
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builer.setCancelable(false);
		builer.create().show();
	}
	
	/**
	 * Caches the row's child views, so findViewById runs only when a row is inflated.
	 */
	private final class ViewHolder {
		private TextView tv_time;
		private TextView tv_count_zan;
		private TextView tv_count_collect;
		private TextView tv_count_comment;
		private SimpleDraweeView img_work;
		private TextView tv_delete;
	}
	
}
