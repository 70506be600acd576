/*
 * Shows organisation activities in an AdapterView list, each row with a title and an image sized
 * to half the screen width. getView inflates a row only when no recycled view is given, caches the
 * child views in a ViewHolder1 tag, and rebinds the title, image and click target for the current
 * position. Tapping a row opens ActivityDetailActivity with the activity id as a string extra.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.entity.OrgActivity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.List;

public class OrgAcAdapter extends BaseAdapter {

    private Context mcontext;
    private List<OrgActivity> mlist;
    private String resourcePrefix;
    /**
     * Half the display width, set once in the constructor.
     */
    private int width;

    public OrgAcAdapter(Context context, List<OrgActivity> list){
        this.mcontext=context;
        this.mlist=list;
        this.resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", mcontext);
        WindowManager wm = (WindowManager) mcontext
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        width /= 2;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and must be non-null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        // Sizing and margin setup runs only for newly inflated rows; recycled rows keep it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_org_ac, null);
            holder = new ViewHolder1();
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.text_activity_name);
            holder.img_activity = (SimpleDraweeView) convertView.findViewById(R.id.image_activity_logo);
            // Integer arithmetic: a width of 540 gives 540 / 3 * 2 = 360.
            int height = width / 3 * 2;
            holder.img_activity.setLayoutParams(new RelativeLayout.LayoutParams(new AbsListView.LayoutParams(width,height)));
            holder.img_activity.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cast requires the title's parent in adapter_org_ac to be a RelativeLayout;
            // otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_introduce.getLayoutParams();
            params.bottomMargin = 10;
            holder.tv_introduce.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        final OrgActivity orgActivityTemp = mlist.get(position);
        holder.tv_introduce.setText(orgActivityTemp.getTitle());
        // There is no empty check, so a null image path is appended as the text "null".
        String img_url = resourcePrefix + orgActivityTemp.getImg();
        holder.img_activity.setImageURI(img_url);

        // The listener is replaced on every call, so a recycled row opens the item now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_ac = new Intent(mcontext, ActivityDetailActivity.class);
                intent_ac = new Intent().setClass(mcontext, ActivityDetailActivity.class);
                // The id is turned into a String by concatenation, so the receiver reads "actId"
                // as a string extra.
                intent_ac.putExtra("actId", orgActivityTemp.getId() + "");
                mcontext.startActivity(intent_ac);
            }
        });

        return convertView;
    }

    public final class ViewHolder1 {
        private TextView tv_introduce;
        private SimpleDraweeView img_activity;
    }
}
