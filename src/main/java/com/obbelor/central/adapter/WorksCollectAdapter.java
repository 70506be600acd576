/*
 * Binds a list of collected works to a two-column grid. Each cell is half the screen wide, and its
 * height follows the work's width-to-height ratio. The image is loaded from a stored resource
 * prefix plus the work's path. Tapping an image builds the detail and share URLs from stored
 * preferences and starts the detail screen through the owning fragment, so the result goes back to
 * that fragment.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.WorkDetailsActivity;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.fragment.WorksCollectFragment;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.List;

/**
 * 我收藏的作品：两列瀑布流，格子宽为屏宽一半，高随作品宽高比，点击进入作品详情
 */
public class WorksCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mcontext;
	private WindowManager wm;
	private List<MyWorks> mlist;
	private WorksCollectFragment mfragment;
	private String resourcePrefix;

	public WorksCollectAdapter(Context context, List<MyWorks> list, WorksCollectFragment fragment) {
		mcontext = context;
		mlist = list;
		mfragment = fragment;
		wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
		// Read once here, so a prefix changed later in preferences is not seen until a new adapter
		// is built.
		resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
	}

	/**
	 * Only swaps the reference; the caller must still notify the adapter for the grid to redraw.
	 */
	public void setMlist(List<MyWorks> mlist) {
		this.mlist = mlist;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WorkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_works_user, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((WorkViewHolder) holder).setData(mlist.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mlist != null ? mlist.size() : 0;
	}

	private class WorkViewHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView ivImage;
		private ImageView img_recommend;

		WorkViewHolder(View itemView) {
			super(itemView);
			ivImage = (SimpleDraweeView) itemView.findViewById(R.id.ivImage);
			img_recommend = (ImageView) itemView.findViewById(R.id.img_recommend);
		}

		void setData(final MyWorks works) {
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img_recommend.setVisibility(works.getIsRecommend() == 1 ? View.VISIBLE : View.GONE);
			// Example: 800 by 600 gives 1.333; a zero height gives 0, which selects the fixed
			// 150-pixel cell below.
			float aspectRatio = works.getHeight() == 0 ? 0 : (float) works.getWidth() / works.getHeight();
			ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
			layoutParams.width = wm.getDefaultDisplay().getWidth() / 2;
			if (aspectRatio == 0) {
				layoutParams.height = 150;
			} else {
				// On a 1080-pixel screen the cell is 540 wide, so a 1.333 ratio gives 540 / 1.333
				// = 405 pixels high.
				layoutParams.height = (int) (layoutParams.width / aspectRatio);
				ivImage.setAspectRatio(aspectRatio);
			}
			ivImage.setLayoutParams(layoutParams);
			// The same compressed URL is handed to the detail screen as its image.
			final String imgUrl = ImageUrlUtils.picCompress(resourcePrefix + works.getWorks_img());
			ivImage.setImageURI(imgUrl);
			ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userId = PrefUtils.getString(Constants.USER_ID, "", mcontext);
					// The detail URL carries the current user id; the share URL built next leaves
					// it out.
					String worksUrl = PrefUtils.getString(Constants.WORKS_URL, "", mcontext) + "&user_type="
							+ works.getUser_type() + "&show_id=" + works.getWorks_id() + "&set_user_id=" + userId;
					String shareWorksUrl = PrefUtils.getString(Constants.SHARE_WORKS_URL, "", mcontext) + "&user_type="
							+ works.getUser_type() + "&show_id=" + works.getWorks_id();
					Intent intent = new Intent(mcontext, WorkDetailsActivity.class);
					intent.putExtra(Constants.WORK_URL, worksUrl);
					intent.putExtra(Constants.IMG_URL, imgUrl);
					intent.putExtra(Constants.WORK_ID, works.getWorks_id());
					intent.putExtra(Constants.WORKS_DES, works.getTitle());
					intent.putExtra(Constants.SHARE_WORKS_URL, shareWorksUrl);
					// 从“我的收藏”打开：详情页收藏变化时交回1112，MyWorksActivity据此刷新收藏列表
					intent.putExtra("isFromCode", "myCollectFrgment");
					// Started from the fragment rather than the context, so the fragment's own
					// onActivityResult receives the reply.
					mfragment.startActivityForResult(intent, Constants.REQUEST_CODE_STUDENT);
				}
			});
		}
	}
}
