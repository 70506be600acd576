/*
 * Shows the signed-in user's QR card. onCreate binds the views and initView fills the name, phone,
 * school and grade/class text from Intent extras. initView also builds a URL from two stored
 * preferences and hands it to BitmapHelper.createQCode with imgErweima; afterwards the card
 * container is sized from the screen's pixel dimensions. Tapping btn_search opens a bottom dialog
 * whose save button passes the card layout to ScannerUtils and shows the reported result as a
 * toast through SaveListener. The dialog is created on first open and reused, while its two
 * buttons are looked up again on every open.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbelor.central.R;
import com.obbelor.central.utils.BitmapHelper;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ScannerUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

/**
 * One onClick switch, keyed on view id, serves both the bound header buttons and the buttons
 * inside the dialog.
 */
public class MyQRCodeActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.img_search)
    ImageView img_search;
    @BindView(R.id.btn_search)
    LinearLayout btn_search;
    @BindView(R.id.btn_back)
    LinearLayout btn_back;
    @BindView(R.id.textview_name)
    TextView textviewName;
    @BindView(R.id.linear_img)
    LinearLayout linear_img;
    @BindView(R.id.textView_phone)
    TextView textViewPhone;
    @BindView(R.id.textview_school)
    TextView textviewSchool;
    @BindView(R.id.textView_class)
    TextView textViewClass;
    @BindView(R.id.img_erweima)
    ImageView imgErweima;

    /**
     * Looked up from the freshly inflated dialog view on each saveDialog call, so they stay null
     * until the dialog has been opened once.
     */
    private Button btn_cancle;
    private Button btn_save;

    /**
     * Raw Intent extras, any of which may be null; initView turns className and graName into empty
     * strings when they are missing, empty or a placeholder literal.
     */
    String sName;
    String phone;
    String school_Name;
    String className;
    String graName;
    /**
     * Set in initView to the stored sign URL followed by "userid=" and the stored user id.
     */
    private String qrCodeUrl = "";

    /**
     * Created lazily by saveDialog and then reused; its content view is replaced on every open.
     */
    private Dialog dialog;
    //定义屏幕的宽度
    int width;
    //定义屏幕的高度
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ewm_code);
        // Binding has to happen before initView, which dereferences the annotated fields right
        // away.
        ButterKnife.bind(this);
        initView();

        // Full display size in pixels, read only to size the card container linear_img.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        BitmapHelper.layoutView(linear_img, width, height);
    }

    private void initView() {
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        img_search.setBackgroundResource(R.drawable.ty_point);
        textTitle.setText(R.string.my_qr_code);
        sName = getIntent().getStringExtra("sName");
        phone = getIntent().getStringExtra("phone");
        school_Name = getIntent().getStringExtra("school_Name");
        className = getIntent().getStringExtra("className");
        graName = getIntent().getStringExtra("graName");
        textviewName.setText(sName);
        textViewPhone.setText(phone);

        // The school line is visible only for a non-null, non-empty value that differs from the
        // placeholder literal; otherwise GONE removes it from the layout.
        if (school_Name != null && !school_Name.equals("未找到学校") && !school_Name.equals("")) {
            textviewSchool.setText(school_Name);
            textviewSchool.setVisibility(View.VISIBLE);

        } else {
            textviewSchool.setVisibility(View.GONE);
        }

        // Normalising to "" lets the later checks test only equals(""); grade treats two
        // placeholder literals as empty and class treats one.
        if (graName == null || graName.equals("") || graName.equals("未找到年级") || graName.equals("选择年级")) {
            graName = "";
        }

        if (className == null || className.equals("") || className.equals("未找到班级")) {
            className = "";
        }

        // Covers all four combinations: both empty hides the line; grade "G3" with class "C2"
        // shows "G3/C2"; a single non-empty value is shown alone.
        if (graName.equals("") && className.equals("")) {
            textViewClass.setVisibility(View.GONE);

        } else {
            textViewClass.setVisibility(View.VISIBLE);

            if (!graName.equals("") && !className.equals("")) {
                textViewClass.setText(graName + "/" + className);
            }

            if (graName.equals("") && !className.equals("")) {
                textViewClass.setText(className);
            }

            if (!graName.equals("") && className.equals("")) {
                textViewClass.setText(graName);
            }
        }

        // Both preferences default to "", so with nothing stored the URL is just "userid=".
        String userId = PrefUtils.getString(Constants.USER_ID, "", this);
        String url = PrefUtils.getString(Constants.SIGNURL, "", this);

        qrCodeUrl = url + "userid=" + userId;
        Log.i("qrCodeUrl==", qrCodeUrl);

        BitmapHelper.createQCode(this, qrCodeUrl, imgErweima);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The onResume/onPause calls to MobclickAgent are paired, so each foreground period is
        // bracketed for analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.btn_search: // 保存
                saveDialog();
                break;
            // The cancel and save ids only get this listener inside saveDialog, so by the time
            // they are clicked the dialog already exists.
            case R.id.btn_cancle: // 取消
                dialog.dismiss();
                break;
            case R.id.btn_save: // 保存图片
                // Passes linear_img, the whole card rather than just the QR image, together with
                // sName and a fixed title. The result text comes back through SaveListener as a
                // toast, and the dialog is dismissed immediately without waiting for it.
                ScannerUtils.saveQrCodeToGallery(this, linear_img, ScannerUtils.ScannerType.RECEIVER,
                        sName, "课后三点半二维码", new SaveListener() {
                            @Override
                            public void saveBack(String result) {

                                CommonTools.showShortToast(MyQRCodeActivity.this, result);
                            }
                        });

                dialog.dismiss();
                break;
        }
    }


    /**
     * @Description 保存结果回调
     */
    public interface SaveListener {
        /**
         * Receives the message text that onClick shows as a short toast.
         */
        void saveBack(String result);
    }


    /**
     * 保存二维码Dialog
     */

    private void saveDialog() {
        // A new view is inflated on every call, so the button fields set below always refer to the
        // dialog content currently shown.
        View view = getLayoutInflater().inflate(R.layout.pop_save_qrcode,
                null);
        if (dialog == null) {
            dialog = new Dialog(MyQRCodeActivity.this, R.style.dialog);
        }
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 控制dialog的位置
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes back to the dialog's window so the position and size take
        // effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Both buttons route their clicks to this activity's onClick.
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
    }

}
