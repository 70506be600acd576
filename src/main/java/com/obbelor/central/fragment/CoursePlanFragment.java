/*
 * Lists every item of the course stored under COURSE_ID by requesting pages one after another.
 * onCreateView builds the list and starts the first request. onCompleted appends each reply's page
 * through the addPage hook and asks for the next page while pages come back full, then shows the
 * empty view if nothing arrived. Subclasses change only the layout ids, request type and page
 * size, and supply their own list through newAdapter and addPage. Session error codes open a
 * dialog that leads to the login screen.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.ClassPlanAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CoursePlan;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的"课程安排"页：当前课程（Constants.COURSE_ID）的全部课次
 */
public class CoursePlanFragment extends Fragment {
    /**
     * Page size of the plan tab; the comment tab passes its own.
     */
    private static final int PAGE_SIZE = 20;
    private final int layoutId, listId, emptyId, pageSize;
    private final UrlType urlType;
    private final ActionType actionType;
    private View rootView;
    private ProgressHUD mProgressHUD;
    private BaseAdapter listAdapter;
    private List<CoursePlan> planList = new ArrayList<CoursePlan>();
    /**
     * Next page to request; it starts at 1 and only grows.
     */
    private int currPage = 1;

    public CoursePlanFragment() {
        this(R.layout.fragment_course_plan, R.id.course_plan_list, R.id.course_plan_empty,
                UrlType.API_GetCourseClassInfo, ActionType.GET_COURSE_PLAN, PAGE_SIZE);
    }

    /**
     * For another tab that lists all pages of the current course's items in the same way (CourseCommentFragment).
     */
    CoursePlanFragment(int layoutId, int listId, int emptyId, UrlType urlType, ActionType actionType, int pageSize) {
        this.layoutId = layoutId;
        this.listId = listId;
        this.emptyId = emptyId;
        this.urlType = urlType;
        this.actionType = actionType;
        this.pageSize = pageSize;
    }

    /** The adapter over this tab's list. */
    protected BaseAdapter newAdapter() {
        return new ClassPlanAdapter(getActivity(), planList);
    }

    /** Adds the reply's page to this tab's list and returns it (null when the reply has none). */
    protected List<?> addPage(CommonHttpRequest request) {
        List<CoursePlan> page = request.getClassInfoList();
        if (page != null) {
            planList.addAll(page);
        }
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so returning to the tab reuses it
        // and the pages are not fetched again.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);
            listAdapter = newAdapter();
            ListView listView = (ListView) rootView.findViewById(listId);
            listView.setFocusable(false);
            listView.setAdapter(listAdapter);
            mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressHUD.dismiss();
                }
            });
            getPage();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old container so the next onCreateView can attach it
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    private void getPage() {
        // Sends the course id, current page and page size, with this fragment passed as the
        // receiver of the reply.
        CommonSend.getInstance(getActivity()).CommonHttpRequest(null, urlType,
                new String[]{"course_id", Constants.PAGE_COUNT, Constants.PAGE_SIZE},
                new String[]{PrefUtils.getString(Constants.COURSE_ID, "", getActivity()), String.valueOf(currPage), String.valueOf(pageSize)},
                this, actionType);
    }

    public void onCompleted(String result, boolean isSuccess, ActionType action) {
        // Dismissed on every reply, including failures and the first of several pages.
        mProgressHUD.dismiss();
        // A detached fragment has no activity, so late replies are dropped.
        if (!isSuccess || getActivity() == null) {
            return;
        }
        CommonHttpRequest request = (CommonHttpRequest) GsonUtil.convertJson2Object(result, CommonHttpRequest.class, 65537);
        if (request == null) {
            return;
        }
        // Any token in the reply replaces the stored one before the code is checked.
        if (request.getAccessToken() != null) {
            PrefUtils.putString(Constants.TOKEN, request.getAccessToken(), getActivity());
        }
        if (request.getCode() == 0) {
            List<?> page = addPage(request);
            if (page != null) {
                listAdapter.notifyDataSetChanged();
            }
            // The tab shows every item, so a full page is followed by the next one.
            if (page != null && page.size() >= pageSize) {
                // With pageSize 20, a reply of 20 items requests page 2; a reply of 7 ends the
                // fetch.
                currPage++;
                getPage();
            } else if (listAdapter.isEmpty()) {
                // Reached only after the last page, and only when no page added anything, so the
                // empty view replaces the list.
                rootView.findViewById(listId).setVisibility(View.GONE);
                rootView.findViewById(emptyId).setVisibility(View.VISIBLE);
            }
        } else if (request.getCode() == 4201) {
            // A finishing activity can no longer show a dialog window, so the prompt is skipped.
            if (!getActivity().isFinishing()) {
                alterDialog(getString(R.string.login_in_another));
            }
        } else if (request.getCode() == 4105) {
            if (!getActivity().isFinishing()) {
                alterDialog(getString(R.string.no_login));
            }
        }
    }

    private void alterDialog(String message) {
        // Not cancelable, so the user must choose; confirming broadcasts the MainActivity action,
        // opens LoginActivity and finishes the host screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent broad = new Intent();
                broad.setAction("MainActivity");
                getActivity().sendBroadcast(broad);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                dialog.dismiss();
                getActivity().finish();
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

    @Override
    public void onResume() {
        super.onResume();
        // Using the runtime class name makes the comment tab report CourseCommentFragmentScreen
        // rather than the plan tab's name.
        MobclickAgent.onPageStart(getClass().getSimpleName() + "Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName() + "Screen");
    }
}
