/*
 * Collects a feedback message of up to 300 characters, plus up to six optional photos taken with
 * the camera or picked through an album screen, and submits them. Pressing save either uploads the
 * photos first or calls addFeedBack directly. The upload task gets this activity as its callback,
 * and onCallback joins the returned image ids into pic_s before addFeedBack sends the JSON
 * request. The outcome arrives in onCompleted. The photo list is a public static field that is
 * cached in SharedPreferences on pause and restored in initData, and it is cleared on leaving or
 * after a successful submit.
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

/**
 * Acts as its own submit callback, click listener and grid item listener, so every button, dialog
 * button and grid cell is routed through the methods below.
 */
public class FeedBackActivity extends BaseActivity implements SubmitCallBack,
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Request code passed to the camera intent; onActivityResult only reacts to results carrying
     * this code.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int TAKE_PICTURE = 0;
    /**
     * Request code for the runtime request asking for both the camera and the storage-read
     * permission.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    /**
     * The static list outlives this activity instance and is handed to the adapter, the zoom
     * screen and the upload task, so every exit path clears it explicitly.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ImagePublishAdapter mAdapter;
    private GridView mGridView;
    private TextView tv_photoNum;
    private Button bt_pz, bt_qx, bt_xc;
    private Button bt_save;
    TextView tv_photo_count;
    /**
     * Delete mode, toggled by a long press on any grid cell; while it is on, a tap removes an
     * image instead of opening it.
     */
    private boolean isShowDelete = false;
    private Dialog dialog;
    EditText et_reason;
    /**
     * Target file created by saveFile before the camera opens; showImages later overwrites it with
     * the shrunk bitmap.
     */
    private File fileUri;
    /**
     * The Uri the camera writes to, kept so showImages can decode the photo from it after the
     * result returns.
     */
    private Uri imageUri;
    /**
     * Comma-separated ids of the uploaded images, sent as imgId; it stays empty when feedback has
     * no photos.
     */
    String pic_s = "";
    RelativeLayout rel_goback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because getTempFromPref can replace the mDataList
        // reference and the adapter must be built on the final list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initData();
        initView();
        RegisterMainActivityReceiver();
    }

    /**
     * Character limit for the feedback text; the same value is also passed to PhotoUtils.imageZoom
     * when shrinking camera photos.
     */
    private int range = 300;

    private void initView() {
        dialog = new Dialog(this, R.style.head_dialog);
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview_photo);
        et_reason = (EditText) findViewById(R.id.et_reason);
        tv_photo_count = (TextView) findViewById(R.id.tv_photo_count);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        bt_save = (Button) findViewById(R.id.bt_save);
        tv_photoNum = (TextView) findViewById(R.id.tv_photoNum);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter shares the same list object, so edits to mDataList only need a
        // notifyDataSetChanged to show.
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        setPhotoNum();
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        bt_save.setOnClickListener(this);
        tv_photoNum.setText(" 图片（选填，您可以上传问题截图，" + "最多" + TakeNum_Size + "张）");
        et_reason.addTextChangedListener(new TextChangeListener());
        // enterAlbum sends the current text as CONTENT; when this activity starts with that extra,
        // the text is restored and the cursor moved to its end.
        String content = getIntent().getStringExtra("CONTENT");
        if (content != null && !content.equals("")) {
            et_reason.setText(content);
            et_reason.setSelection(content.length());
        }


//适配沉浸式
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);


    }

    /**
     * 设置图片 提示数目
     */
    public void setPhotoNum() {
        // Remaining slots are the limit minus the current count; with 2 images this reads 2
        // selected and 4 more allowed.
        int again_take_num = TakeNum_Size - mDataList.size();
        String str = "已选" + mDataList.size() + "张,还可以添加" + again_take_num + "张";
        tv_photo_count.setText(str);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Caching here keeps the chosen images if the process is killed while the camera or album
        // screen is on top.
        saveTempToPref();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, ignoring auto-repeat. Since onPause runs after
        // finish, the cached list gets saved empty as well.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LocalCache.getInstance().setIs_display(0);
            mDataList.clear();
            notifyDataChanged();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the submit request from the text, pic_s and the stored mobile number and user id;
     * both default to an empty string when unset. The response comes back through onCompleted with
     * ADDFEEDBACK.
     */
    private void addFeedBack() {

        Map<String, String> map = new HashMap<String, String>();

        String mobile = PrefUtils.getString(Constants.MOBILE, "", FeedBackActivity.this);
        String userId = PrefUtils.getString(Constants.USER_ID, "", FeedBackActivity.this);

        map.put("content", et_reason.getText().toString());
        map.put("imgId", pic_s);
        map.put("mobileNum", mobile);
        map.put("userId", userId);
        try {
            StringEntity se = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");

            CommonSend.getInstance(this).CommonHttpRequest(se, UrlType.API_ADDFEEDBACK, null, null, this, ActionType.ADDFEEDBACK);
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
     * 缓存临时选择的图片列表
     */
    private void saveTempToPref() {
        // Serializes the whole list as JSON under pref_temp_images; commit writes synchronously,
        // so the cache is on disk before the activity can be killed.
        SharedPreferences preferences = getSharedPreferences("myApp", MODE_PRIVATE);
        String jsonText = JSON.toJSONString(mDataList);
        preferences.edit().putString("pref_temp_images", jsonText).commit();
    }

    /**
     * 从SharePreference加载之前缓存过的临时的图片列表
     */
    private void getTempFromPref() {
        SharedPreferences preferences = getSharedPreferences("myApp", MODE_PRIVATE);
        // A non-empty cache replaces the list reference rather than merging into it; a missing key
        // returns null and leaves the current list untouched.
        String pref_image_result = preferences.getString("pref_temp_images", null);
        if (!TextUtils.isEmpty(pref_image_result)) {
            mDataList = JSON.parseArray(pref_image_result, ImageItem.class);
        }
    }

    /**
     * 从SharePreference移除缓存过的临时的图片列表
     */
    private void removeTempFromPref() {
        // Used after a successful submit, so the next feedback screen starts with no leftover
        // images.
        SharedPreferences preferences = getSharedPreferences("myApp", MODE_PRIVATE);
        preferences.edit().remove("pref_temp_images").commit();
        mDataList.clear();
        notifyDataChanged();
    }

    /**
     * Maximum number of attached photos; it is pushed into CustomConstants.MAX_IMAGE_SIZE, which
     * onActivityResult checks.
     */
    int TakeNum_Size = 6;

    private void initData() {
        CustomConstants.MAX_IMAGE_SIZE = TakeNum_Size;
        getTempFromPref();
        // Images passed in the image_list extra are appended after the cached ones; for example, 2
        // cached items and 3 passed in give 5 entries.
        List<ImageItem> tempList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (tempList != null) {
            mDataList.addAll(tempList);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Because mDataList is public and static, changes made to it while this screen was in the
        // background appear once the grid refreshes here.
        notifyDataChanged();
    }

    private void RegisterMainActivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The shared action name is set before registering, and a broadcast with that action
        // closes this screen through SubmitReceiver.
        Constants.SUBMIT_ACTION = "FeedBackActivity";
        intentFilter.addAction(Constants.SUBMIT_ACTION);
        registerReceiver(mainActivityReceiver, intentFilter);
    }

    SubmitReceiver mainActivityReceiver = new SubmitReceiver();

    private class SubmitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate.
        if (mainActivityReceiver != null) {
            unregisterReceiver(mainActivityReceiver);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag flips on each long press, and the adapter is told the new state so it can show
        // or hide its delete markers on all cells.
        if (isShowDelete) {
            isShowDelete = false;
        } else {
            isShowDelete = true;

        }
        mAdapter.setIsShowDelete(isShowDelete);
        return true;
    }

    private String path = "";

    @Override
    public void onCallback(String response) {
        Log.e("jsonResult", response);
        parseData(response);
    }

    /**
     * Only a parsed bean with code 0 and a data list leads on to addFeedBack; any other code, or a
     * failed parse, re-enables the save button so the user can retry.
     */
    private void parseData(String jsonResult) {
        // 判断返回的数据是否为空
        UploadWorksBean bean = (UploadWorksBean) GsonUtil.convertJson2Object(jsonResult, UploadWorksBean.class, 65537);
        if (bean != null && bean.getCode() == 0) {
            List<UploadWorksEntity> lists = bean.getData();
            if (lists != null) {
                // Reset before joining so that ids from an earlier attempt are not carried into
                // this submit.
                pic_s = "";
                for (int i = 0; i < lists.size(); i++) {
                    // Ids are joined with commas into a fresh pic_s. For example, ids "a" and "b"
                    // give "a,b".
                    if (pic_s.equals("")) {
                        pic_s = lists.get(i).getId();
                    } else {
                        pic_s = pic_s + "," + lists.get(i).getId();
                    }
                }
                Log.e("pic_s==", pic_s);
                addFeedBack();
            }
        } else {
            bt_save.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three ids belong to the buttons wired up in photoDialog: camera, album and
            // cancel.
            case R.id.bt_pz:
                autoObtainCameraPermission();
                dialog.dismiss();
                break;
            case R.id.bt_xc:
                enterAlbum();
                dialog.dismiss();
                break;
            case R.id.bt_qx:
                dialog.dismiss();
                break;
            case R.id.bt_save:
                // Disabled to block a second submit while a request is in flight. It is re-enabled
                // when the content is empty, when the photo upload fails, and in onCompleted once a
                // result arrives.
                bt_save.setClickable(false);
                hideKeyBord(FeedBackActivity.this);
                String content = et_reason.getText().toString();
                if (content.equals("")) {
                    CommonTools.showShortToast(FeedBackActivity.this, "输入提交内容");
                    bt_save.setClickable(true);
                    return;
                }

                // Photos go first, because the feedback request needs their server ids in pic_s.
                if (mDataList.size() > 0) {
                    uploadPhoto();
                } else {
                    addFeedBack();
                }
                break;
            case R.id.rel_goback:
                // Same cleanup as the back key, except that the LocalCache display flag is left as
                // it is.
                mDataList.clear();
                notifyDataChanged();
                finish();
                break;

        }
    }

    private void autoObtainCameraPermission() {
        // The target file is created before the permission check, so fileUri is ready once both
        // permissions are present.
        saveFile();
        // Both camera and storage-read permissions are required; if either is missing, both are
        // requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (CommonTools.hasSdcard()) {
                if (fileUri == null) {
                    CommonTools.showShortToast(FeedBackActivity.this, "创建图片文件失败");
                    return;
                }
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.obbelor.central.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(FeedBackActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                CommonTools.showShortToast(FeedBackActivity.this, "设备没有SD卡！");
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CommonTools.showShortToast(FeedBackActivity.this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);//自定义的code
        }
    }

    /**
     * 保存文件
     */
    private void saveFile() {
        FileUtils fileUtils = new FileUtils();
        fileUtils.creatSDDir(Constants.FILE_DIR);
        // Cleared first, so that a failed create leaves null and autoObtainCameraPermission can
        // report it instead of reusing an earlier file.
        fileUri = null;
        try {
            // A random UUID name keeps each capture in its own file inside Constants.FILE_DIR.
            fileUri = fileUtils.createFileInSDCard(UUID.randomUUID().toString() + ".png", Constants.FILE_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void enterAlbum() {
        Intent intent = new Intent(FeedBackActivity.this, ImageBucketChooseActivity.class);
        // The picker is told how many slots remain and gets the typed text, so that text can be
        // passed back through the CONTENT extra.
        intent.putExtra("can_add_image_size", getAvailableSize());
        intent.putExtra("CONTENT", et_reason.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are handled here, since the album screen is started with
        // startActivity, not for a result; photos beyond the limit are dropped.
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_REQUEST) {
            if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE) {
                showImages();
            }
        }
    }

    /**
     * 显示图片
     */
    private void showImages() {
        // Decodes the captured photo, shrinks it, and writes it back as PNG over the same file;
        // PNG is lossless, so the quality argument of 80 has no effect.
        Bitmap pic = PhotoUtils.getBitmapFromUri(imageUri, FeedBackActivity.this);
        if (pic == null) {
            return;
        }
        pic = PhotoUtils.imageZoom(pic, range);
        try {
            if (fileUri != null) {
                FileOutputStream fos = new FileOutputStream(fileUri);
                Log.i("PATH", fileUri.toString());
                if (pic.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
                    fos.flush();
                    fos.close();
                }
                // 缩图完成，将返回的文件绝对路径
                Log.i("file.getAbsolutePath()", fileUri.getAbsolutePath());
                // The new item points at the rewritten file, and that path is later read back by
                // uploadPhoto.
                if (!TextUtils.isEmpty(fileUri.getAbsolutePath())) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = fileUri.getAbsolutePath();
                    mDataList.add(item);
                    setPhotoNum();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void uploadPhoto() {
        // Collects one source path per image, in list order; UploadWorkTask receives them as its
        // varargs and shows the given title and message while it runs.
        String uploadfilePath[] = new String[mDataList.size()];
        for (int i = 0; i < mDataList.size(); i++) {
            uploadfilePath[i] = mDataList.get(i).getSourcePath();
        }
        if (uploadfilePath.length > 0) {
            UploadWorkTask task = new UploadWorkTask(FeedBackActivity.this, FeedBackActivity.this, "上传图片", "图片正在上传，请耐心等候...");
            task.execute(uploadfilePath);
        }
        Log.e("uploadfilePath", "" + uploadfilePath.length);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the index equal to the list size, one past the last image, opens the photo
        // source dialog. For example, with 3 images, position 3 opens it.
        if (position == getDataSize())
            photoDialog();
        else {
            Log.e("sourcePath", mDataList.get(position).getSourcePath());
            if (isShowDelete) {
                // In delete mode the tapped image is removed and the grid and the count text are
                // refreshed right away.
                if (mDataList.size() >= 1) {
                    mDataList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    setPhotoNum();
                }
            } else {
                Intent intent = new Intent(FeedBackActivity.this, ImageZoomActivity.class);
                // Outside delete mode, the zoom screen gets the whole list and the tapped index so
                // it can open on that image.
                intent.putExtra("image_list", (Serializable) mDataList);
                intent.putExtra("current_img_position", position);
                startActivity(intent);
            }
        }
    }

    private int getDataSize() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Refreshes the shared limit, then returns the free slots clamped at zero; with a limit of 6,
     * 4 images give 2 and 7 images give 0.
     */
    private int getAvailableSize() {
        CustomConstants.MAX_IMAGE_SIZE = TakeNum_Size;
        int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }

    /**
     * Keeps the remaining-character counter current and enforces the range limit on the feedback
     * text.
     */
    class TextChangeListener implements TextWatcher {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The counter shows remaining over limit; for example, 120 typed characters with a
            // range of 300 read 180/300.
            int number = range - s.length();
            TextView tv = (TextView) findViewById(R.id.tv_num);
            tv.setText(number + "/" + range);
            Editable editable = et_reason.getText();
            int len = editable.length();
            if (len > range) {
                Animation shake = AnimationUtils.loadAnimation(FeedBackActivity.this, R.anim.shake);//shake为要实现的动画文件的文件名
                et_reason.startAnimation(shake);//设置开始动画
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();

                // Keeps the first range characters; setText fires this watcher again, but the text
                // is now exactly at the limit, so the second pass only updates the counter.
                String newStr = str.substring(0, range);

                et_reason.setText(newStr);

                editable = et_reason.getText();
                int newLen = editable.length();
                // The old cursor end may lie past the cut text, so it is clamped to the new length
                // before being restored.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                CommonTools.showShortToast(FeedBackActivity.this, "已超过字数限制");
            }
        }
    }

    public String getString(String userId) {
        if (userId == null)
            return "";
        for (int i = userId.length() - 1; i > 0; i++) {
            userId.charAt(i);
        }
        return null;
    }

    /*
     * 点击空白区域 隐藏弹出窗口
     */

    private void photoDialog() {
        // The single dialog created in initView is reused, with fresh content inflated on each
        // call.
        View photoView = getLayoutInflater().inflate(
                R.layout.head_dialog_layout, null);
        dialog.setContentView(photoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Setting y to the screen height pushes the window to the bottom edge of the screen.
        lp.y = this.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are looked up again after every inflate, because each call creates new views
        // that need the click listener.
        bt_pz = (Button) photoView.findViewById(R.id.bt_pz);
        bt_pz.setOnClickListener(this);
        bt_xc = (Button) photoView.findViewById(R.id.bt_xc);
        bt_xc.setOnClickListener(this);
        bt_qx = (Button) photoView.findViewById(R.id.bt_qx);
        bt_qx.setOnClickListener(this);
    }

    TextView tv_submit;

    /**
     * Handles the addFeedBack response: a transport failure or an unparsable body shows a failure
     * toast. Otherwise any returned access token is stored, and the code selects a login prompt,
     * an account dialog, success or a generic failure.
     */
    public void onCompleted(String result, boolean isSuccess, ActionType type) {
        // On failure, an error is shown and the save button is enabled again.
        if (!isSuccess) {
            bt_save.setClickable(true);
            CommonTools.showUploadWorks(FeedBackActivity.this, "提交反馈失败");
            return;
        }
        bt_save.setClickable(true);
        Log.i("提交反馈", result);

        CodeBean bean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
        if (bean == null) {
            CommonTools.showUploadWorks(FeedBackActivity.this, "提交反馈失败");
            return;
        }
        String token = bean.getAccessToken();
        if (token != null) {
            PrefUtils.putString(Constants.TOKEN, token, FeedBackActivity.this);
        }
        // Codes 4201 and 4105 open alterDialog with a resource message; the isFinishing check
        // keeps a dialog from being shown on an activity that is closing.
        if (bean.getCode() == 4201) {
            String errmsg = getString(R.string.login_in_another);
            if (!this.isFinishing()) {
                alterDialog(errmsg);
            }
        } else if (bean.getCode() == 4105) {
            String errmsg = this.getString(R.string.no_login);
            if (!this.isFinishing()) {
                alterDialog(errmsg);
            }

        } else if (bean.getCode() == 4041) {
            String errmsg = getString(R.string.err_4041);
            if (!this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, errmsg);
            }
        } else if (bean.getCode() == 4040) {
            String errmsg = getString(R.string.err_4040);
            if (!this.isFinishing()) {
                CommonTools.accountNotAvaiableDialog(this, errmsg);
            }
        } else if (bean.getCode() == 0) {
            switch (type) {
                case ADDFEEDBACK:
                    // On success the cached images and the shared list are cleared before the
                    // screen closes, so nothing carries over into the next feedback.
                    CommonTools.showUploadWorks(FeedBackActivity.this, "提交反馈成功");
                    removeTempFromPref();
                    finish();
                    break;

            }

        } else {
            CommonTools.showUploadWorks(FeedBackActivity.this, "提交反馈失败");
        }
    }

    /**
     * Modal prompt that cannot be dismissed with back or an outside touch; OK broadcasts the
     * MainActivity action, opens LoginActivity and closes this screen, while cancel only closes
     * the prompt.
     */
    private void alterDialog(String errmsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(errmsg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                FeedBackActivity.this.sendBroadcast(intent);

                Intent intent2 = new Intent(FeedBackActivity.this,
                        LoginActivity.class);
                startActivity(intent2);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * 通知数据刷新
     */
    private void notifyDataChanged() {
        // Refreshes the grid from the list object the adapter already holds.
        mAdapter.notifyDataSetChanged();
    }
}
