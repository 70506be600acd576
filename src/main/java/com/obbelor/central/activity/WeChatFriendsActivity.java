/*
 * Shows a full-screen list of friends backed by WeChatFriendsAdapter. The back bar closes the
 * screen, and tapping any row opens WeChatFriendsItemActivity. onCreate removes the title bar,
 * sets the layout and then calls initView, which wires the list and both listeners.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.WeChatFriendsAdapter;

public class WeChatFriendsActivity extends Activity {
	private ListView listView_friends;
	private WeChatFriendsAdapter adapter;
	private LinearLayout lin_wechat_back;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the window
		// features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_circle_friends_layout);
		initView();
	}

	private void initView() {
		listView_friends = (ListView)findViewById(R.id.listView_friends);
		lin_wechat_back = (LinearLayout)findViewById(R.id.lin_wechat_back);
		lin_wechat_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new WeChatFriendsAdapter(this);
		listView_friends.setAdapter(adapter);
		listView_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the same detail screen, because neither the position nor the id
				// is put into the Intent.
				intent = new Intent(WeChatFriendsActivity.this, WeChatFriendsItemActivity.class);
				startActivity(intent);
			}
		});
	}

}
