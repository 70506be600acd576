/*
 * Shows organisation activity posts with title, image, content and timestamp, and starts
 * DynamicActivity with a post's details on tap. The resource base URL is read once in the
 * constructor and prefixed to each post's image path. getView recycles rows through a ViewHolder1
 * kept as the row's tag and rebinds text, image and click listener for the post at the given
 * position. setActivitysList swaps the backing list without calling notifyDataSetChanged, so the
 * new list is drawn the next time the list view lays out its rows.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.DynamicActivity;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * The constructor replaces this with the caller's list, so a null argument makes getCount
     * throw.
     */
    private List<OrgActivity> activitysList = new ArrayList<>();
    private List<Integer> filter = new ArrayList<>();
    private int flag = 0;
    /**
     * Cached once per adapter, so a base URL saved to preferences after construction is not seen
     * here.
     */
    private String resourcePrefix;

    public DynamicAdapter(Context mcontext, List<OrgActivity> activitysList) {
        this.mcontext = mcontext;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
        this.activitysList = activitysList;
        filter.add(-1);
    }

    public void setActivitysList(List<OrgActivity> activitysList) {
        this.activitysList = activitysList;
    }

    @Override
    public int getCount() {
        return activitysList.size();
    }

    @Override
    public Object getItem(int position) {
        return activitysList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_dynamic, null);
            holder = new ViewHolder1();
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.text_dynamic_introduce);
            holder.img_activity = (SimpleDraweeView) convertView.findViewById(R.id.image_dynamic_1);
            // FIT_CENTER scales the whole image inside the view keeping its aspect ratio; set once
            // at inflation because it stays on a recycled row.
            holder.img_activity.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.tv_conten = (TextView) convertView.findViewById(R.id.text_dynamic_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.text_dynamic_time);
            holder.tv_feed_count = (TextView) convertView.findViewById(R.id.text_tiezi_count);
            convertView.setTag(holder);
            if (filter.isEmpty()) {
                filter.add(position);
            }

        } else {
            holder = (ViewHolder1) convertView.getTag();
        }

        final OrgActivity orgActivityTemp = activitysList.get(position);
        holder.tv_introduce.setText(orgActivityTemp.getTitle());
        // Kept final so the image view and the click extra use the same full address, prefix plus
        // the post's image path.
        final String img_url = resourcePrefix + orgActivityTemp.getImg();
        holder.img_activity.setImageURI(img_url);
        holder.tv_conten.setText(orgActivityTemp.getContent());
        // The timestamp is in seconds and is multiplied by 1000L into milliseconds, then shown as
        // yyyy-MM-dd HH:mm:ss in the default time zone; 0 shows the epoch start in local time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orgActivityTemp.getCreateTime() * 1000L);
        holder.tv_time.setText(time);

        // Recreated on each bind and capturing the final post, so a recycled row opens the post it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, DynamicActivity.class);
                intent.putExtra(Constants.IMG_URL, img_url);
                intent.putExtra(Constants.DYNAMIC_URL, orgActivityTemp.getUrl());
                intent.putExtra(Constants.TITLE, orgActivityTemp.getTitle());
                intent.putExtra(Constants.CONTENT, orgActivityTemp.getContent());
                // Besides the display fields, the feedback flag and the activity id are passed so
                // the next screen knows which activity it shows.
                intent.putExtra(Constants.IS_FEED_BACK, orgActivityTemp.getIsFeedback());
                intent.putExtra(Constants.ACT_ID, orgActivityTemp.getId());
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as its tag.
     */
    public final class ViewHolder1 {
        private TextView tv_introduce;
        private SimpleDraweeView img_activity;
        private TextView tv_conten;
        private TextView tv_feed_count;
        private TextView tv_time;

    }
}
