/*
 * Manages the user's chosen interest labels in a grid where tapping a label removes it. addItem
 * appends labels whose tree id is not already present and shows a toast for each duplicate. A tap
 * records the label in deleteIdList and then removes it from the list. getTag and getDeleteTag
 * join the tree ids of the current labels and of the removed labels into comma-separated strings.
 * Every change to the list is reported to MyInterestCourseActivity through setCheckState.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.activity.MyInterestCourseActivity;
import com.obbelor.central.entity.InterestLabelEntity;
import com.obbelor.central.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class MyInterestGridAdapter extends BaseAdapter
{
	private Context context;
	private List<InterestLabelEntity> list = new ArrayList<InterestLabelEntity>();
	private MyInterestCourseActivity activity;
	/**
	 * This holds the position chosen by setRemove and used by remove(). It is reset to -1 after
	 * each removal.
	 */
	int remove_position;
	ArrayList<String> treeIdList = new ArrayList<String>();
	/**
	 * This list collects every label tapped for removal since construction and feeds getDeleteTag.
	 */
	ArrayList<InterestLabelEntity> deleteIdList = new ArrayList<InterestLabelEntity>();
	public MyInterestGridAdapter(Context context, List<InterestLabelEntity> list,MyInterestCourseActivity activity)
	{
		this.list = list;
		this.context = context;
		this.activity = activity;
		deleteIdList.clear();
		
	}
	
	public void setList(List<InterestLabelEntity> list){
		this.list=list;
	    notifyDataSetChanged();
	}

	public void addItem(List<InterestLabelEntity> list)
	{
		// The set of present ids is rebuilt from the current list at each call. It is not updated
		// inside the loop below.
		treeIdList.clear();
		for (int i = 0; i < this.list.size(); i++)
		{
			treeIdList.add(this.list.get(i).getTree_id());
		}
		for (int i = 0; i < list.size(); i++)
		{
			if(!treeIdList.contains(list.get(i).getTree_id()))
			{
				this.list.add(list.get(i));
				// The activity is told about the new list state after each label is appended.
				activity.setCheckState(this.list);
			}else 
			{
				CommonTools.showShortToast(context, "已经添加！");
			}
		
		}
		
		notifyDataSetChanged();

	}

	public void setRemove(int position)
	{
		this.remove_position = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Depends on setRemove having been called first. remove_position must be a valid index, or
	 * List.remove throws.
	 */
	public void remove()
	{
		list.remove(remove_position);
		remove_position = -1;
		activity.setCheckState(list);
		notifyDataSetChanged();
	}

	/**
	 * Joins the tree ids in list order, so ids "3" and "7" give "3,7". An empty list calls
	 * activity.saveCompete and returns "".
	 */
	public String getTag()
	{
		String tag = "";
		if (list.size() <= 0)
		{
			activity.saveCompete();
		} else
		{
			for (int i = 0; i < list.size(); i++)
			{
				if(tag.equals("")){
					tag = list.get(i).getTree_id();
				}else{
					tag += "," + list.get(i).getTree_id();
				}
			}
		}
		return tag;
	}
	
	/**
	 * 返回给后台删除的标签Id
	 */
	public String getDeleteTag(){
		String tag = "";
		// An empty delete list shows a toast and returns "".
		if (deleteIdList.size() <= 0)
		{
			CommonTools.showToast(context, "没有添加或删除标签");
		} else
		{
			for (int i = 0; i < deleteIdList.size(); i++)
			{
				if(tag.equals("")){
					tag = deleteIdList.get(i).getTree_id();
				}else{
					tag += "," + deleteIdList.get(i).getTree_id();
				}
			}
		}
		
		return tag;
	}
	
	public void delete(InterestLabelEntity labelEntity){
		this.deleteIdList.add(labelEntity);
	}
	
	

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.choose_interest_item, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) view.findViewById(R.id.item_name);
			holder.delete = (TextView) view.findViewById(R.id.delete);
			holder.rl_interest = (LinearLayout) view.findViewById(R.id.rl_interest);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}
        final InterestLabelEntity bean= list.get(position);
		holder.item_name.setText(bean.getName());
		
		// A new listener is made on every bind with this row's position and label, so recycled
		// views act on the row they currently show.
		holder.rl_interest.setOnClickListener(new  ClickListener(position, bean));
		return view;
	}
	

	class ClickListener implements View.OnClickListener {
		int pos;
		InterestLabelEntity bean;
		public ClickListener(int position ,InterestLabelEntity bean) {
			this.pos=position;
			this.bean=bean;
		}
		@Override
		public void onClick(View v) {
			
		// The listener is attached only to rl_interest, so that case is the one a tap reaches.
		switch (v.getId()) {
		case R.id.rl_interest:
			// The label is recorded for deletion before it is removed, and setRemove must run
			// before remove() so the right index is used.
			delete(bean);
			setRemove(pos);
			remove();
			notifyDataSetChanged();
			break;

		default:
			break;
		}
		
		}
	}

	public final class ViewHolder
	{
		private TextView item_name, delete;
		private LinearLayout rl_interest;

	}

}
