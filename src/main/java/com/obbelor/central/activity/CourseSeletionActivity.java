/*
 * Shows a paged list of courses for one category, lets the user narrow the category through a
 * three-level cascading filter menu, and opens a detail screen for a tapped course. onCreate reads
 * the category from the starting Intent, builds the views, then sends two signed requests: one for
 * the category tree and one for the first page of courses. onCompleted parses the tree into the
 * firstItems menu, and onCompleted_a appends course pages to outsidecourseSetEntities, which the
 * adapter renders. currPage and isLoadOk are shared by the refresh, load-more and filter paths and
 * by the result handler, which treats a page under 20 items as the last.
 */
package com.obbelor.central.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.OutSideCourseRecommendListBean;
import com.obbelor.central.entity.OutSideCourseSetEntity;
import com.obbelor.central.net.NetUtil;
import com.obbelor.central.net.NetUtil_a;
import com.obbelor.central.refresh.XListView;
import com.obbelor.central.three.linkage.CascadingMenuFragment;
import com.obbelor.central.three.linkage.CascadingMenuViewOnSelectListener;
import com.obbelor.central.three.linkage.MenuItem;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.NetWorkHelper;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.PublicParameter;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类
 */
public class CourseSeletionActivity extends FragmentActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    private ImageView imag_search;
    private XListView listView_course_separate;
    private TextView tv_course_separate;
    private LinearLayout lin_setting_back, lin_seletion, liner, lin_no_course;// 返回键,筛选
    private ImageView img_seletion;//筛选图标

    /**
     * Category tree from the latest category response; onCompleted replaces it as a whole and
     * rebuilds the menu lists from it.
     */
    private List<DateBean> dateBeans = null;
    private Intent intent;
    /**
     * Title and icon id come from the starting Intent; the title is later overwritten by the name
     * of a picked filter entry.
     */
    private String category_Name, category_IconId;// 二级页面传来分类名字
    /**
     * Sent as course_type in every search; it starts as the Intent extra (0 when absent) and is
     * replaced by the id of the filter entry the user picks.
     */
    private int category_Id;// 二级页面传来分类id
    /**
     * Backing list of the adapter; it is cleared when page 1 arrives or a filter is picked, and
     * each later page is appended to it.
     */
    private List<OutSideCourseSetEntity> outsidecourseSetEntities;// 校外精品
    private CourseSeletionAdapter courseSeletionAdapter;
    /**
     * Request parameters kept as fields: getSearchCourse and getResourceImg overwrite them on each
     * call, and getCourseCategory also writes pw and sign1, so they only hold the values of the
     * latest request.
     */
    private String passWord, Region, Timestamp, Nonce, AccessToken, UserID, Signature, pw,
            outside_resource_id, imgs, sign1;// 参数

    private ProgressHUD mProgressHUD;// 进度条
    /**
     * 1-based number of the page last requested; onCompleted_a lowers it again when that request
     * fails.
     */
    private int currPage = 1;
    private Handler handler;
    /**
     * True while the last page came back with items and was not short; onLoadMore only asks for a
     * further page while it holds.
     */
    private boolean isLoadOk = true;
    /**
     * Non-null exactly while the filter menu is on screen, so showFragmentMenu uses it as its
     * toggle state.
     */
    private CascadingMenuFragment cascadingMenuFragment = null;// 级联菜单
    /**
     * Built by onCompleted; firstItems stays null until the category response is parsed, and the
     * second and third fields end up holding whichever lists were built last.
     */
    private ArrayList<MenuItem> firstItems;
    private ArrayList<MenuItem> secondItems;
    private ArrayList<MenuItem> thirdItems;
    /**
     * True only while the user drags the list by touch; idle and fling both reset it.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_course_seletion_layout);
        // The loading dialog stays up until one of the two result handlers dismisses it, or the
        // user cancels it.
        mProgressHUD = ProgressHUD.show(this, "正在加载……", false,
                new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        mProgressHUD.dismiss();
                    }
                });
        intent = getIntent();
        category_Name = intent.getStringExtra("category_Name");
        category_IconId = intent.getStringExtra("category_IconId");
        // Falls back to 0 when the starting Intent carries no id.
        category_Id = intent.getIntExtra("category_Id", 0);
        // initView must run before the requests, because the search result handler writes into the
        // list and adapter it creates.
        initView();
        getCourseCategory();
        getSearchCourse(1);
    }

    /**
     * Builds a signed query for one page of courses in the current category and posts it through
     * NetUtil_a; the parameter shadows the currPage field, so callers must update the field
     * themselves.
     */
    private void getSearchCourse(int currPage) {
        boolean flag = NetWorkHelper.isNetworkConnected(this);
        // Without a connection only a toast is shown and no request is sent.
        if (!flag) {
            CommonTools.showShortToast(this, "没有网络！");
            return;
        } else {
            passWord = PrefUtils.getString("loginPwd", "", this);
            Region = GlobalContants.Region;
            Timestamp = PublicParameter.getTimestamp();
            Nonce = PublicParameter.getNonce();
            AccessToken = PrefUtils.getString("token", "", this);
            UserID = PrefUtils.getString("uId", "", this);
            try {
                // A failure here is only printed, so pw keeps whatever an earlier call left in it.
                pw = EncryptUtils.MD5(passWord);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signature recipe: user id, then MD5 of the stored password, then the timestamp,
            // hashed with HMAC-SHA1 under hasKey, encrypted with AES-CBC under aesKey, and
            // URL-encoded for the query string.
            StringBuffer sb1 = new StringBuffer(UserID);
            sb1.append(pw);
            sb1.append(Timestamp);
            try {
                byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
                String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
                sign1 = URLEncoder.encode(sign);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // If signing threw, sign1 still holds the previous call's value, or null on the first
            // call.
            Signature = sign1;

            int pageCount = currPage;
            // Must stay in step with the 20 in onCompleted_a, which treats any page shorter than
            // this as the last one.
            int pageSize = 20;
            int address_type = 0;
            String url = "/Course/searchCourse?Region=" + Region + "&Timestamp="
                    + Timestamp + "&Nonce=" + Nonce + "&AccessToken="
                    + AccessToken + "&UserID=" + UserID + "&Signature="
                    + Signature + "&course_type="+ category_Id+ "&address_type="
                    + address_type + "&pageCount="
                    + pageCount + "&pageSize=" + pageSize ;

            // The URL is passed as a relative path with a null body; the API constant tags the
            // call so its response can be told apart.
            new NetUtil_a().sendPost_PutToServer(null, url,
                    Constants.API_SearchCourse, this);
        }
    }

    // 筛选
    public void onCompleted_a(String result, boolean isSuccess, String api) {
        // On failure the page counter is stepped back, e.g. a load-more that raised currPage to 3
        // drops it to 2, so the next load-more asks for page 3 again; page 1 is never lowered.
        if (!isSuccess) {
            CommonTools.showShortToast(this, "无法连接服务器");
            mProgressHUD.dismiss();
            if (currPage > 1) {
                currPage--;
            }
            return;
        } else {
            mProgressHUD.dismiss();
            // The response is parsed into a course list bean; anything but code 0 or a null bean
            // leaves the list untouched.
            OutSideCourseRecommendListBean mOutSideCourseRecommendListBean = (OutSideCourseRecommendListBean) GsonUtil
                    .convertJson2Object(result,
                            OutSideCourseRecommendListBean.class,
                            65537);
            if (mOutSideCourseRecommendListBean != null) {
                if (mOutSideCourseRecommendListBean.getCode() == 0) {
                    if (mOutSideCourseRecommendListBean.getCourseSets() != null) {
                        // Page 1 replaces the list, which is how a pull-to-refresh or a new filter
                        // discards old rows.
                        if (currPage == 1) {
                            outsidecourseSetEntities.clear();
                            courseSeletionAdapter.notifyDataSetChanged();
                        }
                        if (mOutSideCourseRecommendListBean.getCourseSets()
                                .size() > 0) {
                            for (int i = 0; mOutSideCourseRecommendListBean
                                    .getCourseSets().size() > i; i++) {
                                outsidecourseSetEntities
                                        .add(mOutSideCourseRecommendListBean
                                                .getCourseSets().get(i));
                            }
                            // Any non-empty page re-enables load-more, even after an earlier short
                            // page disabled it.
                            isLoadOk = true;
                            courseSeletionAdapter.notifyDataSetChanged();
                        }
                        // A short page ends paging: with 45 courses the pages hold 20, 20 and 5,
                        // and the third sets isLoadOk to false; an empty page counts as short too.
                        if (mOutSideCourseRecommendListBean.getCourseSets()
                                .size() < 20) {
                            isLoadOk = false;
                            listView_course_separate.startLoadOVER();
                        }
                    }else {
                        // A null course set shows the empty-result panel, and rows already in the
                        // list stay on screen.
                        lin_no_course.setVisibility(View.VISIBLE);//无搜索课程
                    }
                }
            }

            Log.e("筛选课程结果", result);
        }
    }

    /**
     * Requests the course category tree with the same signature recipe as getSearchCourse; its
     * locals shadow the fields except pw and sign1, which it shares, and unlike the search it
     * sends even without a network check.
     */
    private void getCourseCategory() {
        {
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
            StringBuffer sb1 = new StringBuffer(UserID);
            sb1.append(pw);
            sb1.append(Timestamp);
            try {
                byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
                String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
                sign1 = URLEncoder.encode(sign);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String Signature = sign1;

            String aa = "/Course/getCourseCategory?Region=" + Region
                    + "&Timestamp=" + Timestamp + "&Nonce=" + Nonce
                    + "&AccessToken=" + AccessToken + "&UserID=" + UserID
                    + "&Signature=" + Signature;
            // Sent through NetUtil rather than NetUtil_a; its response is the category tree that
            // onCompleted turns into the filter menu.
            new NetUtil().sendPost_PutToServer(null, aa,
                    Constants.API_GetCourseCategory, this);
        }
    }

    /**
     * Binds views and listeners, creates the Handler that delays refresh and load-more, and sets
     * up the course list with pull-to-refresh and pull-to-load both on.
     */
    private void initView() {
        handler = new Handler();
        lin_no_course = (LinearLayout) findViewById(R.id.lin_no_course);//无课
        lin_setting_back = (LinearLayout) findViewById(R.id.lin_setting_back);
        lin_setting_back.setOnClickListener(this);
        tv_course_separate = (TextView) findViewById(R.id.tv_course_separate);
        // The title starts as the category name from the Intent.
        tv_course_separate.setText(category_Name);

        imag_search = (ImageView) findViewById(R.id.imag_search);
        imag_search.setOnClickListener(this);

        lin_seletion = (LinearLayout) findViewById(R.id.lin_seletion);
        lin_seletion.setOnClickListener(this);
        img_seletion = (ImageView) findViewById(R.id.img_seletion);

        dateBeans = new ArrayList<DateBean>();

        listView_course_separate = (XListView) findViewById(R.id.listView_course_separate);
        listView_course_separate.setPullLoadEnable(true);
        listView_course_separate.setPullRefreshEnable(true);//可下拉刷新
        listView_course_separate.setXListViewListener(this);
        // The list is created before the adapter is attached, since the adapter reads it for every
        // count and row.
        outsidecourseSetEntities = new ArrayList<OutSideCourseSetEntity>();
        courseSeletionAdapter = new CourseSeletionAdapter(this);
        listView_course_separate.setAdapter(courseSeletionAdapter);

        liner = (LinearLayout) findViewById(R.id.liner);

        // Tracks the scroll state in scrollFlag: a touch drag sets it, and idle or fling clears
        // it.
        listView_course_separate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (listView_course_separate.getLastVisiblePosition() == (listView_course_separate.getCount() - 1)) {

                        }
                        if (listView_course_separate.getFirstVisiblePosition() == 0) {

                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Loads a course cover into the given ImageView from a signed resource URL whose resource_id
     * is the outside_resource_id field, so the caller must set that field just before calling.
     */
    private void getResourceImg(ImageView imageView) {
        {
            passWord = PrefUtils.getString("loginPwd", "", this);
            Region = GlobalContants.Region;
            Timestamp = PublicParameter.getTimestamp();
            Nonce = PublicParameter.getNonce();
            AccessToken = PrefUtils.getString("token", "", this);
            UserID = PrefUtils.getString("uId", "", this);
            try {
                pw = EncryptUtils.MD5(passWord);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuffer sb1 = new StringBuffer(UserID);
            sb1.append(pw);
            sb1.append(Timestamp);
            try {
                byte[] en = EncryptUtils.HmacSHA1Encrypt(sb1.toString(), GlobalContants.hasKey);
                String sign = EncryptUtils.AES_CBC_P5_Encrypt(en, GlobalContants.aesKey);
                sign1 = URLEncoder.encode(sign);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Signature = sign1;
            // Built the same way as the search query, but prefixed with the server address and
            // handed to Picasso instead of being posted.
            String aa = "/resource/getResource?Region=" + Region + "&Timestamp="
                    + Timestamp + "&Nonce=" + Nonce + "&AccessToken="
                    + AccessToken + "&UserID=" + UserID + "&Signature="
                    + Signature + "&resource_id=" + outside_resource_id;
            String img1 = Constants.SERVER_UL;
            StringBuffer sb2 = new StringBuffer(img1);
            sb2.append(aa);
            // Because each call draws a fresh timestamp and nonce, every bind of a row produces a
            // different image URL.
            imgs = sb2.toString();
            Picasso.with(this).load(imgs).into(imageView);
        }
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currPage = 1;
                getSearchCourse(currPage);
                listView_course_separate.stopRefresh();
                // Re-enables pull-to-load, which onLoadMore may have turned off after a short
                // page.
                listView_course_separate.setPullLoadEnable(true);
                courseSeletionAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // E.g. after page 2 came back with 20 items, isLoadOk is true, currPage goes to 3
                // and page 3 is requested.
                if (isLoadOk) {
                    currPage++;
                    getSearchCourse(currPage);
                    listView_course_separate.stopRefresh();
                    listView_course_separate.setPullLoadEnable(true);
                    courseSeletionAdapter.notifyDataSetChanged();
                } else {
                    listView_course_separate.stopRefresh();
                    listView_course_separate.setPullLoadEnable(false);
                }
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_setting_back:
                finish();
                break;

            case R.id.lin_seletion:
                showFragmentMenu();//筛选
                // Opening or closing the filter also hides the empty-result panel.
                lin_no_course.setVisibility(View.GONE);//无课
                break;

            case R.id.imag_search:
                // Replaces the intent field that onCreate read its extras from; the extras were
                // already copied out, so nothing reads the old one again.
                intent = new Intent(this, SearchCourseActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 校外精品适配器
    public class CourseSeletionAdapter extends BaseAdapter {
        /**
         * Context used to inflate rows and to start the detail screens.
         */
        private Context context;

        public CourseSeletionAdapter(Context context) {
            this.context = context;
        }

        // 指定集合的长度
        @Override
        public int getCount() {
            // Count, items and ids all come straight from the activity's outsidecourseSetEntities,
            // so the adapter holds no copy of its own.
            return outsidecourseSetEntities.size();
        }

        // 返回索引对应的对象
        @Override
        public Object getItem(int arg0) {
            return outsidecourseSetEntities.get(arg0);
        }

        // 返回对象的ID
        @Override
        public long getItemId(int arg0) {
            // The row id is just the position.
            return arg0;
        }

        // 把每一个Item的界面布局成我们想要的样式
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Reuses a recycled row through its ViewHolder tag, or inflates a new one, then fills
            // it from the course at this position and sets its image and click target.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.outside_school_course_item_layout, null);
                holder.img_outside_cr_rec = (ImageView) convertView
                        .findViewById(R.id.img_outside_cr_rec);//数据图标
                holder.tv_outside_book_name = (TextView) convertView
                        .findViewById(R.id.tv_outside_book_name);//课程名称
                holder.tv_outside_book = (TextView) convertView
                        .findViewById(R.id.tv_outside_book);//机构名称
                holder.tv_price = (TextView) convertView
                        .findViewById(R.id.tv_price);//价格
                holder.tv_outside_enroll_num = (TextView) convertView
                        .findViewById(R.id.tv_outside_enroll_num);//注册人数
                // Storing the holder in the tag lets a recycled row skip the view lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OutSideCourseSetEntity outSideCourseSetEntity = outsidecourseSetEntities
                    .get(position);
            holder.tv_outside_book_name.setText(outSideCourseSetEntity
                    .getCourseName());
            holder.tv_outside_book.setText(outSideCourseSetEntity.getOrgName());
            String price = String.valueOf(outSideCourseSetEntity.getPrice());
            holder.tv_price.setText(price);
            String outside_enroll = String.valueOf(outSideCourseSetEntity
                    .getEnrollment_num());
            holder.tv_outside_enroll_num.setText(outside_enroll);
            // The cover URL field is handed to getResourceImg through the shared
            // outside_resource_id field, so these two lines must stay in this order.
            outside_resource_id = outSideCourseSetEntity.getCover_url();
            getResourceImg(holder.img_outside_cr_rec);
            // A price above 0 opens the outside-school details screen; a price of 0 or less opens
            // the own-school details screen. The listener is set on every bind, so a recycled row
            // always opens its current course.
            if (outSideCourseSetEntity.getPrice() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context,
                                OutSideSchoolCourseDetailsActivity.class);
                        // The two detail screens expect different extra keys: courseId and pic_url
                        // here, Course_ID and Pic_Url below.
                        intent.putExtra("courseId", outSideCourseSetEntity
                                .getCourse_id());
                        intent.putExtra("pic_url",
                                outSideCourseSetEntity.getCover_url());
                        context.startActivity(intent);
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context,
                                OurSchoolCourseDetailsActivity.class);
                        intent.putExtra("Course_ID", outSideCourseSetEntity
                                .getCourse_id());
                        intent.putExtra("Pic_Url",
                                outSideCourseSetEntity.getCover_url());
                        context.startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's views so they are looked up only once, when the row is inflated.
         */
        public final class ViewHolder {
            private ImageView img_outside_cr_rec;// 图片
            private TextView tv_outside_book_name, tv_outside_book, tv_price,
                    tv_outside_enroll_num;
        }
    }

    //筛选
    private void showFragmentMenu() {
        // Toggles the filter menu: when none is shown it creates one from firstItems and places it
        // in the liner container with the up icon; otherwise it removes it, clears the field and
        // restores the down icon.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (cascadingMenuFragment == null) {
            img_seletion.setImageResource(R.drawable.icon_up);
            cascadingMenuFragment = CascadingMenuFragment.getInstance();
            // If the category response has not been parsed yet, firstItems is still null when it
            // is handed to the menu.
            cascadingMenuFragment.setMenuItems(firstItems);
            cascadingMenuFragment
                    .setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            fragmentTransaction.replace(R.id.liner, cascadingMenuFragment);
        } else {
            img_seletion.setImageResource(R.drawable.icon_down_white);
            fragmentTransaction.remove(cascadingMenuFragment);//从Fragment控制器中移除指定的Fragment
            cascadingMenuFragment = null;
        }
        // One transaction covers either branch, so showing and hiding each take a single commit.
        fragmentTransaction.commit();
    }

    /**
     * Inflates the shared main menu into the options menu; returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Applies a filter pick: it closes the menu, adopts the picked entry's id and name as the
     * current category, and restarts paging from page 1.
     */
    class NMCascadingMenuViewOnSelectListener implements
            CascadingMenuViewOnSelectListener {
        @Override
        public void getValue(MenuItem area) {
            // The menu is still showing at this point, so this call takes the remove branch and
            // closes it.
            showFragmentMenu();
            Log.e("DDD", "-----------------" + area.getId());
            // Already done by showFragmentMenu above; repeating it keeps the toggle state closed.
            cascadingMenuFragment = null;
            img_seletion.setImageResource(R.drawable.icon_down_white);
            // The "全部" entries carry ids -11, -22 and -33, so picking one sends that negative id
            // as course_type.
            category_Id = area.getId();
            tv_course_separate.setText(area.getName());
            currPage = 1;
            isLoadOk = true;
            listView_course_separate.setPullLoadEnable(true);
            // Paging state is reset before the request so that the page-1 response replaces the
            // list instead of appending to it.
            getSearchCourse(1);
            outsidecourseSetEntities.clear();
            courseSeletionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success, parses the category tree and rebuilds the three menu levels from it; on failure
     * it shows a toast and dismisses the loading dialog.
     */
    public void onCompleted(String result, boolean isSuccess, String api) {
        if (!isSuccess) {
            CommonTools.showShortToast(this, "无法连接服务器");
            mProgressHUD.dismiss();
            return;
        } else {
            Log.e("getCourseCategory_result", result);
            CourseCategoryBean categoryBean = (CourseCategoryBean) GsonUtil
                    .convertJson2Object(result, CourseCategoryBean.class,
                            65537);
            // Any category data hides the empty-result panel.
            if (categoryBean.getData() != null)
                lin_no_course.setVisibility(View.GONE);//无课
            dateBeans = categoryBean.getData();
            if (dateBeans != null && dateBeans.size() > 0) {
                // 设置三层级联
                thirdItems = new ArrayList<MenuItem>();
                // Every level begins with a "全部" entry (-33 first, -22 second, -11 third), so the
                // user can pick a whole branch instead of a leaf.
                thirdItems.add(new MenuItem(-11, "全部", null, null));
                secondItems = new ArrayList<MenuItem>();
                secondItems.add(new MenuItem(-22, "全部", null, thirdItems));
                firstItems = new ArrayList<MenuItem>();
                firstItems.add(new MenuItem(-33, "全部", secondItems, thirdItems));
                // Example: a top category A with sub-categories B (children C1, C2) and D (no
                // children) gives firstItems [全部, A], A's second list [全部, B, D], B's third list
                // [全部, C1, C2] and D's third list [全部].
                for (int k = 0; k < dateBeans.size(); k++) {
                    thirdItems = new ArrayList<MenuItem>();
                    thirdItems.add(new MenuItem(-11, "全部", null, null));
                    secondItems = new ArrayList<MenuItem>();
                    secondItems.add(new MenuItem(-22, "全部", null, thirdItems));
                    for (int j = 0; j < dateBeans.get(k).getSubCategory().size(); j++) {
                        thirdItems = new ArrayList<MenuItem>();
                        thirdItems.add(new MenuItem(-11, "全部", null, null));
                        for (int i = 0; i < dateBeans.get(k).getSubCategory()
                                .get(j).getSubCategory().size(); i++) {
                            thirdItems.add(new MenuItem(dateBeans.get(k)
                                    .getSubCategory().get(j).getSubCategory()
                                    .get(i).getId(), dateBeans.get(k)
                                    .getSubCategory().get(j).getSubCategory()
                                    .get(i).getName(), null, null));
                        }
                        secondItems.add(new MenuItem(dateBeans.get(k)
                                .getSubCategory().get(j).getId(), dateBeans
                                .get(k).getSubCategory().get(j).getName(),
                                null, thirdItems));
                    }
                    // The first-level item is linked to the third list built last for it: the list
                    // of its last sub-category, or just [全部] when it has none.
                    firstItems.add(new MenuItem(dateBeans.get(k).getId(),
                            dateBeans.get(k).getName(), secondItems, thirdItems));
                }
            }

            for (int i = 0; firstItems != null && i < firstItems.size(); i++) {
                MenuItem menuItem = firstItems.get(i);
                for (int j = 0; j < menuItem.getSecondItems().size(); j++) {
                    MenuItem menuItemj = menuItem.getSecondItems().get(j);
                    for (int k = 0; k < menuItemj.getThirdItems().size(); k++) {
                        MenuItem menuItemk = menuItemj.getThirdItems().get(k);
                    }
                }
            }
        }
    }
}
