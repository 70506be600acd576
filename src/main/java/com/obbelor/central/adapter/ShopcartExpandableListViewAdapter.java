/*
 * Backs a shopping cart expandable list in which each group is a GroupInfo, and its children are
 * the ProductInfo list stored in the children map under the group's org name. PutList replaces
 * both collections and redraws, and group and child views then look up children by that name.
 * Checkbox taps write the choice into the model and pass it on to the CheckInterface, while row
 * taps open the course details screen. The constructor casts its context to ShoppingCarActivity.
 * onCompleted handles server replies by broadcasting a delete result or showing login and account
 * dialogs.
 */
package com.obbelor.central.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obbelor.central.R;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.ShoppingCarActivity;
import com.obbelor.central.entity.CodeBean;
import com.obbelor.central.entity.GroupInfo;
import com.obbelor.central.entity.ProductInfo;
import com.obbelor.central.net.ActionType;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.UrlType;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ModifyCountInterface modifyCountInterface;
	private CheckInterface checkInterface;
	/**
	 * When true, children whose availability is not 0 keep their checkbox visible; getChildView
	 * reads it on every bind.
	 */
	private boolean inEdit;
	private ShoppingCarActivity shoppingCarActivity;

	/**
	 * Public and refilled in place by PutList; a group position is an index into this list.
	 */
	public List<GroupInfo> groups = null;
	/**
	 * Keyed by GroupInfo org name; getChildrenCount and getChild use the looked-up list directly,
	 * so every group in groups needs an entry here.
	 */
	public Map<String, List<ProductInfo>> children = null;

	/**
	 * The group and child checkbox listeners call this interface with no null check, so it has to
	 * be set before any row can be tapped.
	 */
	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	public void setModifyCountInterface(
			ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}

	/**
	 * 每个child中的CheckBox点击接口回调
	 */
	public interface CheckInterface {
		/**
		 * 检查child单选框状态
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param childPosition
		 *            子元素位置
		 * @param isChecked
		 *            是否被选中
		 */
		public void checkChild(int groupPosition, int childPosition,
				boolean isChecked);

		/**
		 * 检查group单选框状态
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param isChecked
		 *            是否被选中
		 */
		public void checkGroup(int groupPosition, boolean isChecked);
	}

	/**
	 * 增加或删减按钮点击事件回调
	 */
	public interface ModifyCountInterface {

		/**
		 * 增加操作
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param childPosition
		 *            子元素位置
		 * @param showCountView
		 *            用于展示变化后数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doIncrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		/**
		 * 删减操作
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param childPosition
		 *            子元素位置
		 * @param showCountView
		 *            用于展示变化后数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doDecrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);
	}

	/**
	 * Only stores the flag; rows pick it up the next time the list is redrawn, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
	}

	public interface OnShoppingCartChangeListener {
		void onSelectItem(boolean isAllChecked);

		void onDataChange(String courseId, String status);
	}

	private OnShoppingCartChangeListener mChangeListener;

	public void setOnShoppingCartChangeListener(
			OnShoppingCartChangeListener pChange) {
		mChangeListener = pChange;
	}

	public ShopcartExpandableListViewAdapter(Context context) {
		this.context = context;
		groups = new ArrayList<GroupInfo>();
		children = new HashMap<String, List<ProductInfo>>();
		// The context has to be a ShoppingCarActivity, or this cast throws ClassCastException; the
		// activity is kept so onCompleted can check isFinishing before showing dialogs.
		shoppingCarActivity = (ShoppingCarActivity) context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are found by the group's org name, so two groups with the same name share one
		// child list.
		return children.get(groups.get(groupPosition).getOrgName()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groups.get(groupPosition).getOrgName()).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = View.inflate(context, R.layout.group_layout, null);
			groupHolder.btn_Check = (CheckBox) convertView
					.findViewById(R.id.btn_Check);
			groupHolder.tv_group_name = (TextView) convertView
					.findViewById(R.id.tv_source_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		final GroupInfo group = (GroupInfo) getGroup(groupPosition);
		groupHolder.tv_group_name.setText(group.getOrgName());
		// A new listener is set on each bind so that, in a recycled row, it refers to the group
		// now shown rather than an earlier one.
		groupHolder.btn_Check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The model is updated before the callback so the CheckInterface already sees the
				// new choice.
				group.setChoosed(((CheckBox) paramView).isChecked());
				checkInterface.checkGroup(groupPosition,
						((CheckBox) paramView).isChecked());// 暴露组区域接口
			}
		});
		
		// Applied on every bind so a recycled row shows this group's choice, not the one it showed
		// before.
		groupHolder.btn_Check.setChecked(group.isChoosed());

		return convertView;
	}
	
	private void generateRevealAnimate(View v, float distance,  TextView tv){  
		
		ViewPropertyAnimator.animate(v).translationX((int)distance).setDuration(10).setListener(new AnimatorListenerAdapter(){
			
			 @Override  
		        public void onAnimationEnd(Animator animation) {  
			        System.out.println("恢复");	
			        tv.setVisibility(View.GONE);
		        }  
			
		});    
		
    }  

	/**
	 * 获取item组件
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			// Child rows are inflated only when no recycled view is given; the holder caches the
			// looked-up views, and center-crop scaling is set once here.
			convertView = View.inflate(context, R.layout.item_fragment_cart_list, null);
			childHolder.cb_check = (CheckBox) convertView
					.findViewById(R.id.btn_checkbox);
			childHolder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			childHolder.tv_goods_subtitle = (TextView) convertView
					.findViewById(R.id.text_course_type);
			childHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			childHolder.rel_shoppingcar = (RelativeLayout) convertView
					.findViewById(R.id.rel_layout_2);
			childHolder.img_goods_picture = (SimpleDraweeView) convertView
					.findViewById(R.id.img_goods_picture);
			childHolder.img_goods_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			childHolder.tv_error = (TextView) convertView
					.findViewById(R.id.text_course_err);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		final ProductInfo product = (ProductInfo) getChild(groupPosition,
				childPosition);

		childHolder.tv_goods_name.setText(product.getCourseName());
		int course_type = product.getCourse_type();
		String type = "";
		// Types 1 and 6 both map to the in-school label; any other type leaves the subtitle empty.
		switch (course_type) {
		case 1:
			type = context.getResources().getString(R.string.insideSchool_lesson);
			break;
		case 2:
			type = context.getResources().getString(R.string.hot_outsideSchool_lesson);
			break;
		case 3:
			type = context.getResources().getString(R.string.hot_out_routine_lesson);
			break;
		case 6:
			type = context.getResources().getString(R.string.insideSchool_lesson);
			break;
		}
		childHolder.tv_goods_subtitle.setText(type);

		// The resource prefix is read from preferences again on every child bind and put in front
		// of the cover path.
		String url = PrefUtils
				.getString(Constants.RESOURCE_URL, "", context) + product.getCover_url();
		
		childHolder.img_goods_picture.setImageURI(url);

		if (product != null) {
			childHolder.tv_price.setText("价格：￥" + product.getPrice());
			boolean checked = product.isChoosed();
			childHolder.cb_check.setChecked(checked);
			final ChildHolder cholder = childHolder;
			// Writes the tapped state into the product, mirrors it on the held checkbox and
			// reports the group and child positions to the CheckInterface.
			childHolder.cb_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					product.setChoosed(((CheckBox) paramView).isChecked());
					cholder.cb_check.setChecked(((CheckBox) paramView).isChecked());
					checkInterface.checkChild(groupPosition, childPosition,
							((CheckBox) paramView).isChecked());// 暴露子选项接口

				}
			});
			
			product.isEditing();
			// Availability is read back from the children map at the same positions, so it belongs
			// to the same product bound above.
			int newstatus=children.get(groups.get(groupPosition).getOrgName())
					.get(childPosition).getAvaiable();

			System.out.println("购物车 newstatus = "+newstatus+
					" coursename = "+
					children.get(groups.get(groupPosition).getOrgName())
					.get(childPosition).getCourseName());
			if (newstatus == 0) {// 可用状态
									// 0:可用;1:已结束 2:已报满 3：已暂停 4：已取消
				
				childHolder.cb_check.setVisibility(View.VISIBLE);
				childHolder.tv_error.setVisibility(View.GONE);
			}
			
			else if (newstatus == 1) {
				// For codes 1 to 4 the status label is shown, and the checkbox is hidden unless
				// inEdit is set, so unavailable items can be checked only in edit mode.
				if (inEdit) {
					childHolder.cb_check.setVisibility(View.VISIBLE);
				} else
					childHolder.cb_check.setVisibility(View.GONE);
				childHolder.tv_error.setVisibility(View.VISIBLE);
				childHolder.tv_error.setText("已结束");
			} else if (newstatus == 2) {
				if (inEdit) {
					childHolder.cb_check.setVisibility(View.VISIBLE);
				} else
					childHolder.cb_check.setVisibility(View.GONE);
				childHolder.tv_error.setVisibility(View.VISIBLE);
				childHolder.tv_error.setText("已报满");
			} else if (newstatus == 3) {
				if (inEdit) {
					childHolder.cb_check.setVisibility(View.VISIBLE);
				} else
					childHolder.cb_check.setVisibility(View.GONE);
				childHolder.tv_error.setVisibility(View.VISIBLE);
				childHolder.tv_error.setText("已暂停");
			} else if (newstatus == 4) {
				if (inEdit) {
					childHolder.cb_check.setVisibility(View.VISIBLE);
				} else
					childHolder.cb_check.setVisibility(View.GONE);
				childHolder.tv_error.setVisibility(View.VISIBLE);
				childHolder.tv_error.setText("已取消");
			}
		}

		// Tapping the row body stores the course id in preferences and opens
		// CourseDetailsActivity, the same hand-over the search list uses.
		childHolder.rel_shoppingcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context, CourseDetailsActivity.class);
				PrefUtils.putString(Constants.COURSE_ID,
						product.getCourse_id(), context);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	private void deleteShopingCart(String course_ids) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		List<String> ids = new ArrayList<String>();
		ids.add(course_ids);
		params.put("course_ids", ids);
		StringEntity entity = null;
		try {
			entity = new StringEntity(GsonUtil.convertObject2Json(params),
					"utf-8");
			CommonSend.getInstance(context).CommonHttpRequest(entity,
					UrlType.API_DelShoppingCarItems, null, null, this,
					ActionType.CART_DELETE_SIGLE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		CheckBox btn_Check;
		TextView tv_group_name;
	}

	private class ChildHolder {
		CheckBox cb_check;
		TextView tv_cancel_course;
		private SimpleDraweeView img_goods_picture;
		TextView tv_goods_name;
		TextView tv_goods_subtitle;
		TextView tv_price;

		TextView tv_error;
		RelativeLayout rel_shoppingcar;
	}

	/**
	 * Handles a server reply; nothing happens when the request failed or the body does not parse
	 * into a CodeBean.
	 */
	public void onCompleted(String result, boolean success, ActionType actionType) {
		if (!success) {
			return;
		}
		CodeBean codeBean = null;
		codeBean = (CodeBean) GsonUtil.convertJson2Object(result, CodeBean.class,
				65537);
		if (codeBean == null) {
			return;
		}
		// A returned access token is saved before the code is checked, so it is stored whatever
		// the code is.
		if (codeBean.getAccessToken() != null) {
			PrefUtils.putString(Constants.TOKEN, codeBean.getAccessToken(),
					context);
		}
		if (codeBean != null && codeBean.getCode() == 0) {
			// On code 0, only the single-delete action is acted on, by broadcasting the Del_Result
			// action; other successful actions do nothing.
			if (actionType == ActionType.CART_DELETE_SIGLE) {
				Intent i = new Intent();// 发广播
				i.setAction("Del_Result");
				context.sendBroadcast(i);
				Log.e("单个删除购物车", result);
			}

		} else if (codeBean.getCode() == 4201) {
			// Codes 4201 and 4105 show the login dialog with the login_in_another or no_login
			// message; the dialog is skipped once the cart activity is finishing.
			String accessdenied = context.getString(R.string.login_in_another);
			if (!shoppingCarActivity.isFinishing()) {
				alterDialog(accessdenied);
			}
		} else if (codeBean.getCode() == 4105) {
			String tonolog = context.getString(R.string.no_login);
			if (!shoppingCarActivity.isFinishing()) {
				alterDialog(tonolog);
			}
		} else if (codeBean.getCode() == 4041) {
			// Codes 4041 and 4040 use the CommonTools account dialog with the matching error
			// string; any other non-zero code is ignored.
			String errCode = context.getString(R.string.err_4041);
			if (!shoppingCarActivity.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(context,errCode);
			}
		} else if (codeBean.getCode() == 4040) {
			String errCode = context.getString(R.string.err_4040);
			if (!shoppingCarActivity.isFinishing()) {
				CommonTools.accountNotAvaiableDialog(context,errCode);
			}
		}
	}

	/**
	 * Clears and refills the adapter's own collections instead of adopting the caller's, so later
	 * changes to the passed list or map are not seen until PutList is called again.
	 */
	public void PutList(List<GroupInfo> groups,
			Map<String, List<ProductInfo>> children) {
		if (this.groups.size() != 0) {
			this.groups.clear();
		}
		if (this.children.size() != 0) {
			this.children.clear();
		}
		this.groups.addAll(groups);
		// putAll copies only the map entries, so the child lists inside are still shared with the
		// caller.
		this.children.putAll(children);
		notifyDataSetChanged();
	}

	/**
	 * Confirming broadcasts the MainActivity action, opens LoginActivity and finishes the cart
	 * activity; cancelling only dismisses the dialog.
	 */
	private void alterDialog(String content) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent();// 发广播
				i.setAction("MainActivity");
				context.sendBroadcast(i);

				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
				((ShoppingCarActivity) context).finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Back presses and outside taps cannot dismiss it, so the user has to choose one of the
		// two buttons.
		dialog.setCancelable(false);
		dialog.create().show();
	}

}
