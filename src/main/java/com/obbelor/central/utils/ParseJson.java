/*
 * Parses server replies and cached data. Three helpers read a single field from a JSON reply and
 * fall back to a default when the field is missing or the text is not valid JSON. One rebuilds the
 * course category tree from the preferences cache, and one turns a payment reply into a message
 * naming the affected course. The field readers swallow parse errors; the other two map text to
 * beans through GsonUtil.
 */
package com.obbelor.central.utils;

import android.content.Context;

import com.obbelor.central.R;
import com.obbelor.central.entity.CourseCategoryBean;
import com.obbelor.central.entity.CoursesMessage;
import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.OrderBasicBean;
import com.obbelor.central.entity.ThreeCategory;
import com.obbelor.central.entity.TwoCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParseJson {

    /**
     * 解析请求是否成功
     * @param json
     * @return
     */
    public static boolean parseReqSuccess(String json){
        // True only when the key code exists and reads as the string "0"; any other value, a
        // missing key or unparsable JSON yields false.
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if( jsonObject.has("code") && "0".equals(jsonObject.getString("code"))){
                flag = true;
            }
        } catch ( Exception e) {
            return false;
        }
        return flag;
    }

    public static String parseErrorCode (String json) {
        // Defaults to "0" both when resultCode is absent and when the JSON can't be parsed, so
        // callers cannot tell those cases from a real "0".
        String resultCode = "0";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ( jsonObject.has("resultCode") ) {
                resultCode = jsonObject.getString("resultCode");
            }
        } catch (Exception e) {
        }

        return resultCode;
    }

    public static String parseMsgType(String json) {
        // Empty string when msgType is absent or the JSON is invalid.
        String msgType = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ( jsonObject.has("msgType") ) {
                msgType = jsonObject.getString("msgType");
            }
        } catch (Exception e) {
        }

        return msgType;
    }

    /**
     * Returns null when no category JSON has been cached under COURSE_CATEGORY_RESULT. The tree is
     * parsed fresh on each call, so the entries added below never pile up across calls.
     */
    public static List<DateBean> parseClassResult(Context context) {
        List<DateBean> datas = null;
        String json = PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", context);
        CourseCategoryBean courseCategoryBean;
        if ( json != null && !json.equals("")) {
            courseCategoryBean = (CourseCategoryBean) GsonUtil.convertJson2Object(json, CourseCategoryBean.class, 65537);
            datas = courseCategoryBean.getData();
            // 每个二级分类下添加“全部”
            for ( int i = 0; i < datas.size(); i++) {
                List<TwoCategory> firstLevel = datas.get(i).getSubCategory();
                if ( firstLevel != null) {
                    for ( int j = 0; j < firstLevel.size(); j++) {
                        List<ThreeCategory> secondLevel = firstLevel.get(j).getSubCategory();
                        if ( secondLevel != null) {
                            // Appends a 全部 entry at the end, carrying the parent's tree id, so
                            // selecting it stands for the whole second-level category. A null
                            // child list is replaced by a new list holding just that entry.
                            secondLevel.add(secondLevel.size(), new ThreeCategory("全部", firstLevel.get(j).getTree_id()));
                        } else {
                            List<ThreeCategory> subList = new ArrayList<ThreeCategory>();
                            subList.add(new ThreeCategory("全部", firstLevel.get(j).getTree_id()));
                            firstLevel.get(j).setSubCategory(subList);
                        }
                    }
                }
            }
        }

        return datas;
    }

    /**
     * 解析支付结果
     * @param context 上下文
     * @param json 服务器返回结果
     * @param datas 数据源
     * @return 信息
     */
    public static String parsePayOrderMsg(Context context, String json, List<CoursesMessage> datas){
        // Maps error codes 4142 and 4144 to string resources and gives every other code an empty
        // message. It then looks for the course whose id equals the reply's data. For code 4142
        // with data matching a course named X, the result is 《X》: followed by the err_4142 text.
        // With no match the message stands alone, and if several courses match, the last one wins.
        String errMsg = "";
        OrderBasicBean orderBasicBean = (OrderBasicBean) GsonUtil.convertJson2Object(json, OrderBasicBean.class, 65537);
        int errCode = orderBasicBean.getCode();
        switch (errCode) {
            case 4142:
                errMsg = context.getString(R.string.err_4142);
                break;
            case 4144:
                errMsg = context.getString(R.string.err_4144);
                break;
            default:
                break;
        }
        String courseName = "";
        if(orderBasicBean.getData() != null && datas != null){
            for (CoursesMessage coursesMessage : datas){
                if(coursesMessage.getCourse_id().equals(orderBasicBean.getData())){
                    courseName = coursesMessage.getCourseName();
                }
            }
        }
        if(!courseName.equals("")){
            courseName = "《"+courseName+"》:";
        }
        return courseName+errMsg;
    }
}
