/*
 * Shows a paged list of comments for one activity item and lets the user post a new comment.
 * onCreate reads the item id and comment count from the launching Intent, builds the views, then
 * requests page 1. Pull-to-refresh resets currPage to 1 and load-more raises it. onCompleted
 * handles the replies for both request types and tells them apart by ActionType. Page 1 replaces
 * commentList while later pages append to it, and isLoadOk decides whether load-more sends another
 * request. A successful post reloads page 1, clears the input box and sets isToComment, so that
 * the back button finishes with result code 1009.
 */
package com.obbelor.central.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.central.R;
import com.obbelor.central.adapter.ActFeedbackAdapter;
import com.obbelor.central.entity.ActivityFeedBackBean;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ActivityCommentActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView_act_comment;
    private List<ActivityFeedBackBean.DataEntity> commentList;
    private ActFeedbackAdapter actFeedbackAdapter;
    /**
     * One-based page number sent as Constants.PAGE_COUNT; the value 1 also tells onCompleted to
     * clear the list before adding the reply.
     */
    private int currPage = 1;
    /**
     * Checked by onLoadMore; while false, pulling up only closes the spinner and sends no request.
     */
    private boolean isLoadOk = true;
    private PullToRefreshLayout refresh_act_comment;
    private ImageView no_data;
    /**
     * Read once from the Intent for the title; it is not updated after a post succeeds.
     */
    private int feedbackNum = 0;
    private boolean isToComment = false;//用来判断是否有添加评论
    private RelativeLayout rel_publish;
    private EditText edit_comment;
    /**
     * Stays 0 when the launching Intent carries no "actId" extra, and 0 is then sent in both
     * requests.
     */
    private int actId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        //得到传递过来的所需数据
        commentList = new ArrayList<ActivityFeedBackBean.DataEntity>();
        Intent intent = getIntent();
        feedbackNum = intent.getIntExtra("feedbackNum",0);
        actId = intent.getIntExtra("actId",0);
        initView();
        // Runs after initView because onCompleted uses the adapter and the no_data view that
        // initView sets up.
        getCommentList();
    }

    private void initView() {
        TextView titleTextView = (TextView) this.findViewById(R.id.textTitle);
        titleTextView.setText("评论  (" + feedbackNum +"条)");
        refresh_act_comment = (PullToRefreshLayout)findViewById(R.id.refresh_act_comment);
        listView_act_comment = (ListView) findViewById(R.id.listView_act_comment);
        refresh_act_comment.setOnRefreshListener(new OnPullRefreshListener());
        //返回按钮
        LinearLayout layout_back = (LinearLayout) this.findViewById(R.id.btn_back);
        layout_back.setOnClickListener(this);
        refresh_act_comment.setOnRefreshListener(new OnPullRefreshListener());
        actFeedbackAdapter = new ActFeedbackAdapter(this);
        //设置适配器
        listView_act_comment.setAdapter(actFeedbackAdapter);

        no_data = (ImageView) this.findViewById(R.id.no_data);

        StatusBarCompat.setTopViewLayout(ActivityCommentActivity.this);
        StatusBarCompat.setStatusBarColor(ActivityCommentActivity.this);

        rel_publish = (RelativeLayout) this.findViewById(R.id.rel_publish);
        edit_comment =(EditText) this.findViewById(R.id.edit_comment);
        //发布按钮置灰
        ((TextView) this.findViewById(R.id.tv_publish)).setTextColor(getResources().getColor(R.color.gray_50));
        ((TextView) this.findViewById(R.id.tv_publish)).setTextColor(getResources().getColor(R.color.gray_50));
        // Stays disabled until EditTextLisener sees at least one character.
        rel_publish.setEnabled(false);
        //编辑框的监听
        edit_comment.addTextChangedListener(new EditTextLisener());
        //自动弹出软键盘
        popupInputMethodWindow(edit_comment);
        edit_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit_comment.setSingleLine(false);
        edit_comment.setHorizontallyScrolling(false);
        edit_comment.setFocusable(true);
        rel_publish.setOnClickListener(this);
    }

    /**
     * 请求评论列表
     **/
    public void getCommentList() {
        CommonSend commonSend = CommonSend.getInstance(this);
        int pageCount = currPage;
        // Values pair with the names below by position, e.g. actId 12 on page 2 sends actId=12,
        // the page count 2 and the page size Constants.PAGE_SIZE_NUM.
        String[] paramsValue = {String.valueOf(actId), String.valueOf(pageCount), String.valueOf(Constants.PAGE_SIZE_NUM)};
        String[] paramsName = {"actId", Constants.PAGE_COUNT, Constants.PAGE_SIZE};
        commonSend.CommonHttpRequest(null, UrlType.API_ActFeedback, paramsName, paramsValue, this, ActionType.GET_ActFeedback);
    }

    /**
     * 添加活动的评论请求
     */
    private void addActFeedback(String comment) {
        // The post goes as a JSON body built from this map and encoded as UTF-8, with no query
        // parameters.
        Map map = new HashMap();
        map.put("actId", actId);
        map.put(Constants.CONTENT, comment);
        StringEntity entity = null;
        try {
            entity = new StringEntity(GsonUtil.convertObject2Json(map), "utf-8");
            CommonSend commonSend = CommonSend.getInstance(this);
            commonSend.CommonHttpRequest(entity, UrlType.API_AddActComment, null, null, this, ActionType.ADD_ACT_COMMENT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared callback for both request types. A failed transport returns with no UI change, and
     * a failed comment load-more steps currPage back so that page is requested again.
     */
    public void onCompleted(String result, boolean success, ActionType type) {
        if (!success) {
            if (type == ActionType.GET_ActFeedback && currPage > 1) {
                // For example, a load-more that moved from page 2 to page 3 and then failed puts
                // currPage back to 2, so the next pull asks for page 3 again.
                currPage--;
            }
            return;
        }
        // Every reply is parsed first into CodeBean for the shared code, token and message fields,
        // and the list reply is parsed again into its own bean below.
        CodeBean code = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class, 65537);
        // A returned token is stored even when the code below is not 0.
        if (code.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, code.getAccessToken(), this);
        }
        if (code.getCode() == 0) {
            switch (type) {
                case GET_ActFeedback:
                    ActivityFeedBackBean mActivityCommentBean = (ActivityFeedBackBean) GsonUtil.convertJson2Object(result, ActivityFeedBackBean.class, 65537);
                    // Clearing on page 1 makes both pull-to-refresh and the reload after a post
                    // replace the list instead of appending to it.
                    if (currPage == 1) {
                        commentList.clear();
                    }
                    if (mActivityCommentBean.getData() != null) {
                        commentList.addAll(mActivityCommentBean.getData());
                        actFeedbackAdapter.setList(commentList);
                    }
                    // commentList is created in onCreate and never set to null, so only the size
                    // check decides whether the empty-state image shows.
                    if (commentList == null || commentList.size() <= 0) {
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        no_data.setVisibility(View.GONE);
                        isLoadOk = true;
                        // The test uses the total number of comments held so far, e.g. 12 comments
                        // after page 1 set isLoadOk to false and load-more stops.
                        if (commentList.size() < 20) {
                            isLoadOk = false;
                        } else {
                            isLoadOk = true;
                        }
                    }
                    break;
                case ADD_ACT_COMMENT:
                    CommonTools.showShortToast(ActivityCommentActivity.this, "添加评论成功");
                    //刷新评论列表
                    currPage = 1;
                    getCommentList();
                    // Read by the back button, which then finishes with result code 1009.
                    isToComment = true;
                    //关闭键盘
                    hideKeyBord(ActivityCommentActivity.this);
                    //将发布按钮不可点击
                    ((TextView) findViewById(R.id.tv_publish)).setTextColor(getResources().getColor(R.color.gray_50));
                    rel_publish.setEnabled(false);
                    //将输入框清空
                    edit_comment.setText("");
            }
        } else if (code.getCode() == 4201) {
            String msg = getString(R.string.login_in_another);
            if (!this.isFinishing()) {
                alterDialog(msg);
            }
        }else if (code.getCode()==4105){
            String msg = getString(R.string.no_login);
            if (!this.isFinishing()) {
                alterDialog(msg);
            }
        } else {
            // Any other code shows the server's message as a toast.
            CommonTools.showShortToast(ActivityCommentActivity.this, code.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回键
                // The result code 1009 is set only after a successful post; otherwise the caller
                // gets the default result.
                if(isToComment){
                    setResult(1009);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.rel_publish:
                //提交评论(调用添加活动评论接口)
                addActFeedback(edit_comment.getText().toString().trim());
                break;
        }
    }

    /**
     * 编辑框的监听
     */
    class EditTextLisener implements TextWatcher {
        /**
         * Set by onTextChanged, which the framework calls before afterTextChanged, so
         * afterTextChanged reads the current text from it.
         */
        private CharSequence temp;//当前文本
        private int nowNumber = 0;
        /**
         * Length limit in characters checked in afterTextChanged.
         */
        private int MaxNum = 50;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null)
                return;
            //当前字数
            nowNumber = s.length();
            //文本框有内容时，发布按钮可以点击
            if (nowNumber > 0) {
                ((TextView) findViewById(R.id.tv_publish)).setTextColor(getResources().getColor(R.color.publish_color_selector));
                rel_publish.setEnabled(true);
            } else {
                ((TextView) findViewById(R.id.tv_publish)).setTextColor(getResources().getColor(R.color.gray_50));
                rel_publish.setEnabled(false);
            }
            // The cursor position is read before any deletion so that it can be restored after
            // setText.
            selectionStart = edit_comment.getSelectionStart();
            selectionEnd = edit_comment.getSelectionEnd();
            // Above 50 characters, the character just before the cursor (the one just typed) is
            // removed and a toast is shown; e.g. a 51st character typed at the end is deleted,
            // leaving 50. The setText call runs this watcher again, but then the text is within
            // the limit.
            if (temp.length() > MaxNum) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                edit_comment.setText(s);
                edit_comment.setSelection(tempSelection);
                //提示字数过多
                CommonTools.showShortToast(ActivityCommentActivity.this, "评论字数过多");
            }
        }
    }


    /**
     * 弹出需要重新登录的提示框
     */

    private void alterDialog(String msg) {
        // The dialog cannot be dismissed with the back key, so the user must choose one of the two
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends a broadcast with action "MainActivity", opens LoginActivity and
                // closes this screen, while cancelling only closes the dialog.
                Intent intent1 = new Intent();
                intent1.setAction("MainActivity");
                sendBroadcast(intent1);
                Intent intent = new Intent(ActivityCommentActivity.this, LoginActivity.class);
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
        AlertDialog hiDialog = builder.create();
        hiDialog.show();
    }

    class OnPullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refreshing always restarts at page 1.
            currPage = 1;
            getCommentList();
            // This runs before the reply arrives; the list itself is updated later in onCompleted
            // through setList.
            actFeedbackAdapter.notifyDataSetChanged();
            // The spinner closes after a fixed 1000 ms whether or not the reply has arrived. The
            // Handler is created on the main thread, so the callback runs there.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_act_comment.refreshFinish(0);//刷新结束后的状态。
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (isLoadOk) {
                // The page number is raised before the request is sent; onCompleted lowers it
                // again if the request fails.
                currPage++;
                getCommentList();
                actFeedbackAdapter.notifyDataSetChanged();
            }
            // The spinner is closed even when isLoadOk blocked the request.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refresh_act_comment.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

        @Override
        public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

        }
    }

    //友盟
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics is told when the page is resumed here and when it is paused in onPause.
        MobclickAgent.onResume(ActivityCommentActivity.this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ActivityCommentActivity.this);
    }
}
