/*
 * Shows the signed-in user's collected works as a two-column staggered grid, loaded one page at a
 * time from the server with pull-to-refresh and pull-up paging. The first page is requested when
 * the view is first built, and the pull gestures call getMyCollectWorks again after setting
 * currPage. The reply comes back through onCompleted, which clears or appends to
 * mMyCollectWorksList, feeds the adapter and decides from the page size whether pull-up stays
 * enabled. If the server reports a login problem, a confirm dialog sends the user to
 * LoginActivity.
 */
package com.obbelor.central.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbelor.centra.pullableview.PullToRefreshLayout;
import com.obbelor.centra.pullableview.PullableScrollView;
import com.obbelor.central.R;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.adapter.WorksCollectAdapter;
import com.obbelor.central.entity.MyWorks;
import com.obbelor.central.entity.MyWorksList;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class WorksCollectFragment extends Fragment {

    private View rootView;
    private PullableScrollView pull_refresh_scrollview;
    private RecyclerView recview_work_collect;
    private WorksCollectAdapter worksCollectAdapter;
    private ImageView img_work_no_collect;
    private PullToRefreshLayout pull_refresh_lay;
    private ProgressHUD mProgressHUD;
    /**
     * Every page received so far, in order; the adapter is given this list, so appending here is
     * what grows the grid.
     */
    private List<MyWorks> mMyCollectWorksList;
    /**
     * One-based page number sent with the next request; it is rolled back when a request fails.
     */
    private int currPage = 1;
    /**
     * Set only when the last page was full (20 or more items), so pull-up loads another page only
     * when more may exist.
     */
    private boolean allowPullUp = false;
    /**
     * The items of the most recent page only, as opposed to the accumulated list.
     */
    private List<MyWorks> worksList = new ArrayList<>();

    public WorksCollectFragment() {
        mMyCollectWorksList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so on later view creations the loading dialog, first
        // request and view setup are not repeated.
        if ( rootView == null ) {
            rootView = inflater.inflate(R.layout.fragment_works_collect, container, false);
            // The loading dialog is dismissed by onCompleted on any reply, or by the user
            // cancelling it.
            mProgressHUD = ProgressHUD.show(getActivity(), "正在加载……", false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mProgressHUD.dismiss();
                        }
                    });
            getMyCollectWorks();
            initView();
        }
        return rootView;
    }

    private void initView () {
        // The scroll view, the refresh layout and the empty-state image are looked up in the host
        // activity's layout rather than in rootView; only the grid comes from the fragment's own
        // view.
        pull_refresh_scrollview = (PullableScrollView) getActivity().findViewById(R.id.scrollView_works);
        // Called with true right after the lookup, before the refresh listener is attached.
        pull_refresh_scrollview.stopPullDown(true);
        pull_refresh_lay = (PullToRefreshLayout) getActivity().findViewById(R.id.refresh_view_works);
        pull_refresh_lay.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refreshing only reloads when the work-tab index stored in preferences is 1; it
                // then restarts from page 1, and onCompleted clears the list on that page.
                if ( PrefUtils.getInt(Constants.FRAGMENT_WORK_INDEX, 0, getActivity()) == 1 ) {
                    currPage = 1;
                    getMyCollectWorks();
                }
                // The refresh indicator is closed after a fixed one-second delay, whether or not
                // the request has finished or was even sent.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pull_refresh_lay.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up only fetches when the stored index is 1 and the previous page was full;
                // otherwise the gesture just ends after the delay below.
                if ( PrefUtils.getInt(Constants.FRAGMENT_WORK_INDEX, 0, getActivity()) == 1 && allowPullUp == true ) {
                    currPage++;
                    getMyCollectWorks();
                }
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pull_refresh_lay.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onScroll(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        recview_work_collect = (RecyclerView) rootView.findViewById(R.id.recylerview_works_collect);
        recview_work_collect.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recview_work_collect.setLayoutManager(staggeredGridLayoutManager);
        img_work_no_collect = (ImageView) getActivity().findViewById(R.id.image_no_work);
    }
    /**
     * Requests page currPage with the configured page size. The fragment is passed along with the
     * GET_MY_COLLECT_WORKS tag that onCompleted checks.
     */
    public void getMyCollectWorks() {
        CommonSend.getInstance(getActivity()).
                CommonHttpRequest(null,
                        UrlType.API_GET_MY_COLLECT_WORKS,
                        new String[]{ Constants.PAGE_COUNT, Constants.PAGE_SIZE},
                        new String[]{ String.valueOf(currPage), Constants.PAGE_SIZE_NUM_STR },
                        this, ActionType.GET_MY_COLLECT_WORKS);
    }

    /**
     * Handles a reply to getMyCollectWorks. The loading dialog is dismissed first, so it closes
     * even on the early returns below.
     */
    public void onCompleted(String pJsonData, boolean pIsSuccess, ActionType pAction){
        mProgressHUD.dismiss();
        // A reply that arrives after the tab was switched away finds the fragment removed.
        if (getActivity() == null) {
            return;
        }
        if (!pIsSuccess) {
            // Undoes the page increment from onLoadMore so the same page is asked for next time;
            // for example a failed page 3 sets currPage back to 2, and the next pull-up asks for 3
            // again.
            if ( pAction == ActionType.GET_MY_COLLECT_WORKS && currPage > 1 )
                currPage--;
            return;
        }
        MyWorksList myWorksList = (MyWorksList)GsonUtil.convertJson2Object(pJsonData, MyWorksList.class, 65537);
        if (myWorksList == null) {
            return;
        } else {
            // A token in the reply replaces the stored TOKEN preference, even when the code is not
            // 0.
            if ( myWorksList.getAccessToken()!= null )
                PrefUtils.putString(Constants.TOKEN, myWorksList.getAccessToken(), getActivity());

            // Code 0 is handled as success; 4201 and 4105 open the login dialog, and any other
            // code is ignored.
            if ( myWorksList.getCode() == 0){
                if ( myWorksList.getData() == null )
                    return;
                switch ( pAction ) {
                    case GET_MY_COLLECT_WORKS:
                        worksList = myWorksList.getData();
                        if ( worksList == null ) {
                            // A null page also turns off load-more. When earlier pages are already
                            // shown (allowPullUp was true), the grid is kept and no empty-state
                            // image appears.
                            pull_refresh_scrollview.stopLoadMore(false);
                            if( allowPullUp)
                                return;
                            img_work_no_collect.setImageDrawable(getResources().getDrawable(R.drawable.zanwushoucangzuopin));
                            img_work_no_collect.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Page 1 replaces the list and later pages append; for example 20 items on
                        // page 1 and then 5 on page 2 leave 25 items shown.
                        if ( currPage == 1 )
                            mMyCollectWorksList.clear();
                        mMyCollectWorksList.addAll(worksList);

                        // The adapter is created once, on the first successful reply, and is then
                        // updated in place.
                        if ( worksCollectAdapter == null) {
                            worksCollectAdapter = new WorksCollectAdapter(getActivity(), mMyCollectWorksList, this);
                            recview_work_collect.setAdapter(worksCollectAdapter);
                            System.gc();
                        } else {
                            worksCollectAdapter.setMlist(mMyCollectWorksList);
                            worksCollectAdapter.notifyDataSetChanged();
                            System.gc();
                        }
                        // The empty-state image reflects only the latest page, so an empty later
                        // page also shows it over the existing grid.
                        if ( worksList.isEmpty() ) {
                            img_work_no_collect.setImageDrawable(getResources().getDrawable(R.drawable.zanwushoucangzuopin));
                            img_work_no_collect.setVisibility(View.VISIBLE);
                        } else {
                            img_work_no_collect.setVisibility(View.GONE);
                        }
                        // A page of 20 or more allows one more pull-up; a shorter page is taken as
                        // the last. In the 20-then-5 example, load-more is off after page 2.
                        if ( worksList.size() >= 20) {
                            allowPullUp = true;
                            pull_refresh_scrollview.stopLoadMore(true);
                        } else {
                            allowPullUp = false;
                            pull_refresh_scrollview.stopLoadMore(false);
                        }
                        break;
                    default:
                        break;
                }
            } else if ( myWorksList.getCode() == 4201 ) {
                // Both login codes show the same dialog with a different message. It is skipped
                // while the activity is finishing, because a dialog cannot be shown on a closing
                // window.
                String tip = getString(R.string.login_in_another);
                if(!getActivity().isFinishing()) {
                    alterDialog(tip);
                }
            } else if ( myWorksList.getCode() == 4105 ) {
                String tip = getString(R.string.no_login);
                if(!getActivity().isFinishing()) {
                    alterDialog(tip);
                }

            }
        }
    }

    /**
     * On confirm, sends a broadcast with the action "MainActivity", opens LoginActivity and
     * finishes the host activity. Cancel only closes the dialog. The dialog cannot be dismissed
     * with back or an outside tap, so one of the two buttons must be pressed.
     */
    private void alterDialog(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(tip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("MainActivity");
                getActivity().sendBroadcast(intent);
                Intent mintent = new Intent(getActivity(), LoginActivity.class);
                startActivity(mintent);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
