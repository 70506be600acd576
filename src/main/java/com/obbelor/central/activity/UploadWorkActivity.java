/*
 * Collects a text description of at most 500 characters and up to six images, then uploads the
 * images and publishes the description together with the returned image ids. Images enter through
 * a bottom dialog that offers either the gallery or the camera. On either path the picture is
 * decoded into bmp, copied as a JPEG into DCIM by saveImage and loadBitmap, and its path is left
 * in pathImage. Because onActivityResult runs before onResume, onResume then appends that path to
 * imageItem and rebuilds the grid. Submitting hands every chosen path to UploadWorkTask; its JSON
 * reply reaches parseData through onCallback, addHomeWork posts the remark and ids, and
 * onCompleted handles the server's reply.
 */
package com.obbelor.central.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelor.centra.view.ClearEditText;
import com.obbelor.central.R;
import com.obbelor.central.back.SubmitCallBack;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.UploadWorksBean;
import com.obbelor.central.entity.UploadWorksEntity;
import com.obbelor.central.file.FileUtils;
import com.obbelor.central.file.PhotoUtils;
import com.obbelor.central.file.UploadWorkTask;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * Serves as the click listener for its own bars and for the dialog buttons, and as the
 * SubmitCallBack passed to UploadWorkTask.
 */
public class UploadWorkActivity extends Activity implements View.OnClickListener,SubmitCallBack{
    /**
     * Holds the Constants.UPLOAD_CODE extra of the launching intent; onCompleted compares it to
     * choose the result it sets before finishing.
     */
    String isFromCode = "";

    /**
     * Created once in initView and refilled by each headDialog call; the camera, album and cancel
     * handlers all dismiss it.
     */
    private Dialog dialog;
    // 照相
    private Button bt_pz;
    // 相册
    private Button bt_xc;
    // 取消
    private Button bt_qx;
    private RelativeLayout rel_goback;
    private RelativeLayout rel_upload;
    private TextView tv_tishi;
    private ClearEditText uploadWorkText;
    private GridView grid_work_upload;
    //展示图片
    private Bitmap bmp;

    /**
     * Inflates a fresh photo-source layout into the shared dialog on every call, so bt_pz, bt_xc
     * and bt_qx always point at the newest view. It then widens the window to full width, pushes
     * it to the bottom and shows it.
     */
    private void headDialog() {
        View view = getLayoutInflater().inflate(R.layout.head_dialog_layout,
                null);

        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With the vertical offset set to the whole display height, the window sits at the lowest
        // position the window manager allows.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applies the changed width, height and offset to the dialog window, which was already
        // obtained above.
        dialog.onWindowAttributesChanged(wl);

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        bt_pz = (Button) view.findViewById(R.id.bt_pz);
        bt_pz.setOnClickListener(this);
        bt_xc = (Button) view.findViewById(R.id.bt_xc);
        bt_xc.setOnClickListener(this);
        bt_qx = (Button) view.findViewById(R.id.bt_qx);
        bt_qx.setOnClickListener(this);
    }

    /**
     * Backing list of the grid. Entry 0 is always the add tile, whose "pathImage" is the "add_pic"
     * marker; each later entry holds a decoded Bitmap under "itemImage" and its file path under
     * "pathImage". Size minus one is therefore the photo count, and a size of 7 means six photos.
     */
    private List<HashMap<String, Object>> imageItem;

    private SimpleAdapter simpleAdapter;

    /**
     * Request code for the gallery pick started by enterAlbum.
     */
    private final int IMAGE_OPEN = 1;    //打开图片标记
    /**
     * Scaled camera bitmap kept after showImages; it is recycled when the screen is left.
     */
    private Bitmap mbmp;                //导入临时图片
    /**
     * Request code whose result copies the "pathProcess" extra into pathImage.
     */
    private final int GET_DATA = 2;        //设置标注


    //已选择张数
    private TextView tv_select;
    //剩余张数
    private TextView tv_rest;

    /**
     * Pending path that onResume turns into a grid entry once and then clears.
     */
    private String pathImage;            //选择图片路径
    /**
     * Set by loadBitmap to the JPEG it just wrote; saveImage copies it into pathImage.
     */
    private String pathPicture; //本地图库路径
    private String pathTakePhoto;        //拍照后路径
    private static final int CODE_CAMERA_REQUEST = 161; //拍照
    private Uri imageUri;
    /**
     * PNG file created by saveFile before each camera launch; the camera writes into it, and
     * showImages later overwrites it with the scaled image.
     */
    private File fileUri;               //新建文件
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    // 所有图片的宽高比
    private List<Float> ratioList = new ArrayList<Float>();
    /**
     * Comma-joined image ids from the upload reply, sent as picIds.
     */
    private String pic_s = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_work);
        isFromCode = getIntent().getStringExtra(Constants.UPLOAD_CODE);

        initView();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);

    }

    private void initView(){

        // Uses the head_dialog style; headDialog fills and shows this same instance each time.
        dialog = new Dialog(this, R.style.head_dialog);
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(this);

        rel_upload = (RelativeLayout) findViewById(R.id.rel_upload);
        rel_upload.setOnClickListener(this);

        tv_tishi = (TextView) findViewById(R.id.text_zsts);
        uploadWorkText = (ClearEditText) findViewById(R.id.edit_work_upload);
        // Keeps a live character counter in tv_tishi and trims input that goes past MaxNum.
        uploadWorkText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            private int nowNumber = 0;

            private int MaxNum = 500;   //规定输入的字数不超过500个


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires before afterTextChanged, so temp is already set by the time
                // the length check reads it.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                if(edit == null){
                    return;
                }

                nowNumber = edit.length();		//获得当前输入的字数
                // Shows the length before any trimming, so pasting to 501 characters briefly shows
                // "501/500" until the trimmed text fires this watcher again.
                tv_tishi.setText(nowNumber + "/500");

                selectionStart = uploadWorkText.getSelectionStart();
                selectionEnd = uploadWorkText.getSelectionEnd();
                if (temp.length() > MaxNum) {
                    // Removes the character just before the cursor plus any selected range. For
                    // example, typing a 501st character at the end with the cursor at 501 deletes
                    // the range 500 to 501.
                    edit.delete(selectionStart - 1, selectionEnd);
                    // 删除时会再次回调本方法，selectionEnd 已更新
                    int tempSelection = selectionEnd;
                    uploadWorkText.setText(edit);
                    uploadWorkText.setSelection(tempSelection);
                }

            }
        });
        grid_work_upload = (GridView) findViewById(R.id.grid_upload_work);
        // bmp starts as the placeholder for the add tile; ShowPhotoByImageView later reuses the
        // field for each decoded photo.
        bmp=BitmapFactory.decodeResource(getResources(), R.drawable.zhaopian);//导入一个图片
        imageItem=new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map=new HashMap<String, Object>();
        map.put("itemImage", bmp);
        // This marker is how sendImage tells the add tile apart from real photos.
        map.put("pathImage", "add_pic");
        imageItem.add(map);
        simpleAdapter=new SimpleAdapter(this,
                imageItem, R.layout.griditem_addpic,
                new String[]{"itemImage"},
                new int[]{R.id.imageView1});
        // SimpleAdapter's default binding only handles resource ids and strings for an ImageView,
        // so Bitmaps are set here. Returning false hands every other value back to the default
        // binding.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView i = (ImageView) view;
                    i.setImageBitmap((Bitmap) data);
                    return true;
                }

                return false;
            }
        });

        grid_work_upload.setAdapter(simpleAdapter);
        grid_work_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    final int position, long id) {
                // Row 0 is always the "add" tile, so a size of 7 means six photos are chosen;
                // while full, a click on the add tile only shows this toast.
                if(imageItem.size() == 7 && position == 0){
                    Toast.makeText(UploadWorkActivity.this, "图片数6张已满", Toast.LENGTH_SHORT).show();
                }else if (position == 0) {                    //点击图片位置为+ 0对应0张图片
                    headDialog();
                } else {
                    // Any other cell is a photo, and its grid position is also its index in
                    // imageItem.
                    DeleteDialog(position);
                }
            }

        });

        tv_select = (TextView) findViewById(R.id.text_has_select);
        tv_rest = (TextView) findViewById(R.id.text_rest);
    }

    /**
     * Handles the back bar, the upload bar and the three buttons of the photo-source dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*返回键*/
            case R.id.rel_goback:
                //退出时释放所有Bitmap，有些时候bitmap不能被及时释放的情况下，叫它快点给我去死，防oom
                if(null != bmp) {
                    bmp.recycle();
                    bmp = null;
                }
                if(null != mbmp){
                    mbmp.recycle();
                    mbmp = null;
                }
                finish();
                break;
            case R.id.rel_upload:
                // A size of 1 means only the add tile is present, that is, no photo has been
                // chosen yet.
                if(imageItem.size() == 1 || uploadWorkText.getText().toString().isEmpty()){
                    Toast.makeText(UploadWorkActivity.this, "描述和图片不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    sendImage();
                }
                break;
            case R.id.bt_pz:
                autoObtainCameraPermission();
                break;
            case R.id.bt_xc:
                enterAlbum();
                break;
            case R.id.bt_qx:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system picker for external images; the result comes back as IMAGE_OPEN.
     */
    private void enterAlbum() {

        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, IMAGE_OPEN);
    }

    /**
     * Creates the target file first so fileUri is ready, then launches the camera only if both
     * CAMERA and READ_EXTERNAL_STORAGE are already granted. When either permission is missing it
     * requests both, and the camera is not started by this call.
     */
    private void autoObtainCameraPermission() {
        dialog.dismiss();

        saveFile();

        //权限申请
        if (ContextCompat.checkSelfPermission(UploadWorkActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(UploadWorkActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){  //权限还没有授予，需要在这里写申请权限的代码
            // A true rationale means the user has turned this permission down before, so a toast
            // says so before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UploadWorkActivity.this, Manifest.permission.CAMERA)) {
                CommonTools.showShortToast(this,"您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(UploadWorkActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }else { //有调起相机拍照。
            if (CommonTools.hasSdcard()) {
                if (fileUri == null) {
                    CommonTools.showShortToast(this, "无法创建照片文件");
                    return;
                }
                // A file Uri is used below API 24. From 24 on, a file Uri handed to another app
                // throws FileUriExposedException, so a FileProvider content Uri is used instead.
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(UploadWorkActivity.this, "com.obbelor.central.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(UploadWorkActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                CommonTools.showShortToast(this,"设备没有SD卡！");
            }
        }
    }

    /**
     * 新建文件保存剪切后的图像
     */
    private void saveFile() {
        // The file name is a random UUID, so each camera launch gets its own file. If creation
        // throws, fileUri stays null and the camera branch stops with a toast.
        FileUtils fileUtils = new FileUtils();
        fileUtils.creatSDDir(Constants.FILE_DIR);
        fileUri = null;
        try {
            fileUri =  fileUtils.createFileInSDCard(UUID.randomUUID()+".png",Constants.FILE_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful camera result. It reads the shot back through imageUri, scales it
     * with PhotoUtils.imageZoom, rewrites fileUri as PNG, and decodes that file into bmp. It then
     * keeps the scaled bitmap in mbmp and passes it to saveImage, which sets pathImage for
     * onResume.
     */
    private void showImages() {
        Bitmap bitmap = null;
        bitmap = PhotoUtils.getBitmapFromUri(imageUri, this);
        if(bitmap == null){
            return;
        }
        bitmap = PhotoUtils.imageZoom(bitmap, 300);

        FileOutputStream outStream = null;
        try {
            //图片一定要保存到这里才可以
            if(fileUri != null) {
                outStream = new FileOutputStream(fileUri);
                Log.i("PATH",fileUri.toString());
                // PNG is lossless, so the quality value of 80 has no effect on the output.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream)) {
                    outStream.flush();
                    outStream.close();
                }
                Log.i("file.getAbsolutePath()",fileUri.getAbsolutePath());
                pathTakePhoto = fileUri.getAbsolutePath();
                ShowPhotoByImageView(pathTakePhoto);
                mbmp = bitmap;
                saveImage(mbmp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks for confirmation before removing the photo at position. On confirm it refreshes the
     * grid and both counters; for example, 4 entries become 3, showing 2 selected and 4 left.
     */
    protected void DeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        imageItem.remove(position);	//删除
                        simpleAdapter.notifyDataSetChanged();
                        tv_select.setText(""+(imageItem.size()-1));         //被选取的图片数目，其中减掉0位置的为开始设置的1张图片
                        // Remaining slots are 7 minus the list size, so 3 entries leave 4 of the
                        // six slots free.
                        tv_rest.setText(""+(7 -imageItem.size()));
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 结果码不等于取消时候
        super.onActivityResult(requestCode, resultCode, intent);
        // A gallery pick loads the file into bmp and then saves a copy, which leaves pathImage set
        // for onResume.
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = intent.getData();

            // A Uri with an authority is a content Uri, so the file path is looked up in its DATA
            // column. Otherwise the Uri path itself is used as the file path.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(
                        uri,
                        new String[] { MediaStore.Images.Media.DATA },
                        null,
                        null,
                        null);
                //返回 没找到选择图片
                if (null == cursor) {
                    return;
                }
                //光标移动至开头 获取图片路径
                cursor.moveToFirst();

                ShowPhotoByImageView(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA)));

                // bmp here is the picture ShowPhotoByImageView has just decoded.
                saveImage(bmp);
            }else{
                ShowPhotoByImageView(uri.getPath());
                saveImage(bmp);
            }

        }
        // Only records the path here; onResume adds it to the grid.
        if (resultCode == RESULT_OK && requestCode == GET_DATA) {
            pathImage = intent.getStringExtra("pathProcess");

        }
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_REQUEST) {
            showImages();
        }
    }

    /**
     * Consumes pathImage, which onActivityResult or saveImage leaves behind, and appends one grid
     * entry for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //如果存在图片路径
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap bp = null;
            BitmapFactory.Options opts= new BitmapFactory.Options();
            // The decoder rounds this down to a power of two, so it samples by 4; a 4000 by 3000
            // photo becomes about 1000 by 750.
            opts.inSampleSize=5;
            bp=BitmapFactory.decodeFile(pathImage, opts);
            //生成图片hash
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", bp);
            map.put("pathImage", pathImage);
            imageItem.add(map);
            // A new adapter and binder are built for every added photo, and this one binds into
            // R.id.imageView_add.
            simpleAdapter=new SimpleAdapter(this,
                    imageItem, R.layout.griditem_addpic,
                    new String[]{"itemImage"},
                    new int[]{R.id.imageView_add});
            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Object data,
                                            String textRepresentation) {
                    if (view instanceof ImageView && data instanceof Bitmap) {
                        ImageView i = (ImageView) view;
                        i.setImageBitmap((Bitmap) data);
                        return true;
                    }
                    return false;
                }
            });

            grid_work_upload.setAdapter(simpleAdapter);
            simpleAdapter.notifyDataSetChanged();

            //刷新后释放防止手机休眠后自动添加
            pathImage = null;
            // The selected count leaves out the add tile at index 0.
            tv_select.setText(""+(imageItem.size()-1));         //选取的图片数量
            tv_rest.setText(""+(7-imageItem.size()));
        }
    }



    /**
     * Decodes the file at path into bmp, subsampled so that it fits the screen.
     */
    private void ShowPhotoByImageView(String path) {
        String path2 = path;
        if(path2 == null){
            // A null path shows a failure toast and finishes the activity.
            Toast.makeText(this, "载入图片失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        BitmapFactory.Options opts;
        try {
            opts = new BitmapFactory.Options();
            opts.outHeight = (int) Math.ceil(((double) opts.outHeight)
                    / screenHeight);
            opts.outWidth = (int) Math.ceil(((double) opts.outWidth)
                    / screenWidth);

            opts = new BitmapFactory.Options();
            // Reads only the dimensions here. They are the raw image size whatever inSampleSize
            // is, and this decode sets bmp to null.
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;	// 缩小1/2
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            bmp = BitmapFactory.decodeFile(path2, opts);
            // ww comes from the height and hh from the width, and the larger ratio becomes the
            // sample size. For a 4000 wide by 3000 high image on a 1080 by 1920 screen, ww is 2
            // and hh is 4, so it samples by 4. If both ratios are 1 or less, as for 800 by 600,
            // the earlier value of 2 stays and the result is 400 by 300.
            int ww = (int) Math.ceil(((double) opts.outHeight) / screenHeight);
            int hh = (int) Math.ceil(((double) opts.outWidth) / screenWidth);
            if (ww > 1 || hh > 1) {
                if (ww > hh) {
                    opts.inSampleSize = ww;
                } else {
                    opts.inSampleSize = hh;
                }
            }

            opts.inJustDecodeBounds = false;
            // Full decode with the chosen sample size; on an exception, bmp keeps whatever value
            // it last held.
            bmp = BitmapFactory.decodeFile(path2, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given bitmap when it is non-null, otherwise bmp, as a JPEG into DCIM, then sets
     * pathImage so onResume adds that copy to the grid.
     */
    private void saveImage(Bitmap mBitmap){
        try {

            Uri path = null;
            if(mBitmap == null){
                path = loadBitmap(bmp);
            }else{
                path = loadBitmap(mBitmap);
            }
            // Asks the media scanner to index the new JPEG so it appears in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(path);
            sendBroadcast(intent);
            // RESULT_OK with the new path is stored as this activity's result; the caller receives
            // it only when the activity later finishes, unless another setResult replaces it
            // first.
            Intent start = new Intent(UploadWorkActivity.this,UploadWorkActivity.class);
            start.putExtra("pathProcess", pathPicture);
            this.setResult(-1,start);

            // Reached only if loadBitmap succeeded, so pathImage never points at a file that
            // failed to write.
            pathImage = pathPicture;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 100 into the public DCIM directory, named by the current
     * time to the second. It stores the file's path in pathPicture and returns a file Uri for the
     * media scan.
     */
    public Uri loadBitmap(Bitmap bitmap)throws IOException {
            String saveTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // mkdir creates only this last directory level.
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File file = new File(appDir, saveTime + ".jpg");
            file.createNewFile();
            FileOutputStream outStream = null;
            outStream = new FileOutputStream(file);
            //清晰度更改
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();			//把任何即时写入都确保从内存中刷新到磁盘中去
            outStream.close();
            pathPicture = file.toString();
            Uri photoUri = Uri.fromFile(file);
            return photoUri;
    }

    /**
     * 发布作业
     */
    private void sendImage() {
        // Sized to the photo count; the add tile is the only entry without a real path.
        String[] paths = new String[imageItem.size() - 1];
        BitmapFactory.Options options =  new BitmapFactory.Options();

        int i = 0;
        options.inSampleSize = 10;  //缩放比
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds=true;  //你是从本地取得的 Bitmap并对其Option初始化后，设置其为true后。还得再其他地方还原为false.之后再取decode bmfile路径 得到的bitmap即为null;否则正常
        for (HashMap<String, Object> hashMap : imageItem) {
            // Each map has exactly one "pathImage" key, so i advances once per photo and fills
            // paths from index 0 upward.
            for(Map.Entry<String, Object> entry : hashMap.entrySet()){
                if(entry.getKey().equals("pathImage")){
                    if(entry.getValue().toString().equals("add_pic")){
                        continue;
                    }else{
                        paths[i] = entry.getValue().toString();
                        BitmapFactory.decodeFile(paths[i], options);
                        float w = options.outWidth;
                        float h = options.outHeight;
                        float ratio = w / h;
                        ratioList.add(ratio);
                        i++;


                    }
                }
            }
        }
        UploadWorkTask uploadImageTask  = new UploadWorkTask(this,this);
        uploadImageTask.execute(paths);
    }

    /**
     * 发布作业
     */
    private void addHomeWork() {
        Map params = new HashMap();
        params.put("remark", uploadWorkText.getText().toString());
        params.put("picIds", pic_s);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(GsonUtil.convertObject2Json(params), "utf-8");
            CommonSend.getInstance(this).CommonHttpRequest(stringEntity, UrlType.API_PUBLISH_WORKS, null, null,this,ActionType.PUBLISH_WORKS);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回图片路径
     * @param imgParam
     */
    @Override
    public void onCallback(String imgParam) {
        parseData(imgParam);
    }

    /**
     * 开始上传作业
     */
    private void parseData(String imgParam) {
        UploadWorksBean uploadWorksBean = (UploadWorksBean) GsonUtil.convertJson2Object(imgParam, UploadWorksBean.class, 65537);
        if (uploadWorksBean != null && uploadWorksBean.getCode() == 0) {
            List<UploadWorksEntity> data = uploadWorksBean.getData();
            if(data != null){
                pic_s = "";
                for(int i=0 ; i<data.size(); i++){
                    if(pic_s.equals("")){
                        pic_s = data.get(i).getId();
                    }else{
                        pic_s = pic_s + "," + data.get(i).getId();
                    }
                }
                addHomeWork();
            }
        }
    }

    /**
     * Ignores failed requests. It saves any access token returned, shows a dialog for the 4201,
     * 4105, 4041 and 4040 codes, and on code 0 for PUBLISH_WORKS sets the result and finishes.
     */
    public void onCompleted(String line, boolean isOk, ActionType type) {
        if (!isOk) {
            return;
        }
        // Several codes share one flow here, and the isFinishing checks keep dialogs from opening
        // on an activity that is already closing.
        CodeBean sendCodeBean = (CodeBean) GsonUtil.convertJson2Object(line, CodeBean.class, 65537);
        if(sendCodeBean.getAccessToken() != null){
            PrefUtils.putString(Constants.TOKEN, sendCodeBean.getAccessToken(), this);
        }

        // 4201 and 4105 show login_in_another and no_login in alterDialog, which can lead to
        // LoginActivity.
        if(4201 == sendCodeBean.getCode()){
            String vt = getString(R.string.login_in_another);
            if(!isFinishing()){
                alterDialog(vt);
            }
        }else if(4105 == sendCodeBean.getCode()){
            String vt = getString(R.string.no_login);
            if(!isFinishing()){
                alterDialog(vt);
            }
        } else if (4041 == sendCodeBean.getCode()) {
            String vt = getString(R.string.err_4041);
            if(!isFinishing()){
                CommonTools.accountNotAvaiableDialog(this, vt);
            }
        } else if (4040 == sendCodeBean.getCode()) {
            String vt = getString(R.string.err_4040);
            if(!isFinishing()){
                CommonTools.accountNotAvaiableDialog(this, vt);
            }
        } else if (0 == sendCodeBean.getCode()){
            switch (type) {
                case PUBLISH_WORKS:
                    System.out.println("onCompleted 作品发布成功");
                    // If isFromCode matches neither constant, the result stored earlier by
                    // saveImage, if any, is what the caller receives.
                    if(isFromCode.equals(Constants.UPLOAD_CODE_STUDENT_WORKS)){
                        Intent intent = new Intent();
                        intent.putExtra("upState","0");
                        setResult(Constants.REQUEST_CODE_STUDENT,intent);
                    }else if(isFromCode.equals(Constants.UPLOAD_CODE_MYWORKS)){
                        setResult(1111);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a non-cancelable prompt. Confirming broadcasts the "MainActivity" action, opens
     * LoginActivity and finishes this screen; cancel only closes the prompt.
     */
    private void alterDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent1=new Intent();
                intent1.setAction("MainActivity");
                sendBroadcast(intent1);
                Intent intent = new Intent(UploadWorkActivity.this, LoginActivity.class);
                startActivity(intent);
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

    /**
     * Consumes both the down and up events of the back key, so the default back handling never
     * runs. The bitmaps are recycled and the screen finished on the down event only.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {	//设置物理按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                //退出时释放所有Bitmap，有些时候bitmap不能被及时释放的情况下，叫它快点给我去死，防oom
                if(null != bmp) {
                    bmp.recycle();
                    bmp = null;
                }
                if(null != mbmp){
                    mbmp.recycle();
                    mbmp = null;
                }
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
