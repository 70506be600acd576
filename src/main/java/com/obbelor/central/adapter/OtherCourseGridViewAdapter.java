/*
 * Shows the third-level categories under one TwoCategory as a grid of names, coloured green when
 * the entry is checked and black otherwise. Tapping a name builds a one-element list of
 * InterestLabelEntity and hands it to InterestCallBack.move. The entry named "全部" reports the
 * parent TwoCategory's name and tree id in place of its own. Removal takes two calls: setRemove
 * records a position, then remove deletes it from the list the caller passed in.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.back.InterestCallBack;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;

import java.util.ArrayList;
import java.util.List;

public class OtherCourseGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<ThreeCategory> list = new ArrayList<>();
    private InterestCallBack back;
    TwoCategory twoBean;
    /**
     * 作用：   记录要移除的图标的位置
     */
    int remove_position;

    public OtherCourseGridViewAdapter(Context context, List<ThreeCategory> list, InterestCallBack back, TwoCategory twoBean) {
        // The list is kept by reference, so remove changes the caller's list as well.
        this.list = list;
        this.context = context;
        this.back = back;
        this.twoBean = twoBean;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 赋值移除标记
     *
     * @param remove_position
     */
    public void setRemove(int remove_position) {
        this.remove_position = remove_position;
        notifyDataSetChanged();
    }

    /**
     * 作用：   移除指定的item
     */
    public void remove() {
        list.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if(null == convertView){
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.interest_right_gridview_item,null);
            holdView.subName = (TextView) convertView.findViewById(R.id.subName);

            convertView.setTag(holdView);
        }else{
            holdView = (HoldView) convertView.getTag();
        }
        ThreeCategory bean = list.get(position);
        holdView.subName.setText(bean.getName());
        // The bound entity is stored on the text view itself, so the click handler reads the
        // entity the row shows at the moment of the click.
        holdView.subName.setTag(bean);
        holdView.subName.setOnClickListener(new ClickListener(position, holdView));
        if (bean.isChecked()) {
            holdView.subName.setTextColor(context.getResources().getColor(R.color.green_1));
        } else {
            holdView.subName.setTextColor(context.getResources().getColor(R.color.black_90));
        }
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        int pos;
        HoldView holdView;

        public ClickListener(int pos, HoldView holdView) {
            this.pos = pos;
            this.holdView = holdView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.subName:
                    ThreeCategory bean = (ThreeCategory) v.getTag();
                    List<InterestLabelEntity> listName = new ArrayList<InterestLabelEntity>();
                    if (listName.size() > 0) {
                        listName.clear();
                    }
                    // An entry named "全部" stands for the whole parent category, so its label and
                    // tree id come from twoBean.
                    if (bean.getName().equals("全部")) {
                        listName.add(new InterestLabelEntity("",twoBean.getName(),twoBean.getTree_id()));
                    }else{
                        listName.add(new InterestLabelEntity("",bean.getName(),bean.getTree_id()));
                    }
                    back.move(listName);
                    // Only the text colour changes; the entity's checked flag is left as it was.
                    // When this row is next bound, its colour goes back to whatever isChecked
                    // says.
                    holdView.subName.setTextColor(context.getResources().getColor(R.color.green_1));
                    break;
            }
        }
    }

    private class HoldView {
        TextView subName;
    }
}
