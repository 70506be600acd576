/*
 * Reuses the plan tab's paging with the review layout, URL and page size, and supplies its own
 * list and adapter through the two hooks.
 */
package com.obbelor.central.fragment;

import android.widget.BaseAdapter;

import com.obbelor.central.R;
import com.obbelor.central.adapter.CourseCommentAdapter;
import com.obbelor.central.entity.CommonHttpRequest;
import com.obbelor.central.entity.CourseComment;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的"评价"页：当前课程（Constants.COURSE_ID）的全部用户评价
 */
public class CourseCommentFragment extends CoursePlanFragment {
    /**
     * Assigned after the parent constructor runs, which is early enough because newAdapter is
     * first called in onCreateView.
     */
    private List<CourseComment> commentList = new ArrayList<CourseComment>();

    public CourseCommentFragment() {
        super(R.layout.fragment_course_comment, R.id.course_comment_list, R.id.course_comment_empty,
                UrlType.API_COURSECOMMENT_LIST, ActionType.GET_COURSE_COMMENT, Constants.PAGE_SIZE_NUM);
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new CourseCommentAdapter(getActivity(), commentList);
    }

    @Override
    protected List<?> addPage(CommonHttpRequest request) {
        List<CourseComment> page = request.getComment_sets();
        if (page != null) {
            commentList.addAll(page);
        }
        // Returned so the parent can tell a full page from the last one.
        return page;
    }
}
