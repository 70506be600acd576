/*
 * Shows school introduction, teacher and class pages in a swiping ViewPager kept in step with a
 * row of radio buttons. Checking a button moves the pager to its index, and selecting a page
 * checks the matching button, so either control drives the other. Umeng analytics is told about
 * each resume and pause.
 */
package com.obbelor.central.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obbelor.central.R;
import com.obbelor.central.fragment.ClassFragment;
import com.obbelor.central.fragment.SchoolIntroduceFragment;
import com.obbelor.central.fragment.TeacherFragment;
import com.obbelor.central.widget.DepthPageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Mechanism extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private RelativeLayout title_relativelayout;
    private RadioGroup radioGroup;
    private ViewPager vp;
    private RadioButton school,teacherradiobutton,Class;
    /**
     * Pages in display order; indices 0, 1 and 2 match the school, teacher and class buttons.
     */
    private List<Fragment> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mechanism);
        initview();
    }

    private void initview() {
        title_relativelayout=(RelativeLayout)findViewById(R.id.title_item_relative1);
        title_relativelayout.setBackgroundResource(R.color.mechanism_detail_title);
        vp=(ViewPager)findViewById(R.id.mecanism_vp);
        radioGroup=(RadioGroup)findViewById(R.id.mechanism_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        school=(RadioButton)findViewById(R.id.mechanism_rb_school);
        teacherradiobutton=(RadioButton)findViewById(R.id.mechanism_rb_teacher);
        Class=(RadioButton)findViewById(R.id.mechanism_rb_class);
        SchoolIntroduceFragment schoolIntroduceFragment = new SchoolIntroduceFragment();
        TeacherFragment teacherFragment = new TeacherFragment();
        ClassFragment classFragment = new ClassFragment();
        // The order of this list fixes the page indices used by onPageSelected and
        // onCheckedChanged.
        mList = new ArrayList<Fragment>();
            mList.add(schoolIntroduceFragment);
            mList.add(teacherFragment);
            mList.add(classFragment);
            // 设置适配器
            MechanismAdapter adapter = new MechanismAdapter(getSupportFragmentManager(), mList);
            vp.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Passing true reverses the pages' drawing order while the transformer animates them.
            vp.setPageTransformer(true, new DepthPageTransformer());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checking a button here fires onCheckedChanged, which sets the same page again,
                // so the two listeners settle instead of looping; an index outside 0 to 2 changes
                // nothing.
                switch (i) {
                    case 0:
                        school.setChecked(true);
                        break;
                    case 1:
                        teacherradiobutton.setChecked(true);
                        break;
                    case 2:
                        Class.setChecked(true);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked button to its page index; an unknown id, such as -1 when the group is
        // cleared, leaves the page as it is.
        if (i == school.getId()) {
            vp.setCurrentItem(0);
        } else if (i == teacherradiobutton.getId()) {
            vp.setCurrentItem(1);
        } else if (i == Class.getId()) {
            vp.setCurrentItem(2);
        }
    }

    // =======================================================Adapter=======================================================
    class MechanismAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the prebuilt fragments; getItem returns the stored instance rather than creating a
         * new one, so any change to the list needs notifyDataSetChanged.
         */
        private List<Fragment> list;

        public MechanismAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the list size, three here.
            return list.size();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics records this screen's
        // session.
        MobclickAgent.onResume(this);

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
