/*
 * Shows an organisation's comments, each with the user's avatar, name, comment text and formatted
 * time. The list starts empty, so no rows appear until setCommentsList supplies data. Rows are
 * recycled through a ViewHolder1 tag and rebound on each getView call.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.OrgCommentInfo;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrgCommentAdapter extends BaseAdapter {
    /**
     * Initialised empty so that getCount returns 0 before any data is set.
     */
    private List<OrgCommentInfo> commentsList = new ArrayList<>();
    private Context mcontext;
    private String resourcePrefix;

    public OrgCommentAdapter(Context context) {
        this.mcontext = context;
        this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged; passing
     * null makes getCount throw.
     */
    public void setCommentsList(List<OrgCommentInfo> list) {
        this.commentsList = list;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_org_comment, null);
            holder = new ViewHolder1();
            holder.img_user_head = (SimpleDraweeView) convertView.findViewById(R.id.img_user_head);
            // The scale type is set only on inflation because recycled rows keep it.
            holder.img_user_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
            holder.tv_comment_info = (TextView) convertView.findViewById(R.id.text_org_comment_info);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.text_org_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }

        OrgCommentInfo commentObj = commentsList.get(position);
        holder.tv_comment_info.setText(commentObj.getComment_info());
        holder.tv_user_name.setText(commentObj.getUsername());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Comment time is in seconds; multiplying by 1000L gives milliseconds, shown to the second
        // in the device's default time zone.
        String time = simpleDateFormat.format(new Date(commentObj.getComment_time() * 1000L));
        holder.tv_comment_time.setText(time);
        // The header path is appended without a check, so a null path becomes "null" in the URL.
        String head_img = resourcePrefix + commentObj.getHeaderimg();
        holder.img_user_head.setImageURI(head_img);
        return convertView;
    }

    /**
     * Stored on each row view with setTag, so findViewById runs only when a row is inflated.
     */
    public final class ViewHolder1 {
        private TextView tv_comment_info;
        private TextView tv_user_name;
        private SimpleDraweeView img_user_head;
        private TextView tv_comment_num;
        private TextView tv_comment_time;
    }
}
