/*
 * Lists questionnaires. Each row shows the organization name, the title, the creation time, the
 * organization logo, and a marker image whenever the state is non-zero. setList swaps in a new
 * list and redraws. Tapping a row opens QuestionnaireDetailsActivity through the given
 * QuestionnaireActivity using startActivityForResult with request code 103. The intent carries the
 * detail URL, the title, the full logo URL and the is_course flag, and the result goes back to
 * that activity under code 103. The logo prefix is read from preferences once, at construction.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.R;
import com.obbelor.central.activity.QuestionnaireActivity;
import com.obbelor.central.activity.QuestionnaireDetailsActivity;
import com.obbelor.central.entity.QuestionnaireEntity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.DateUtils;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionnaireEntity> workList = new ArrayList<QuestionnaireEntity>();
    private String resourcePrefix;
    /**
     * Used to start the details screen so that its result is returned to this activity; mContext
     * is used only for inflating rows and building the intent.
     */
    QuestionnaireActivity activity;

    public QuestionnaireAdapter(Context context, QuestionnaireActivity activity){
        this.mContext = context;
        this.activity = activity;
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL, "", context);
    }

    public void setList(List<QuestionnaireEntity> workList) {
        this.workList = workList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workList.size();
    }

    @Override
    public Object getItem(int position) {
        return workList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holdView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_questionnaire, null);
            holdView = new ViewHolder1();
            holdView.tv_orgName = (TextView)convertView.findViewById(R.id.tv_orgName);
            holdView.img_tea = (SimpleDraweeView)convertView.findViewById(R.id.img_tea);
            holdView.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holdView.tv_questionTime = (TextView)convertView.findViewById(R.id.tv_questionTime);
            holdView.root_act = (RelativeLayout)convertView.findViewById(R.id.root_act);
            holdView.img_yizuoda = (ImageView) convertView.findViewById(R.id.img_yizuoda);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder1) convertView.getTag();
        }
        QuestionnaireEntity bean = workList.get(position);
        holdView.tv_orgName.setText(bean.getOrg_name());
        holdView.tv_title.setText(bean.getTitle());
        long time = bean.getCreate_time();
        // A zero time skips setText, so a recycled row keeps the time text left by the
        // questionnaire it showed before.
        if(time!=0){
            holdView.tv_questionTime.setText(DateUtils.secToTime(bean.getCreate_time(), 1));
        }
        holdView.img_tea.setImageURI(resourcePrefix+bean.getOrg_logo());

        int state = bean.getState();
        // State 0 hides the marker and any other value shows it; both branches set visibility, so
        // recycled rows are always corrected.
        if(state==0){
            holdView.img_yizuoda.setVisibility(View.GONE);
        }else{
            holdView.img_yizuoda.setVisibility(View.VISIBLE);
        }
        holdView.root_act.setOnClickListener(new ClickListener(bean, holdView));
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        private ViewHolder1 holdView;
        private QuestionnaireEntity bean;

        public ClickListener(QuestionnaireEntity bean,ViewHolder1 holdView) {
            this.holdView = holdView;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root_act:
                    Intent intent = new Intent().setClass(mContext,QuestionnaireDetailsActivity.class);
                    intent.putExtra(Constants.DYNAMIC_URL, bean.getDetail_url());
                    intent.putExtra(Constants.TITLE, bean.getTitle());
                    // Sends the complete logo URL, prefix included, so the receiving screen does
                    // not need to read the prefix itself.
                    intent.putExtra(Constants.IMG_URL, resourcePrefix+bean.getOrg_logo());
                    intent.putExtra("is_course",bean.getIs_course());
                    // Request code 103 lets the activity's result handler tell this launch apart
                    // from any others it makes.
                    activity.startActivityForResult(intent, 103);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds the views found in a row, so they are looked up once per inflated row rather than on
     * every bind.
     */
    public final class ViewHolder1 {
        private TextView tv_orgName;
        private SimpleDraweeView img_tea;
        private TextView tv_title;
        private TextView tv_questionTime;
        private RelativeLayout root_act;
        private ImageView img_yizuoda;
    }
}
