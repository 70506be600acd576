package com.obbelor.central.back;

import com.obbelor.central.entity.CourseDetail;
import com.obbelor.central.net.ActionType;

/**
 * 机构列表字段默认值详情
 */

public interface CallBack {

    /**
     * 点机构item弹窗
     *
     * @param orgId 机构id
     * @param lng   经度
     * @param name  机构名称
     * @param image 机构图片
     * @param type  0文化活动 1曲艺2体育 弹窗布局不同用到
     */
    void onSetOrgCallback(String orgId, double lng, String name, String image, int type);

    /**
     * 直接跳转机构详情不走弹窗
     *
     * @param id    机构id
     * @param url   跳转地址
     * @param image 机构图片
     */
    void onUrlCallback(String id, String url, String image);

    //底部侧滑
    void onRedCallback(int red);

    //跳转
    void onJumpCallback(int type);

    //点击底部ll跳转
    void onBottomCallback(CourseDetail entity);

    //网络请求结果回调
    void onCompleted(String result, boolean isSuccess, ActionType action);
}
