/*
 * Shows a vertical list of course images, each sized to the screen width with a height taken from
 * a matching aspect ratio in mflist. mlist and mflist are read at the same position, so they must
 * be the same length. Image URLs join the stored resource prefix with each path passed through
 * ImageUrlUtils.picCompress. filter records positions already rendered and each ViewHolder
 * remembers the position it last showed, which together let getView hand back a recycled view
 * untouched when it already shows the asked position.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.ImageUrlUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseImageListAdapter extends BaseAdapter {

    private Context mcontext;
    private List<String> mlist;

    private List<Float> mflist;

    /**
     * Scratch value used only inside getView; both branches that read it reset it to 0.
     */
    private int flag=0;
    /**
     * Seeded with -1, which matches no real position.
     */
    private List<Integer> filter = new ArrayList<>();

    WindowManager wm;

    public CourseImageListAdapter(Context context,List<String> list,List<Float> flist){
        mcontext = context;
        mlist = list;
        mflist = flist;

        if(mcontext != null){
            // wm is only obtained when a context is given; getView reads it to size every image.
            wm = (WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
        }

        filter.add(-1);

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
        boolean flag_copy = false;
        // A recycled view whose position is already in filter, and which was last bound to that
        // position, is returned as it is, without rebinding. Otherwise the position is recorded
        // if new and the view is rebound below.
        if (v != null) {
            holder = (ViewHolder)v.getTag();

            // positions already rendered keep their recycled view unchanged
            for (Integer inte : filter) {
                if(i == inte){
                    flag = 1;
                    flag_copy = true;
                    break;
                }
            }

            if(flag == 1 && holder.position == i){
                flag = 0;
                return v;
            }else{
                flag = 0;
                if(flag_copy == false){
                    filter.add(i);
                }

            }

        }else{
            try {
                v = LayoutInflater.from(mcontext).inflate(R.layout.adapter_course_img_list,null);
            }catch (NullPointerException e){
                Log.e("view ==",e.toString());
            }
            holder = new ViewHolder();
            if(v!=null) {
                if ((SimpleDraweeView) v.findViewById(R.id.image_course_show) != null) {
                    holder.course_img = (SimpleDraweeView) v.findViewById(R.id.image_course_show);
                    v.setTag(holder);
                    if (filter.isEmpty() == true)
                        filter.add(i);
                }
            }

        }

        String resourcePrefix = "";
        // The prefix is read on every bind, so a change to the stored RESOURCE_URL shows on the
        // next bind.
        if(mcontext != null){
            resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL,"",mcontext);
        }
        String imgUrl = resourcePrefix+ ImageUrlUtils.picCompress(mlist.get(i));

        if(holder.course_img != null) {
            holder.course_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.course_img.getLayoutParams();
            // Display width divided by the ratio, truncated to int; e.g. width 1080 and ratio 1.5
            // give 720.
            params.height = Float.valueOf("" + wm.getDefaultDisplay().getWidth() / mflist.get(i).floatValue()).intValue();
            holder.course_img.setLayoutParams(params);

            // Sets the same width-to-height ratio on the view that the height above was derived
            // from.
            holder.course_img.setAspectRatio(mflist.get(i).floatValue());

            holder.course_img.setImageURI(imgUrl);
            // Recording the position lets a later recycle of this view at the same position return
            // it without rebinding.
            holder.position = i;
        }

        return v;
    }

    private class ViewHolder {
        private SimpleDraweeView course_img;
        /**
         * -1 until an image is bound, so a fresh holder never matches a real position.
         */
        private int position = -1;
    }
}
