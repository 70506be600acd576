/*
 * Collects a homework answer (text up to 500 characters, up to six photos from the camera or
 * album, and a public or private choice) and submits it. If photos are attached, UploadWorkTask
 * uploads them and returns JSON to onCallback. parseData then joins the returned ids into pic_s
 * and calls addHomeWork, which posts the text, the ids and the visibility flag. That request's
 * result arrives in onCompleted. The photo list is a static field shared with the grid adapter and
 * saved to SharedPreferences as JSON, while the visibility flag lives in the LocalCache singleton.
 */
package com.obbelor.central.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbelor.central.R;
import com.obbelor.central.back.SubmitCallBack;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.UploadWorksBean;
import com.obbelor.central.entity.UploadWorksEntity;
import com.obbelor.central.file.FileUtils;
import com.obbelor.central.file.PhotoUtils;
import com.obbelor.central.file.UploadWorkTask;
import com.obbelor.central.multiphotopicker.adapter.ImagePublishAdapter;
import com.obbelor.central.multiphotopicker.model.ImageItem;
import com.obbelor.central.multiphotopicker.util.CustomConstants;
import com.obbelor.central.multiphotopicker.view.ImageBucketChooseActivity;
import com.obbelor.central.multiphotopicker.view.ImageZoomActivity;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class SubmitHomeworkActivity extends BaseActivity implements
		SubmitCallBack, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Static, so the list outlives a single activity instance; the adapter holds this same object,
	 * and getTempFromPref may replace it with a new one, which is why initData must run before
	 * initView builds the adapter.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Flipped by any long press; while true, tapping a photo removes it instead of opening the
	 * zoom screen.
	 */
	private boolean isShowDelete = false;
	private String homeWorkId = "";
	/**
	 * Comma-separated photo ids built by parseData and sent as pic_ids; it stays empty when the
	 * submit has no photos.
	 */
	String pic_s = "";
	/**
	 * Maximum character count enforced by TextChangeListener and shown in the remaining-count
	 * label.
	 */
	private int range = 500;
	/**
	 * Photo limit; copied into CustomConstants.MAX_IMAGE_SIZE by initData and getAvailableSize,
	 * and used by setPhotoNum for the remaining count.
	 */
	int TakeNum_Size = 6; // 照片数量

	/**
	 * Matched in onActivityResult to recognise a finished camera capture.
	 */
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;

	private Button bt_pz, bt_xc, bt_qx;
	/**
	 * Target file for the next camera shot, created fresh by saveFile each time the camera is
	 * requested; showImages later overwrites it with the scaled image.
	 */
	private File fileUri;

	/**
	 * A file Uri below API 24 and a FileProvider content Uri from 24 up, because newer platforms
	 * reject file Uris handed to another app.
	 */
	private Uri imageUri;

	/**
	 * One dialog reused for the photo source chooser; photoDialog replaces its content on every
	 * open.
	 */
	private Dialog dialog;
	EditText et_reason;
	TextView tv_photo_count;
	LinearLayout linearLayout_open, linearLayout_private;
	ImageView img_check_open, img_check_private;
	private TextView sendTv;
	RelativeLayout rel_goback, rel_upload;
	TextView tv_submit;
	private GridView mGridView;
	private ImagePublishAdapter mAdapter;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
	 * activity.
	 */
	SubmitReceiver mainActivityReceiver = new SubmitReceiver();

	int stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_homework);
		stat = getIntent().getIntExtra("stat", 0);
		// Order matters: initData may swap the static list for one restored from preferences, and
		// initView then hands that list to the adapter.
		initData();
		initView();
		RegisterMainActivityReceiver();
	}

	/**
	 * Returning true consumes the long press, so onItemClick is not also fired for the same touch.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (isShowDelete) {
			isShowDelete = false;
		} else {
			isShowDelete = true;
		}
		mAdapter.setIsShowDelete(isShowDelete);
		return true;

	}



	/**
	 * Wires every view to this activity as the listener, restores any text passed in as CONTENT,
	 * and draws the visibility checkmarks from the cached flag.
	 */
	private void initView() {
		dialog = new Dialog(this, R.style.head_dialog);

		rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
		rel_goback.setOnClickListener(this);
		rel_upload = (RelativeLayout) findViewById(R.id.rel_upload);
		rel_upload.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridview_photo);

		et_reason = (EditText) findViewById(R.id.et_reason);
		tv_photo_count = (TextView) findViewById(R.id.tv_photo_count);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		// 是否公开作业
		linearLayout_open = (LinearLayout) findViewById(R.id.linearLayout_open);
		linearLayout_private = (LinearLayout) findViewById(R.id.linearLayout_private);

		img_check_open = (ImageView) findViewById(R.id.img_check_open);
		img_check_private = (ImageView) findViewById(R.id.img_check_private);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		// Must come after tv_photo_count is looked up, since setPhotoNum writes to it.
		setPhotoNum();
		mGridView.setOnItemLongClickListener(this);
		mGridView.setOnItemClickListener(this);

		// 公开作业
		linearLayout_open.setOnClickListener(this);
		// 私密作业
		linearLayout_private.setOnClickListener(this);
		// 字数监听，并恢复上次保存的内容
		et_reason.addTextChangedListener(new TextChangeListener());

		// CONTENT carries text typed before enterAlbum opened the album picker, so it is not lost
		// on the way back.
		String CONTENT = getIntent().getStringExtra("CONTENT");
		if (CONTENT != null && !CONTENT.equals("")) {
			et_reason.setText(CONTENT);
			Editable editable = et_reason.getText();
			// 这里获取了内容之后重新设置光标到内容的末尾。
			Selection.setSelection(editable, CONTENT.length());
		}

		// A flag of 0 marks the public option and any other value the private one, matching the
		// values set in onClick.
		if (LocalCache.getInstance().getIs_display() == 0) {
			img_check_open.setBackgroundResource(R.drawable.check_pre);
			img_check_private.setBackgroundResource(R.drawable.check_nor);
		} else {
			img_check_open.setBackgroundResource(R.drawable.check_nor);
			img_check_private.setBackgroundResource(R.drawable.check_pre);
		}

		StatusBarCompat.setTopViewLayout(this);
		StatusBarCompat.setStatusBarColor(this);
	}

	/**
	 * Example: with 2 photos and a limit of 6 the label reports 2 chosen and 4 still available.
	 */
	public void setPhotoNum() {
		int AvailableNum = TakeNum_Size - mDataList.size();
		String photoNumTv = "已选" + mDataList.size() + "张" + ",还可以添加"
				+ AvailableNum + "张";
		tv_photo_count.setText(photoNumTv);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause lets the chosen photos survive leaving the screen or the process
		// being killed.
		saveTempToPref();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts; the list is cleared, and the later onPause saves that
		// empty list, so the next open restores no photos.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LocalCache.getInstance().setIs_display(0);
			mDataList.clear();
			notifyDataChanged();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads homeWorkId from preferences on each call (empty string if unset) and passes this
	 * activity with ADD_HOMEWORK, the type onCompleted checks for on success.
	 */
	private void addHomeWork() {
		homeWorkId = PrefUtils.getString("homeWorkId", "", this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("homeWorkId", homeWorkId);
		map.put("content", et_reason.getText().toString());
		map.put("pic_ids", pic_s);
		map.put("is_display",LocalCache.getInstance().getIs_display());
		Log.e("is_display",""+LocalCache.getInstance().getIs_display());
		StringEntity entity;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
			CommonSend.getInstance(this).CommonHttpRequest(entity,
					UrlType.API_ADD_HOMEWORK, null, null, this,
					ActionType.ADD_HOMEWORK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	/**
	 * Serialises the whole list under pref_temp_images; commit writes synchronously, so the data
	 * is stored before onPause returns.
	 */
	private void saveTempToPref() {
		SharedPreferences preferences = getSharedPreferences(
				"myApp", Context.MODE_PRIVATE);
		String json = JSON.toJSONString(mDataList);
		preferences.edit().putString("pref_temp_images", json)
				.commit();
	}

	/**
	 * Replaces the static list object only when a non-empty string is cached; otherwise the
	 * current list is kept.
	 */
	private void getTempFromPref() {
		SharedPreferences preferences = getSharedPreferences(
				"myApp", Context.MODE_PRIVATE);
		String cache = preferences.getString("pref_temp_images",
				null);
		if (!TextUtils.isEmpty(cache)) {
			mDataList = JSON.parseArray(cache, ImageItem.class);
		}
	}

	/**
	 * Called after a successful submit so the next visit starts with neither cached nor in-memory
	 * photos.
	 */
	private void removeTempFromPref() {
		SharedPreferences preferences = getSharedPreferences(
				"myApp", Context.MODE_PRIVATE);
		preferences.edit().remove("pref_temp_images").commit();
		mDataList.clear();
		notifyDataChanged();
	}

	/**
	 * Incoming photos are appended after any restored ones, with no check for duplicates.
	 */
	private void initData() {
		CustomConstants.MAX_IMAGE_SIZE = TakeNum_Size;
		getTempFromPref();
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		notifyDataChanged();
	}

	private void RegisterMainActivityReceiver() {
		IntentFilter filter = new IntentFilter();
		// The shared constant is assigned before the filter uses it, so senders that read
		// Constants.SUBMIT_ACTION afterwards reach this receiver.
		Constants.SUBMIT_ACTION = "SubmitHomeworkActivity";
		filter.addAction(Constants.SUBMIT_ACTION);
		registerReceiver(mainActivityReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mainActivityReceiver);
	}

	/**
	 * Any broadcast with the registered action closes the activity; the intent's extras are
	 * ignored.
	 */
	private class SubmitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SubmitHomeworkActivity.this.finish();
		}
	}

	@Override
	public void onCallback(String JsonResult) {
		Log.e("jsonResult", JsonResult);
		parseData(JsonResult);
	}

	// 解析图片上传结果，拼接图片id后提交作业
	private void parseData(String jsonResult) {
		UploadWorksBean bean = (UploadWorksBean) GsonUtil.convertJson2Object(jsonResult,
				UploadWorksBean.class, 0x10001);
		// On failure the upload button is made clickable again so the user can retry.
		if (bean == null || bean.getCode() != 0) {
			CommonTools.showUploadWorks(this, "交作业失败");
			rel_upload.setClickable(true);
			return;
		}
		if (bean != null) {
			if (bean.getCode() == 0) {
				if (bean.getData() != null) {
					List<UploadWorksEntity> datas = bean.getData();
					// Reset before joining so ids from an earlier attempt are not carried over;
					// e.g. ids a, b, c become a,b,c.
					pic_s = "";
					for (int i = 0; i < datas.size(); i++) {
						if (pic_s.equals("")) {
							pic_s = datas.get(i).getId();
						} else {
							pic_s = pic_s + "," + datas.get(i).getId();
						}
					}
					Log.e("pic_s==", pic_s);
					addHomeWork();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_open:
			img_check_open.setBackgroundResource(R.drawable.check_pre);
			img_check_private.setBackgroundResource(R.drawable.check_nor);
			LocalCache.getInstance().setIs_display(0);
			break;
		case R.id.linearLayout_private:
			img_check_open.setBackgroundResource(R.drawable.check_nor);
			img_check_private.setBackgroundResource(R.drawable.check_pre);
			LocalCache.getInstance().setIs_display(1);
			break;
		case R.id.rel_goback:
			LocalCache.getInstance().setIs_display(0);
			mDataList.clear();
			notifyDataChanged();
			finish();
			break;
		case R.id.rel_upload:
			// Disabled at once to block a second submit. It is enabled again on empty text, on a
			// failed photo upload and when onCompleted gets any result.
			rel_upload.setClickable(false);
			hideKeyBord(SubmitHomeworkActivity.this);
			if (et_reason.getText().toString().equals("")) {
				CommonTools.showShortToast(this, "输入提交内容");
				rel_upload.setClickable(true);
			} else {
				// With photos, the homework is posted only after parseData receives the ids;
				// without photos it is posted at once.
				if (mDataList.size() > 0) {
					uploadPhoto();
				} else {
					addHomeWork();
				}
			}
			break;
		case R.id.bt_pz:
			autoObtainCameraPermission();
			dialog.dismiss();
			break;
		case R.id.bt_qx:
			dialog.dismiss();
			break;
		case R.id.bt_xc:
			enterAlbum();
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Paths are taken in list order and passed as a single String[] inside the task's varargs
	 * array.
	 */
	public void uploadPhoto() {
		String[] uploadfilePath = new String[mDataList.size()];
		for (int i = 0; i < mDataList.size(); i++) {
			uploadfilePath[i] = mDataList.get(i).getSourcePath();
		}
		if (uploadfilePath.length > 0) {
			new UploadWorkTask(SubmitHomeworkActivity.this, this, "上传作业",
					"作业正在上传，请耐心等候...")
					.execute(new String[][] { uploadfilePath });
		}
		Log.e("uploadfilePath", uploadfilePath.length + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cell right after the last photo is the add cell, so its position equals the list
		// size and opens the source chooser.
		if (position == getDataSize()) {
			photoDialog();
		} else {
			Log.e("sourcePath",mDataList.get(position).getSourcePath());
			if (isShowDelete) {
				// Removes the photo and refreshes both the grid and the count label.
				if(mDataList.size()>=1){
					mDataList.remove(position);
					mAdapter.notifyDataSetChanged();
					setPhotoNum();
				}
			} else {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("image_list",
						(Serializable) mDataList);
				intent.putExtra("current_img_position",
						position);
				startActivity(intent);
			}
		}
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Clamps to zero, e.g. a limit of 6 with 4 photos gives 2, and with 7 photos gives 0 rather
	 * than -1.
	 */
	private int getAvailableSize() {
		CustomConstants.MAX_IMAGE_SIZE = TakeNum_Size;
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize >= 0) {
			return availSize;
		}
		return 0;
	}

	public String getString(String content) {
		if (content == null) {
			return "";
		} else {
			for (int i = content.length() - 1; i > 0; i++) {
				content.charAt(i);
			}
		}
		return null;
	}

	/**
	 * Content is inflated afresh each time, so the three buttons are looked up and given listeners
	 * again after setContentView.
	 */
	private void photoDialog() {
		View content = getLayoutInflater().inflate(R.layout.head_dialog_layout,
				null);
		dialog.setContentView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.y = getWindowManager().getDefaultDisplay().getHeight();// 设置窗口的纵向位置
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置窗口的高度
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		bt_pz = (Button) content.findViewById(R.id.bt_pz);
		bt_pz.setOnClickListener(this);
		bt_xc = (Button) content.findViewById(R.id.bt_xc);
		bt_xc.setOnClickListener(this);
		bt_qx = (Button) content.findViewById(R.id.bt_qx);
		bt_qx.setOnClickListener(this);

	}

	/**
	 * Creates the output file first and launches the camera only when both camera and storage read
	 * permission are held; otherwise it requests both and returns without taking a photo.
	 */
	private void autoObtainCameraPermission() {
		saveFile();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			if (CommonTools.hasSdcard()) {
				// saveFile leaves fileUri null when the file cannot be created.
				if (fileUri == null) {
					CommonTools.showShortToast(this, "无法创建照片文件");
					return;
				}
				imageUri = Uri.fromFile(fileUri);
				// 通过FileProvider创建一个content类型的Uri
				if (Build.VERSION.SDK_INT >= 24) {
					imageUri = FileProvider.getUriForFile(
							SubmitHomeworkActivity.this,
							"com.obbelor.central.fileprovider", fileUri);
				}
				PhotoUtils.takePicture(SubmitHomeworkActivity.this, imageUri,
						CODE_CAMERA_REQUEST);
			} else {
				CommonTools.showShortToast(this, "设备没有SD卡！");
			}
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)) {
				CommonTools.showShortToast(this, "您已经拒绝过一次");
			}
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE },
					CAMERA_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Uses a random UUID name with a .png ending in Constants.FILE_DIR; fileUri is reset to null
	 * first so a failed create never reuses the previous file.
	 */
	private void saveFile() {
		FileUtils file = new FileUtils();
		file.creatSDDir(Constants.FILE_DIR);
		fileUri = null;
		try {
			fileUri = file.createFileInSDCard(UUID.randomUUID().toString()
					+ ".png", Constants.FILE_DIR);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the remaining slot count and the current text so the picker can honour the limit and
	 * the text can come back as CONTENT.
	 */
	private void enterAlbum() {
		Intent intent = new Intent(SubmitHomeworkActivity.this,
				ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size",
				getAvailableSize());
		intent.putExtra("CONTENT", et_reason.getText().toString());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 成功时候的
		if (resultCode == -1) {
			switch (requestCode) {
			case CODE_CAMERA_REQUEST:
				// Once six photos are held, a new capture is dropped rather than added.
				if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {
					showImages();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the captured bitmap, scales it with imageZoom, writes it back as PNG over the same
	 * file, and adds that file's path to the list.
	 */
	private void showImages() {

		Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri,
				SubmitHomeworkActivity.this);
		if (bitmap == null) {
			return;
		}
		Bitmap afterBitmap = PhotoUtils.imageZoom(bitmap, 300.0);
		try {
			if (fileUri != null) {
				FileOutputStream fos = new FileOutputStream(fileUri);
				Log.i("PATH", fileUri.toString());
				if (afterBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
					fos.flush();
					fos.close();
				}
				Log.i("file.getAbsolutePath()", fileUri.getAbsolutePath());
				if (!TextUtils.isEmpty(fileUri.getAbsolutePath())) {
					ImageItem file = new ImageItem();
					file.sourcePath = fileUri.getAbsolutePath();
					mDataList.add(file);
					setPhotoNum();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every result re-enables the submit button first, and a returned access token is stored
	 * before the code is examined.
	 */
	public void onCompleted(String result, boolean success, ActionType type) {
		rel_upload.setClickable(true);
		if (!success) {
			return;
		}
		CodeBean bean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class,
				0x10001);
		if (bean == null) {
			CommonTools.showUploadWorks(this, "交作业失败");
			return;
		}
		if (bean.getAccessToken() != null)
			PrefUtils.putString(Constants.TOKEN, bean.getAccessToken(), this);

		// Codes 4201 and 4105 offer a login prompt and 4041 and 4040 an account dialog, each
		// skipped if the activity is already finishing, since a dialog cannot be shown on a window
		// that is going away.
		if (bean.getCode() == 4201) {
			// Resolves through Context.getString(int), the resource lookup, not this class's
			// getString(String).
			String content = getString(R.string.login_in_another);
			if (!isFinishing()) {
				alterDialog(content);

			}

		} else if (bean.getCode() == 4105) {
			String content = getString(R.string.no_login);
			if (!isFinishing()) {
				alterDialog(content);
			}
		} else if (bean.getCode() == 4041) {
			String content = getString(R.string.err_4041);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, content);
			}
		} else if (bean.getCode() == 4040) {
			String content = getString(R.string.err_4040);
			if (!isFinishing()) {
				CommonTools.accountNotAvaiableDialog(this, content);
			}
		} else if (bean.getCode() == 0) {
			switch (type) {
			case ADD_HOMEWORK:
				CommonTools.showUploadWorks(this, "作业提交成功");
				// On success the cached photos and both LocalCache flags are cleared before result
				// code 115 is set and the screen closes.
				removeTempFromPref();
				LocalCache.getInstance().setInSubmit("0");
				LocalCache.getInstance().setIs_display(0);
				setResult(115);
				finish();
				break;

			default:
				break;
			}
		} else {
			CommonTools.showUploadWorks(this, "交作业失败");
		}
	}

	/**
	 * Cannot be dismissed by back or an outside tap; confirming broadcasts the MainActivity
	 * action, opens LoginActivity and closes this screen, while cancelling leaves it open.
	 */
	private void alterDialog(String content) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("MainActivity");
				sendBroadcast(intent);
				Intent intent2 = new Intent(SubmitHomeworkActivity.this,
						LoginActivity.class);
				startActivity(intent2);
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the text within range characters and updates the remaining-count label after every
	 * edit.
	 */
	class TextChangeListener implements TextWatcher {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			this.temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: 480 characters typed leaves 20 shown as still available.
			int num = range - s.length();
			TextView text_num = (TextView) findViewById(R.id.tv_num);
			text_num.setText("可以输入" + num + "字");
			Editable editable = et_reason.getText();
			// Example: a paste that reaches 520 characters with the cursor at 520 is cut to 500
			// and the cursor moved to 500; setText fires this method again, but at 500 characters
			// that pass only updates the label.
			if (editable.length() > range) {
				// 播放抖动
				Animation shake = AnimationUtils.loadAnimation(
						SubmitHomeworkActivity.this, R.anim.shake);
				et_reason.startAnimation(shake);
				// 记录下光标的位置
				int tempSelection = Selection.getSelectionEnd(editable);
				// 获取规定内的字符串
				String message = editable.toString().substring(0, range);
				et_reason.setText(message);
				Editable nextEdt = et_reason.getText();
				int newSelection = nextEdt.length();
				// 设置正确的光标位置
				Selection.setSelection(nextEdt,
						(tempSelection > newSelection) ? newSelection
								: tempSelection);
				CommonTools.showShortToast(SubmitHomeworkActivity.this, "已超过字数限制");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

	}
}
