/*
 * Shows a paid order's details taken from the launching intent, loads the order's cover image and
 * a list of related courses, and lets the user close the screen, delete the order or open an
 * evaluation screen. Every server call builds the same signed query (region, timestamp, nonce,
 * access token, user ID, signature) from stored preferences. Images go through Picasso straight
 * from a resource URL. The related list and the delete request go out through NetUtil_a and
 * NetUtil_b with this activity as the target, and their replies are handled in onCompleted_a and
 * onCompleted_b.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseRecommendListBean;
import com.obbelor.central.entity.CourseSetEntity;
import com.obbelor.central.net.NetUtil_a;
import com.obbelor.central.net.NetUtil_b;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 我的-已支付
 */
public class AlreadyPaidActivity extends Activity implements View.OnClickListener {

    /**
     * Obtained in initView and used by onCompleted_a to build one row view per recommended course.
     */
    private LayoutInflater inflater;

    private ImageView img_order_picture;
    private String school_name;
    private String teacher_name;
    private String course_name;
    private String order_price;
    private String pay_price;
    private String org_telphone;
    private String creat_time;
    private TextView tv_wc_course_name;
    private TextView tv_create_time;
    private TextView tv_wc_ks;
    private TextView tv_wc_techer_name;
    private TextView tv_wc_school;
    private TextView tv_ev_money;
    private TextView tv_order_date;
    private TextView tv_sf_moeny;
    private TextView tv_wc_telphone;
    private Button bt_tb_evaluate;
    private LinearLayout linearLayout_evaluated;
    private LinearLayout lin_about_course;
    /**
     * First holds the launching intent, then is overwritten by each outgoing intent this screen
     * starts.
     */
    private Intent intent;

    private String pic_url;
    /**
     * pw and sign1 are scratch values shared by all four signing methods; each call recomputes
     * them before building its URL.
     */
    private String pw;
    private String sign1;
    private String course_id;
    /**
     * Starts as an empty list in initView and is replaced by the server's list in onCompleted_a.
     */
    private List<CourseSetEntity> courseRecommenDataBeans;
    /**
     * Cover resource id of the recommended course currently being added; onCompleted_a sets it
     * right before each getImage call, which reads it.
     */
    private String cover_url;
    private Button bt_del_order;
    private String class_num;
    private String order_id;
    private String class_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_already_paid_layout);
        // Every extra is read as a String, so a missing one leaves its field null.
        intent = getIntent();
        course_name = intent.getStringExtra("course_name");
        class_num = intent.getStringExtra("class_num");
        teacher_name = intent.getStringExtra("teacher_name");
        school_name = intent.getStringExtra("school_name");
        order_price = intent.getStringExtra("order_price");
        pay_price = intent.getStringExtra("pay_price");
        org_telphone = intent.getStringExtra("org_telphone");
        creat_time = intent.getStringExtra("creat_time");
        pic_url = intent.getStringExtra("pic_url");
        course_id = intent.getStringExtra("course_id");
        class_time = intent.getStringExtra("class_time");
        order_id = intent.getStringExtra("order_id");
        // initView must run first: getOrderImage loads into img_order_picture, and the
        // related-list reply needs inflater and lin_about_course, all of which initView sets up.
        initView();
        getOrderImage();
        getRelativeRecommendList();
    }

    /**
     * 关联课程推荐
     */
    private void getRelativeRecommendList() {
        // The signature comes from the stored login password's MD5, appended after the user ID and
        // followed by the timestamp, then passed through HmacSHA1Encrypt with hasKey and
        // AES_CBC_P5_Encrypt with aesKey.
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            // URL-encoding keeps characters such as '+', '/' or '=' in the encrypted text from
            // breaking the query string.
            sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;
        // Asks for the first page of six related courses, so the query ends with
        // course_id=<id>&pageCount=1&pageSize=6.
        int pageCount = 1;
        int pageSize = 6;
        String url = "/Course/RelativeRecommendList?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&" +
                "course_id=" + course_id + "&pageCount=" + pageCount + "&pageSize=" + pageSize;
        NetUtil_a netUtil = new NetUtil_a();
        // The entity is null because every parameter travels in the query string.
        netUtil.sendPost_PutToServer(null, url, Constants.API_RelativeRecommendList, this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_wc_course_name = (TextView) findViewById(R.id.tv_wc_course_name);
        tv_wc_course_name.setText(course_name);
        tv_wc_ks = (TextView) findViewById(R.id.tv_wc_ks);
        // For class_num "12" this reads "共12课时"; if the extra is missing, Java string
        // concatenation inserts "null".
        tv_wc_ks.setText("共" + class_num + "课时");
        tv_wc_techer_name = (TextView) findViewById(R.id.tv_wc_techer_name);
        tv_wc_techer_name.setText(teacher_name);
        tv_wc_school = (TextView) findViewById(R.id.tv_wc_school);
        tv_wc_school.setText(school_name);
        tv_ev_money = (TextView) findViewById(R.id.tv_ev_money);
        tv_ev_money.setText(order_price);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        // The view named for the order date shows the class_time extra.
        tv_order_date.setText(class_time);
        tv_sf_moeny = (TextView) findViewById(R.id.tv_sf_moeny);
        tv_sf_moeny.setText(pay_price);
        tv_wc_telphone = (TextView) findViewById(R.id.tv_wc_telphone);
        tv_wc_telphone.setText(org_telphone);
        // The creation time goes to the view with id tv_time.
        tv_create_time = (TextView) findViewById(R.id.tv_time);
        tv_create_time.setText(creat_time);
        linearLayout_evaluated = (LinearLayout) findViewById(R.id.linearLayout_evaluated);
        linearLayout_evaluated.setOnClickListener(this);

        lin_about_course = (LinearLayout) findViewById(R.id.lin_about_course);

        bt_del_order = (Button) findViewById(R.id.bt_del_order);
        bt_del_order.setOnClickListener(this);

        bt_tb_evaluate = (Button) findViewById(R.id.bt_tb_evaluate);
        bt_tb_evaluate.setOnClickListener(this);

        img_order_picture = (ImageView) findViewById(R.id.img_order_picture);

        // An empty list stays in place until onCompleted_a receives a valid reply.
        courseRecommenDataBeans = new ArrayList<CourseSetEntity>();

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View view) {
        // Tapping the header layout closes the screen, the delete button sends the delete request,
        // and the evaluate button opens ImmediatelyActivity.
        switch (view.getId()) {
            case R.id.linearLayout_evaluated:
                finish();
                break;
            case R.id.bt_del_order:
                delOrder();
                break;
            case R.id.bt_tb_evaluate:
                // The incoming extras were already copied into fields in onCreate, so replacing
                // intent loses nothing this class reads later; note that the picture extra key
                // here is "Pic_Url".
                intent = new Intent(this, ImmediatelyActivity.class);
                intent.putExtra("course_id", course_id);
                intent.putExtra("Pic_Url", pic_url);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除已完成订单的方法
     */
    private void delOrder() {

        // Signs the request exactly as getRelativeRecommendList does, with a fresh timestamp and
        // nonce.
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            sign1 = URLEncoder.encode(EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;
        // Reads the same "uId" preference as UserID above.
        String UserId = PrefUtils.getString("uId", "", this);
        String url = "/orderpay/cancelDelOrder?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserId + "&Signature=" + Signature;

        // The body is a JSON object carrying order_id and type "del", sent as a UTF-8
        // StringEntity; only its creation can throw the caught UnsupportedEncodingException.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("order_id", order_id);
        parameters.put("type", "del");
        try {
            StringEntity entity = new StringEntity(GsonUtil.convertObject2Json(parameters), "utf-8");
            NetUtil_b netUtil = new NetUtil_b();
            // The activity is the callback target; onCompleted_b handles the reply.
            netUtil.sendPost_PutToServer(entity, url, Constants.API_CancelDelOrder, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the related-course reply: on a transport failure it shows a toast; otherwise it
     * parses the body and appends one clickable row per course to lin_about_course.
     */
    public void onCompleted_a(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(this, "无法连接服务器");
        } else {
            Log.e("关联_result", result);
            final CourseRecommendListBean mOurCourseRecommendListBean = (CourseRecommendListBean) GsonUtil.convertJson2Object(result, CourseRecommendListBean.class, 65537);
            // A null parse, a non-zero code or a missing course list adds nothing; an empty list
            // also adds nothing.
            if (mOurCourseRecommendListBean != null && mOurCourseRecommendListBean.getCode() == 0 && mOurCourseRecommendListBean.getCourseSets() != null) {
                courseRecommenDataBeans = mOurCourseRecommendListBean.getCourseSets();
                for (int i = 0; i < courseRecommenDataBeans.size(); i++) {
                    // Rows are inflated without a parent and appended, so a second successful
                    // reply would add more rows instead of replacing the first ones.
                    View convertView = inflater.inflate(R.layout.gridview_item_layout, null);
                    ImageView imageView_re_pic = (ImageView) convertView.findViewById(R.id.imageView_re_pic);
                    TextView textView_re_coursename = (TextView) convertView.findViewById(R.id.textView_re_coursename);
                    TextView textView_re_price = (TextView) convertView.findViewById(R.id.textView_re_price);
                    final CourseSetEntity courseSetEntity = courseRecommenDataBeans.get(i);
                    textView_re_coursename.setText(courseSetEntity.getCourseName());
                    textView_re_price.setText("￥" + courseSetEntity.getPrice());
                    // getImage reads cover_url rather than taking it as an argument, so this
                    // assignment must come just before the call for each row.
                    cover_url = courseSetEntity.getCover_url();
                    getImage(imageView_re_pic);
                    //单击监听，控制浏览界面
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 将传递过来的数据传递过去
                            if (courseSetEntity.getPrice() > 0) {
                                intent = new Intent(AlreadyPaidActivity.this, OutSideSchoolCourseDetailsActivity.class);
                                intent.putExtra("courseId", courseSetEntity.getCourse_id());
                                startActivity(intent);
                            }
                        }
                    });
                    lin_about_course.addView(convertView);
                }
            }
        }
    }

    /**
     * Success here means only that the request completed; the body is logged and not parsed, so
     * the screen closes whatever the server answered.
     */
    public void onCompleted_b(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(this, "无法连接服务器");
        } else {
            Log.e("删除==订单已完成_result", result);
            finish();
        }
    }

    /**
     * 获取图片
     */
    public void getOrderImage() {
        // Signs the same way as the other requests, so each image URL carries its own timestamp
        // and nonce.
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;

        // The resource is addressed by pic_url from the intent, and the full URL is
        // Constants.SERVER_UL followed by this signed path.
        String aa = "/resource/getResource?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&resource_id=" + pic_url;
        String img1 = Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(img1);
        sb2.append(aa);
        String imgs = sb2.toString();
        // The moren drawable shows while loading and stays if the load fails.
        Picasso.with(this).load(imgs).placeholder(R.drawable.moren).error(R.drawable.moren).into(img_order_picture);
    }

    /**
     * Builds the same signed resource URL as getOrderImage but takes the resource id from the
     * cover_url field, loads into the given row image, and uses course_img as the placeholder and
     * error image.
     */
    private void getImage(ImageView imageView_re_pic) {
        String passWord = PrefUtils.getString("loginPwd", "", this);
        String Region = GlobalContants.Region;
        String Timestamp = PublicParameter.getTimestamp();
        String Nonce = PublicParameter.getNonce();
        String AccessToken = PrefUtils.getString("token", "", this);
        String UserID = PrefUtils.getString("uId", "", this);

        try {
            pw = EncryptUtils.MD5(passWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb1 = new StringBuffer(UserID).append(pw).append(Timestamp);
        try {
            byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
            String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
            sign1 = URLEncoder.encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Signature = sign1;

        String aa = "/resource/getResource?Region=" + Region + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce +
                "&AccessToken=" + AccessToken + "&UserID=" + UserID + "&Signature=" + Signature + "&resource_id=" + cover_url;
        String img1 = Constants.SERVER_UL;
        StringBuffer sb2 = new StringBuffer(img1);
        sb2.append(aa);
        String imgs = sb2.toString();
        // Picasso loads asynchronously, so each row's image fills in after the row has already
        // been added.
        Picasso.with(this).load(imgs).placeholder(R.drawable.course_img).error(R.drawable.course_img).into(imageView_re_pic);
    }
}
