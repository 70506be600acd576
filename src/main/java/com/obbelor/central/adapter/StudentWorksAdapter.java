/*
 * Shows a list of MyWorks items as image cells in a RecyclerView, each cell half the screen wide
 * and as tall as the item's width-to-height ratio requires. The constructor reads the resource URL
 * prefix from preferences once. Each bound cell joins that prefix with the item's image path,
 * passes the result through ImageUrlUtils.picCompress and loads it into a SimpleDraweeView.
 * setMlist swaps the whole list and redraws every row. Tapping an image builds a details URL and a
 * share URL from stored preference values and the item's ids, then opens WorkDetailsActivity
 * through the hosting StudentWorksActivity so the result returns there.
 */
package com.obbelor.central.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.StudentWorksActivity;
import com.obbelor.central.activity.WorkDetailsActivity;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentWorksAdapter extends RecyclerView.Adapter<StudentWorksAdapter.BaseViewHolder> {
    private Context mcontext;
    private WindowManager wm;
    private List<MyWorks> mlist;
    private List<Float> mflist = new ArrayList<>();
    Map<String, Object> mMap = new HashMap<>();
    int pos;
    boolean isFirst = false;
    StudentWorksActivity activity;
    /**
     * Read once in the constructor, so a later change to the stored resource URL is not seen by an
     * adapter that already exists.
     */
    private String resourcePrefix;

    /**
     * Reassigned by every OneViewHolder constructor from the inflated row's context.
     */
    private Resources res;


    /**
     * The list may be null, in which case getItemCount reports no rows until setMlist supplies
     * one.
     */
    public StudentWorksAdapter(Context mcontext, StudentWorksActivity activity, List<MyWorks> list) {
        this.mcontext = mcontext;
        this.activity = activity;
        wm = (WindowManager) this.mcontext.getSystemService(Context.WINDOW_SERVICE);
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", this.mcontext);
        this.mlist = list;
    }

    public void setMlist(List<MyWorks> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and a OneViewHolder, whatever the viewType.
        return new OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_works_user, parent, false));

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches to the holder's setData override, which does the binding.
        holder.setData(mlist.get(position));
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; OneViewHolder overrides it with the real binding.
         */
        void setData(Object obj) {
        }
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }


    private class OneViewHolder extends BaseViewHolder {

        private SimpleDraweeView ivImage;
        private ImageView img_recommend;


        public OneViewHolder(View inflate) {
            super(inflate);
            ivImage = (SimpleDraweeView) inflate.findViewById(R.id.ivImage);
            img_recommend = (ImageView) inflate.findViewById(R.id.img_recommend);
            // Casts the row's context to Activity, so the RecyclerView must be inflated from an
            // Activity context or this throws ClassCastException.
            Activity activity1 = (Activity) ivImage.getContext();
            activity1.getWindowManager().getDefaultDisplay().getWidth();
            ivImage.getLayoutParams();
            res = itemView.getContext().getResources();

        }


        @Override
        void setData(Object object) {
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (object != null) {
                final MyWorks MyWorks = (MyWorks) object;
                // Example: width 600 and height 400 give a ratio of 1.5; height 0 gives 0 without
                // dividing.
                float aspectRatio = MyWorks.getHeight() == 0 ? 0 : (float) MyWorks.getWidth() / MyWorks.getHeight();
                final String work_img = MyWorks.getWorks_img();
                final String imgUrl = ImageUrlUtils.picCompress(resourcePrefix + work_img );
                System.out.println("imgUrl url_pic = " + imgUrl);

                // Both branches set the badge visibility, so a recycled cell never keeps the badge
                // state of the item it showed before.
                if (MyWorks.getIsRecommend() == 1) {
                    img_recommend.setVisibility(View.VISIBLE);
                } else {
                    img_recommend.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
                layoutParams.width = wm.getDefaultDisplay().getWidth() / 2;
                // A zero width or height gives a ratio of 0, and the cell falls back to a fixed
                // 150 px height.
                if (aspectRatio == 0) {
                    layoutParams.height = 150;
                } else {
                    // Example: a 1080 px display gives an integer 540, and a ratio of 1.5 gives
                    // 360.0, which is truncated to a 360 px height.
                    layoutParams.height = Float.valueOf("" + wm.getDefaultDisplay().getWidth() / 2 / aspectRatio).intValue();
                }

                ivImage.setLayoutParams(layoutParams);

                ivImage.setAspectRatio(aspectRatio);
                ivImage.setImageURI(imgUrl);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id and both base URLs are read when the image is tapped, not
                        // when it is bound, so they reflect the preference values at tap time.
                        String userId = PrefUtils.getString(Constants.USER_ID, "", mcontext);
                        String worksUrl = PrefUtils.getString(Constants.WORKS_URL, "", mcontext) + "&user_type=" +
                                MyWorks.getUser_type() + "&show_id=" + MyWorks.getWorks_id() + "&set_user_id=" + userId;

                        // Unlike the details URL, the share URL carries no set_user_id parameter.
                        String shareWorksUrl = PrefUtils.getString(Constants.SHARE_WORKS_URL, "", mcontext) + "&user_type=" +
                                MyWorks.getUser_type() + "&show_id=" + MyWorks.getWorks_id();

                        Intent intent = new Intent(mcontext, WorkDetailsActivity.class);
                        intent.putExtra(Constants.WORK_URL, worksUrl);
                        intent.putExtra(Constants.IMG_URL, imgUrl);
                        intent.putExtra(Constants.WORK_ID, MyWorks.getWorks_id());
                        intent.putExtra(Constants.WORKS_DES, MyWorks.getTitle());
                        intent.putExtra(Constants.SHARE_WORKS_URL, shareWorksUrl);
                        intent.putExtra("isFromCode", "");
                        // Started from the activity rather than mcontext, so onActivityResult
                        // reaches StudentWorksActivity with REQUEST_CODE_STUDENT.
                        activity.startActivityForResult(intent, Constants.REQUEST_CODE_STUDENT);

                    }
                });

            }
        }
    }

}
