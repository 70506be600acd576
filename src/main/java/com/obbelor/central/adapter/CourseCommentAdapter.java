/*
 * Lists course comments, each row with the commenter's head image, name, comment text and a
 * formatted time. The image URL prefix is read from preferences once in the constructor and joined
 * to each user head path. setMlist swaps the backing list without refreshing the view, so callers
 * call notifyDataSetChanged afterwards.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.CourseComment;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CourseCommentAdapter extends BaseAdapter{

    private Context mcontext;
    private List<CourseComment> mlist;

    private String   resourcePrefix;

    public CourseCommentAdapter(Context context,List<CourseComment> list){
        mcontext = context;
        mlist = list;
        // With no stored RESOURCE_URL the prefix is empty and head paths are used as given.
        resourcePrefix= PrefUtils.getString(Constants.RESOURCE_URL,"",mcontext);
    }

    public void setMlist(List<CourseComment> list){
        // Observers are not notified here; call notifyDataSetChanged after swapping.
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        ViewHolder holder;

        if (v == null) {

            v = LayoutInflater.from(mcontext).inflate(R.layout.adapter_org_comment,null);

            holder = new ViewHolder();

            holder.img_user_head = (SimpleDraweeView)v.findViewById(R.id.img_user_head);

            holder.tv_user_name = (TextView)v.findViewById(R.id.text_user_name);

            holder.tv_comment_info = (TextView)v.findViewById(R.id.text_org_comment_info);

            holder.tv_comment_time = (TextView)v.findViewById(R.id.text_org_comment_time);


            v.setTag(holder);

        }else{
            holder = (ViewHolder)v.getTag();
        }

        CourseComment comment = mlist.get(i);

        holder.tv_comment_info.setText(comment.getComment());
        holder.tv_user_name.setText(comment.getUsername());
        // The stored time is taken as seconds and multiplied by the long 1000L, so the product
        // cannot overflow int; e.g. 1500000000 becomes 1500000000000 ms, formatted in the default
        // locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(comment.getComment_time()*1000L);
        holder.tv_comment_time.setText(time);

        String imgUrl = resourcePrefix+comment.getUserhead();
        holder.img_user_head.setImageURI(imgUrl);


        return v;
    }

    /**
     * Holds the row's child views so recycled rows are rebound without lookups.
     */
    public  final class ViewHolder{
        private SimpleDraweeView img_user_head;
        private TextView tv_user_name,tv_comment_info,tv_comment_time;
    }
}
