/*
 * Shows three image buttons that each open a student-service screen: homework management,
 * questionnaires and student works. onCreateView binds the images and makes the fragment their
 * click listener. onClick starts the matching activity by view id.
 */
package com.obbelor.central.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbelor.central.R;
import com.obbelor.central.activity.QuestionnaireActivity;
import com.obbelor.central.activity.StudentWorksActivity;
import com.obbelor.central.activity.WorkManagementActivity;

public class StudentServiceFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView img_zuoye;
    private ImageView img_chengguo;
    private ImageView img_diaocha;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_student_service, container, false);
        img_zuoye = (ImageView) rootView.findViewById(R.id.img_zuoye);
        img_chengguo = (ImageView) rootView.findViewById(R.id.img_chengguo);
        img_diaocha = (ImageView) rootView.findViewById(R.id.img_diaocha);
        img_zuoye.setOnClickListener(this);
        img_chengguo.setOnClickListener(this);
        img_diaocha.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new activity from an explicit Intent; ids other than the three images
        // do nothing.
        switch (v.getId()){
            case R.id.img_zuoye://作业
                Intent intent = new Intent();
                startActivity(intent.setClass(getActivity(), WorkManagementActivity.class));
                break;
            case R.id.img_diaocha://问卷调查
                startActivity(new Intent().setClass(getActivity(), QuestionnaireActivity.class));
                break;
            case R.id.img_chengguo://学生作品
                startActivity(new Intent().setClass(getActivity(), StudentWorksActivity.class));
                break;

        }

    }
}
