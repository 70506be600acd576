/*
 * Hosts a three-tab study page in which a radio group swaps child fragments inside the
 * R.id.content container of the child fragment manager. Each tab change hides every child already
 * created, then adds the chosen one on its first visit or shows it again, and commits, so each
 * child is built at most once and keeps its state while hidden. Exactly one of the v_tab views is
 * made visible to mark the current tab. fragmentManager and the v_tab views must be set, as
 * onCreateView does through initView, before setTabSelection runs.
 */
package com.obbelor.central.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 学习页（课程表、请假、学生服务）
 * @FileName: StudyFragment.java
 */
public class StudyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	View v_tab1,v_tab3,v_tab4;
	/**
	 * Child fragment manager, so the tab fragments belong to this fragment rather than to the host
	 * activity.
	 */
	FragmentManager fragmentManager;		
	private RadioGroup rg_group;
	private RadioButton rb_class_table,rb_for_leave,rb_student_service;
	
	private RelativeLayout relativeLayout_top;		

	private Intent intent;
	private SyllabusFragment syllabusfragment;
	private ClassNoteFragment classnotefragment;
	private LeaveFragment  leavefragment;		
	private StudentServiceFragment  studentservicefragment;		
	
	private View viewMessage;
	private ProgressHUD mProgressHUD;
	private String UserID;
	
    private TextView msg_point;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		    viewMessage = inflater.inflate(R.layout.study_fragment_layout,
					container, false);

			fragmentManager = getChildFragmentManager();		
			// Read with an empty-string default when no user id has been saved.
			UserID = PrefUtils.getString(Constants.USER_ID, "", getActivity());

		    // initView has to come first, because setTabSelection writes to the v_tab views it
		    // looks up.
		    initView();
		    // Opens on the timetable tab, which creates and adds the syllabus fragment on this
		    // first pass.
		    setTabSelection(R.id.rb_class_table);
			
	     return viewMessage;
	}		

	private void initView() {
		rg_group = (RadioGroup) viewMessage.findViewById(R.id.rg_group);
		rb_class_table = (RadioButton) viewMessage.findViewById(R.id.rb_class_table);
		rb_for_leave = (RadioButton) viewMessage.findViewById(R.id.rb_for_leave);
		rb_student_service = (RadioButton) viewMessage.findViewById(R.id.rb_student_service);
														
		msg_point = (TextView) viewMessage.findViewById(R.id.msg_point);
		relativeLayout_top = (RelativeLayout) viewMessage.findViewById(R.id.relativeLayout_top);
		
		rg_group.setOnCheckedChangeListener(this);
		rb_class_table.setChecked(true);
	
		
		v_tab1=viewMessage.findViewById(R.id.v_tab1);
		v_tab3=viewMessage.findViewById(R.id.v_tab3);
	    v_tab4=viewMessage.findViewById(R.id.v_tab4);

	    StatusBarCompat.setTopViewLayout_tietle(relativeLayout_top, getActivity(), 0);			
	}
	
	/**
	 * Builds one transaction per call. checkedId must be one of the three tab button ids; any
	 * other id runs only the hide step, so every child ends up hidden.
	 */
	private void setTabSelection(int checkedId) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// Hiding first means the show or add below leaves only the chosen child visible, whichever
		// tab was shown before.
		hideFragments(transaction);
		switch (checkedId) {
		case R.id.rb_class_table:		
	    v_tab1.setVisibility(View.VISIBLE);
	    v_tab3.setVisibility(View.INVISIBLE);
	    v_tab4.setVisibility(View.INVISIBLE);
		// The reference doubles as the created-once flag: null means the fragment was never added,
		// so it is added rather than shown.
		if (syllabusfragment == null) {
			syllabusfragment = new SyllabusFragment();
			transaction.add(R.id.content, syllabusfragment);
		} else {
			transaction.show(syllabusfragment);
		}
		break;
		
		case R.id.rb_for_leave:	
	    v_tab1.setVisibility(View.INVISIBLE);
	    v_tab3.setVisibility(View.VISIBLE);
	    v_tab4.setVisibility(View.INVISIBLE);	
	    
        if (leavefragment == null) {
            leavefragment = new LeaveFragment();
            transaction.add(R.id.content, leavefragment);
        } else {
            transaction.show(leavefragment);
        }
	    break;
	    
		case R.id.rb_student_service:				
	    v_tab1.setVisibility(View.INVISIBLE);
	    v_tab3.setVisibility(View.INVISIBLE);
	    v_tab4.setVisibility(View.VISIBLE);
			
		if (studentservicefragment == null) {
			studentservicefragment = new StudentServiceFragment();
			transaction.add(R.id.content, studentservicefragment);
		} else {
			transaction.show(studentservicefragment);
		}		
		break;
	    }
	    // The support library runs a committed transaction asynchronously, so the switch appears
	    // on a later frame.
	    transaction.commit();
	}

	
	/**
	 * Each check skips a child that has not been created yet, since only an added fragment can be
	 * hidden.
	 */
	private void hideFragments(FragmentTransaction  transaction) {
		if (syllabusfragment != null) {
			transaction.hide(syllabusfragment);
		}
		if (classnotefragment != null) {
			transaction.hide(classnotefragment);
		}
        if (leavefragment != null) {
        	transaction.hide(leavefragment);
        }
		if (studentservicefragment != null) {
			transaction.hide(studentservicefragment);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb_class_table.getId()) {
			setTabSelection(R.id.rb_class_table);
		} else if (checkedId == rb_for_leave.getId()) {
			setTabSelection(R.id.rb_for_leave);
		} else if (checkedId == rb_student_service.getId()) {
			setTabSelection(R.id.rb_student_service);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
			
    @Override
	public void onResume() {
	super.onResume();
	// Starts Umeng page timing, which the matching onPageEnd in onPause closes under the same page
	// name.
	MobclickAgent.onPageStart("MessageFragmentScreen"); //统计页面
	}
	
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("MessageFragmentScreen"); 
	}

}
