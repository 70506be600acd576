/*
 * Shows a two-row list for choosing 男 or 女 and returns the choice to the caller under the extra
 * "one" with result code 131313. It does this only when the caller's "requestCode" extra is
 * "131313". The incoming "Sex" extra decides which row shows the check mark. The tapped index is
 * also stored under the preference "position", which the adapter reads back as its starting
 * selection.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

public class SexActivity extends Activity implements
        AdapterView.OnItemClickListener {
    private ListView listView_sex = null;
    private SexAdapter sexAdapter;
    private LinearLayout lin_setting_back;
    /**
     * Both this and sex come straight from intent extras and are later compared with equals, so
     * the caller must supply both "requestCode" and "Sex".
     */
    private String resultCod;
    /**
     * Row order fixes the indexes: 0 is 男 and 1 is 女.
     */
    private static final String str_sex[] = {"男", "女"};
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sex_layout);
        Intent intent = getIntent();
        resultCod = intent.getStringExtra("requestCode");
        sex = intent.getStringExtra("Sex");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);

        lin_setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnData = new Intent();
                // Backing out with no incoming sex returns the first option, 男, and otherwise
                // returns the incoming value unchanged.
                if (sex.equals("")) {
                    returnData.putExtra("one", str_sex[0]);
                } else {
                    returnData.putExtra("one", sex);
                }
                // With any other request code the back row neither sets a result nor closes the
                // screen.
                if (resultCod.equals("131313")) {
                    SexActivity.this.setResult(131313, returnData);
                    SexActivity.this.finish();
                }
            }
        });
        listView_sex = (ListView) findViewById(R.id.lv_sex);
        sexAdapter = new SexAdapter(this, str_sex);
        listView_sex.setAdapter(sexAdapter);
        listView_sex.setOnItemClickListener(this);

        // Only 女 moves the selection to index 1; any other value keeps the index the adapter
        // loaded from preferences.
        if (sex.equals("女")) {
            sexAdapter.setSelectedPosition(1);
        }
        StatusBarCompat.setTopViewLayout(SexActivity.this);
        StatusBarCompat.setStatusBarColor(SexActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String string = str_sex[position].toString();
        sexAdapter.setSelectedPosition(position);
        // Saved so the next SexAdapter starts with this index as selcetposition.
        PrefUtils.putInt("position", position, SexActivity.this);
        sexAdapter.notifyDataSetInvalidated();
        Log.e("ff", position + "");
        Intent intent = new Intent();
        intent.putExtra("one", string);
        // As with the back row, the choice is returned and the screen closed only for request code
        // "131313".
        if (resultCod.equals("131313")) {
            SexActivity.this.setResult(131313, intent);
            SexActivity.this.finish();
        }
    }


    public class SexAdapter extends BaseAdapter {

        /**
         * View holder stored in each row's tag so recycled rows skip the findViewById lookups.
         */
        public class MyView {
            private TextView textView_sex;
            private ImageView imageView;

            public MyView(TextView textView_sex, ImageView imageView) {
                this.textView_sex = textView_sex;
                this.imageView = imageView;
            }

        }

        /**
         * Only decides whether setSelectedPosition triggers a redraw; getView chooses the checked
         * row by the outer sex value instead.
         */
        int selcetposition;
        private String[] str_sex;
        private Context context;

        public SexAdapter(Context context, String[] str_sex) {
            this.context = context;
            this.str_sex = str_sex;
            selcetposition = PrefUtils.getInt("position", 0, context);
        }

        public void setSelectedPosition(int position) {
            // Skips the redraw when the position is unchanged.
            if (position != selcetposition) {
                selcetposition = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return str_sex.length;
        }

        @Override
        public Object getItem(int position) {
            return str_sex[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyView myView = null;
            TextView textView_sex = null;
            ImageView imageView = null;
            // A null view means a fresh row to inflate and tag; otherwise the holder is taken from
            // the recycled row's tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.sex_item_layout, null);
                textView_sex = (TextView) view.findViewById(R.id.textView_sex);
                imageView = (ImageView) view.findViewById(R.id.imageView_sex);
                myView = new MyView(textView_sex, imageView);
                view.setTag(myView);
            } else {
                myView = (MyView) view.getTag();
                textView_sex = myView.textView_sex;
                imageView = myView.imageView;
            }
            textView_sex.setText(str_sex[position]);
            // Compares against the activity's sex field, so for example an incoming "女" checks row
            // 1 and hides the check on row 0.
            if (str_sex[position].equals(sex)) {
                imageView.setSelected(true);
                imageView.setPressed(true);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setSelected(false);
                imageView.setPressed(false);
                imageView.setVisibility(View.GONE);
            }
            return view;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library records the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
