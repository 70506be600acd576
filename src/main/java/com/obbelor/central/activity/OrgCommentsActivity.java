/*
 * Shows the org's comment scores and its comments, one page at a time. onCreate fills the score
 * line from the extras, binds commentList to the adapter and asks for page 1. Each reply appends
 * its page to that same list, updates the scores and decides whether more pages exist. The scroll
 * listener asks for the next page once the last row is in view. openScreen and succeeded are
 * shared with the album and campus screens.
 */
package com.obbelor.central.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrgCommentAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.OrgCommentInfo;
import com.obbelor.central.entity.OrgCommentList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构的全部评价：评分概况和分页加载的评价列表，滑到底部加载下一页
 */
public class OrgCommentsActivity extends BaseActivity {
    private ProgressHUD mProgressHUD;
    private OrgCommentAdapter commentAdapter;
    /**
     * commentList backs the adapter: pages are appended to it in place and notifyDataSetChanged
     * redraws the rows, so the list object must stay the same one.
     */
    private List<OrgCommentInfo> commentList = new ArrayList<OrgCommentInfo>();
    /**
     * currPage is the page last requested, starting at 1. isLoading blocks new requests while one
     * is pending, and hasMore stays false until a reply brings a full page.
     */
    private int currPage = 1;
    private boolean isLoading, hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressHUD = openScreen(this, R.layout.activity_org_comments, "评价");
        showScores(getIntent().getIntExtra(Constants.COMMENT_COUNT, 0),
                getIntent().getDoubleExtra(Constants.ENVIRONMENT_SCORE, 0),
                getIntent().getDoubleExtra(Constants.TEACHER_SCORE, 0),
                getIntent().getDoubleExtra(Constants.TEACHING_SCORE, 0));
        commentAdapter = new OrgCommentAdapter(this);
        commentAdapter.setCommentsList(commentList);
        ListView listView = (ListView) findViewById(R.id.org_comments_list);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires again and again while the end is in view; the isLoading check
                // limits this to one request at a time, and totalItemCount > 0 skips the empty
                // list shown before any data arrives.
                if (hasMore && !isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    currPage++;
                    getComments();
                }
            }
        });
        getComments();
    }

    /**
     * Opens one of the org's list screens (also OrgAlbumActivity, OrgCampusActivity): its layout under a title bar with a
     * back button, and the loading dialog, which is returned for the reply to close.
     */
    static ProgressHUD openScreen(final BaseActivity screen, int layoutId, String title) {
        // The feature request has to come before setContentView, because Android throws when a
        // window feature is requested after content is added.
        screen.requestWindowFeature(Window.FEATURE_NO_TITLE);
        screen.setContentView(layoutId);
        ((TextView) screen.findViewById(R.id.screen_title)).setText(title);
        screen.findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.finish();
            }
        });
        StatusBarCompat.setTopViewLayout(screen);
        StatusBarCompat.setStatusBarColor(screen);
        // The dialog is shown here and returned; each caller dismisses it in its onCompleted.
        return ProgressHUD.show(screen, "正在加载……", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the reply's token and, when the reply says the user signed in elsewhere (4201) or is not signed in (4105),
     * offers the login again; true when the reply succeeded (code 0).
     */
    static boolean succeeded(BaseActivity screen, String accessToken, int code) {
        // Any token in the reply is stored, even when the code reports a failure.
        if (accessToken != null) {
            PrefUtils.putString(Constants.TOKEN, accessToken, screen);
        }
        // No dialog is opened on a finishing screen. Example: code 4105 on a live screen shows the
        // no_login message and returns false.
        if (code == 4201 && !screen.isFinishing()) {
            screen.alterDialog(screen.getString(R.string.login_in_another), screen);
        } else if (code == 4105 && !screen.isFinishing()) {
            screen.alterDialog(screen.getString(R.string.no_login), screen);
        }
        return code == 0;
    }

    /**
     * Each score is printed to one decimal; for example, 12 comments with scores 4.5, 4.0 and 3.75
     * show as 12, 4.5, 4.0 and 3.8.
     */
    private void showScores(int count, double environment, double teacher, double teaching) {
        ((TextView) findViewById(R.id.org_comments_scores)).setText(String.format("共%d条评价    环境 %.1f    师资 %.1f    教学 %.1f",
                count, environment, teacher, teaching));
    }

    private void getComments() {
        // isLoading is set before sending and cleared in onCompleted, so at most one page request
        // is pending at a time.
        isLoading = true;
        CommonSend.getInstance(this).CommonHttpRequest(null, UrlType.API_GetOrgComments_v21,
                new String[]{"OrgId", Constants.PAGE_COUNT, Constants.PAGE_SIZE},
                new String[]{PrefUtils.getString(Constants.ORG_ID, "", this), String.valueOf(currPage), String.valueOf(Constants.PAGE_SIZE_NUM)},
                this, ActionType.GET_ORG_COMMENT);
    }

    @Override
    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        mProgressHUD.dismiss();
        isLoading = false;
        if (!isSuccess) {
            // On failure the page number goes back, so the next scroll asks for the same page
            // again; page 1 is never rolled back below 1.
            if (currPage > 1) {
                currPage--;
            }
            return;
        }
        CommonHttpRequest request = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
        if (request == null || !OrgCommentsActivity.succeeded(this, request.getAccessToken(), request.getCode())) {
            return;
        }
        OrgCommentList feedback = request.getOrg_feedback();
        List<OrgCommentInfo> page = feedback == null ? null : feedback.getCommentList();
        // Scores in the reply replace the ones passed in the extras.
        if (feedback != null) {
            showScores(feedback.getComment_num(), feedback.getEnvironment_score(), feedback.getTeacher_score(), feedback.getTeaching_score());
        }
        // A full page means another may follow; a shorter one ends the list.
        hasMore = page != null && page.size() >= Constants.PAGE_SIZE_NUM;
        if (page != null) {
            commentList.addAll(page);
            commentAdapter.notifyDataSetChanged();
        }
        // The empty view appears only when no page has brought any comment; a later empty page
        // leaves the existing rows on screen.
        if (commentList.isEmpty()) {
            findViewById(R.id.org_comments_list).setVisibility(View.GONE);
            findViewById(R.id.org_comments_empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
