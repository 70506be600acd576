/*
 * Full-screen detail screen for one friend entry. The activity itself is the click listener for
 * both the back bar and the more icon, and onClick picks an action from the id of the clicked
 * view.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obbelor.central.R;

public class WeChatFriendsItemActivity extends Activity implements View.OnClickListener{
	private EditText et_liuyan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wechat_friends_item_layout);
		initView();
	}
	private void initView() {
		findViewById(R.id.linearLayout_kh_back).setOnClickListener(this);
		findViewById(R.id.imageView_more).setOnClickListener(this);
		et_liuyan = (EditText)findViewById(R.id.et_liuyan);
		
	}
	@Override
	public void onClick(View v) {
		// Only the back bar id has a case. A click on the more icon falls to the default branch
		// and leaves the screen as it is.
		switch (v.getId()) {
		case R.id.linearLayout_kh_back:
			finish();
			break;

		default:
			break;
		}
	}

}
