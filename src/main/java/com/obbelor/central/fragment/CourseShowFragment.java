/*
 * Shows a two-column grid of course cards for one of the home page's course tabs. The list can
 * arrive through setDataList before or after the view exists. onCreateView builds the view, grid
 * and adapter once and keeps them, and showList pushes the current list into the adapter and
 * toggles the empty-state view. onDestroyView only detaches the kept view from its parent, so the
 * same view can be returned again on the next onCreateView.
 */
package com.obbelor.central.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbelor.central.R;
import com.obbelor.central.adapter.OrderRecommendedItemAdapter;
import com.obbelor.central.entity.SingleCourseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页课程标签（校内课、校外课、常规课）之一：两列的课程卡片，数据由HomeFragment通过setDataList给出
 */
public class CourseShowFragment extends Fragment {
    private View rootView;
    private OrderRecommendedItemAdapter courseAdapter;
    private List<SingleCourseInfo> dataList = new ArrayList<SingleCourseInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the same instance with its
        // adapter and data intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_show, container, false);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.course_show_list);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The home page scrolls as a whole, so the grid lays out all its cards.
            recyclerView.setNestedScrollingEnabled(false);
            courseAdapter = new OrderRecommendedItemAdapter(getActivity());
            courseAdapter.setFromMain();
            recyclerView.setAdapter(courseAdapter);
            showList();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the cached rootView be added to a new container later, since Android
        // refuses to add a view that still has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * May arrive before the view exists; the list is then shown when it is created.
     */
    public void setDataList(List<SingleCourseInfo> list) {
        // The list must not be null, because showList reads isEmpty on it.
        dataList = list;
        if (courseAdapter != null) {
            showList();
        }
    }

    private void showList() {
        courseAdapter.setList(dataList);
        rootView.findViewById(R.id.course_show_empty).setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
