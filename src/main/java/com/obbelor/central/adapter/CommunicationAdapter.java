/*
 * Binds a list of CommunicationData records to list rows, each showing an image loaded from a URL,
 * a title and a subtitle. The constructor reads a shared URL prefix once from preferences, and
 * getView joins it with each record's relative URL. Rows are recycled through a ViewHolder kept in
 * the view's tag, so only newly inflated rows pay for the findViewById lookups.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.entity.CommunicationData;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.List;

public class CommunicationAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * The caller's list is kept by reference, so later changes to it show up only after
     * notifyDataSetChanged.
     */
    private List<CommunicationData> mlist;
    private String resourcePrefix;//资源公共前缀

    public CommunicationAdapter(Context context, List<CommunicationData> list) {
        mcontext = context;
        mlist = list;
        // Read once here, so a change to the stored RESOURCE_URL after construction is not seen by
        // this adapter; with nothing stored the prefix is empty and records' URLs are used as they
        // are.
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL,"",context);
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
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        if (convertView != null) {
            // A recycled row already carries the ViewHolder set on it when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_communication, null);
            holder = new ViewHolder();

            holder.rel_commu = (RelativeLayout) convertView.findViewById(R.id.rel_commu_layout);

            holder.img_commu = (SimpleDraweeView) convertView.findViewById(R.id.img_commu);

            holder.tv_commu_title = (TextView)convertView.findViewById(R.id.text_commu_title);

            holder.tv_commu_subtitle = (TextView)convertView.findViewById(R.id.text_commu_subtitle);

            holder.tv_commu_cancel = (TextView)convertView.findViewById(R.id.text_commu_cancel);

            convertView.setTag(holder);
        }

        final CommunicationData data = mlist.get(position);

        // Plain concatenation with no separator added, e.g. prefix "res/" and URL "a.jpg" give
        // "res/a.jpg".
        String imgUrl = resourcePrefix + data.getUrl();

        holder.img_commu.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.img_commu.setImageURI(imgUrl);

        holder.tv_commu_title.setText(data.getTitle());
        holder.tv_commu_subtitle.setText(data.getSubtitle());

        holder.rel_commu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.tv_commu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the lookups.
     */
    public final class ViewHolder {
        private RelativeLayout rel_commu;
        private SimpleDraweeView img_commu;
        private TextView tv_commu_title,tv_commu_subtitle;
        private TextView tv_commu_cancel;
    }

}
