/*
 * Feeds a list of rows that each hold a GridView. Every row gets a fresh InterestGridViewAdapter
 * over the same string list, and rows alternate between two and three columns. Tapping a grid cell
 * shows that cell's item as a long toast. setData swaps the list without calling
 * notifyDataSetChanged, so rows already bound keep their old data until they are rebound.
 */
package com.obbelor.central.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.obbelor.central.R;

import java.util.ArrayList;
import java.util.List;

public class InterestListAdapter extends BaseAdapter
{
	private Context context;
	private List<String> list = new ArrayList<String>();
	

	public InterestListAdapter(Context context)
	{
		
		this.context = context;
	}
	
	public void setData(List<String> list)
	{
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		
		// The row count is fixed at four, whatever the size of the list passed to setData.
		return 4;
	}

	@Override
	public Object getItem(int position)
	{
		
		return 4;
	}

	@Override
	public long getItemId(int position)
	{
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The holder keeps the GridView lookup out of rebinding, so a recycled row skips
		// findViewById.
		HoldView holder ;
		List<String> da = new ArrayList<String>();
		if (convertView == null)
		{
			holder = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.interest_item_layout, null);
			holder.gridView = (GridView) convertView.findViewById(R.id.grid);
			convertView.setTag(holder);
		} else
		{
			holder = (HoldView) convertView.getTag();
		}
		// Even positions get two columns and odd positions get three, so rows 0 and 2 use 2 and
		// rows 1 and 3 use 3.
		if(position%2 ==0){
			holder.gridView.setNumColumns(2);
		}else{
			holder.gridView.setNumColumns(3);
		}
		da=list;
		// A new inner adapter is made on every bind, so a recycled row never keeps the previous
		// row's adapter.
		InterestGridViewAdapter adapter= new InterestGridViewAdapter(context,da);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				// String.valueOf turns the grid's item into text for the toast.
				String tree_name=String.valueOf(parent.getItemAtPosition(position));
				Toast.makeText(context, tree_name, Toast.LENGTH_LONG).show();
			}
		});
		
		
		
		return convertView;
	}

	private class HoldView
	{
        GridView gridView;
	}

}
