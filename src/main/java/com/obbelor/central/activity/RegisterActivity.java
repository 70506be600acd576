/*
 * Hosts the phone and email sign-up forms as two pages of a ViewPager and keeps them in step with
 * a two-button RadioGroup. Checking a button moves the pager to its page, and swiping fires
 * onPageSelected, which checks the matching button. Checking a button that is already checked
 * fires no change, so the two listeners do not loop. Position 0 is the phone fragment and 1 the
 * email fragment, in list, in onCheckedChanged and in the page listener alike.
 */
package com.obbelor.central.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.obbelor.central.R;
import com.obbelor.central.fragment.EmailRegisterFragment;
import com.obbelor.central.fragment.PhoneRegisterFragemnt;
import com.obbelor.central.widget.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**注册页面**/
public class RegisterActivity extends FragmentActivity implements OnClickListener,OnCheckedChangeListener {
	private LinearLayout lin_register_back;
	//勾选按钮和ViewPager
	private RadioGroup rg_register;
	private RadioButton rb_phone,rb_email;
	private ViewPager vp;
	List<Fragment> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		//单选按钮
		rg_register = (RadioGroup) findViewById(R.id.rg_register);
		rb_phone = (RadioButton) findViewById(R.id.rb_phone);
		rb_email = (RadioButton) findViewById(R.id.rb_email);
		//viwePagerID
		vp = (ViewPager) findViewById(R.id.vp_register);
		//后退按钮
		lin_register_back = (LinearLayout) findViewById(R.id.lin_register_back);
		lin_register_back.setOnClickListener(this);
		// The order of the adds fixes the page positions; changing it means updating
		// onCheckedChanged and the onPageSelected switch.
		list = new ArrayList<Fragment>();
		PhoneRegisterFragemnt prf = new PhoneRegisterFragemnt();
		EmailRegisterFragment erf = new EmailRegisterFragment();
		list.add(prf);
		list.add(erf);
		//数据适配器
		RegisterAdapter ra = new RegisterAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(ra);
		ra.notifyDataSetChanged();
		rg_register.setOnCheckedChangeListener(this);
		// Set after the change listener is attached, so this check runs onCheckedChanged and moves
		// the pager to page 0.
		rb_phone.setChecked(true);
	        vp.setPageTransformer(true, new DepthPageTransformer());
	        
	    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb_phone.setChecked(true);
					break;
				case 1:
					rb_email.setChecked(true);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb_phone.getId()) {
			vp.setCurrentItem(0);
		}else if (checkedId == rb_email.getId()) {
			vp.setCurrentItem(1);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lin_register_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands out the fragment instances made in initView by position, and getCount follows the list
	 * size. A third page therefore needs a new list entry, a radio button and matching branches in
	 * both listeners.
	 */
	class RegisterAdapter extends FragmentStatePagerAdapter{

		List<Fragment> list;
		public RegisterAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
