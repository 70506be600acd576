/*
 * Backs a grid of picked images for publishing, with a trailing "add picture" cell until
 * CustomConstants.MAX_IMAGE_SIZE images are chosen. getCount, getItem and isShowAddItem all follow
 * the same layout: image positions first, then the add cell at index size. setIsShowDelete toggles
 * the per-image delete marker and redraws the grid.
 */
package com.obbelor.central.multiphotopicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbelor.central.R;
import com.obbelor.central.multiphotopicker.model.ImageItem;
import com.obbelor.central.multiphotopicker.util.CustomConstants;
import com.obbelor.central.multiphotopicker.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Context mContext;
    private boolean isShowDelete;

    public ImagePublishAdapter(Context context, List<ImageItem> mDataList) {
        this.mContext = context;
        // Keeps the caller's list object itself, so changes the caller makes appear after
        // notifyDataSetChanged.
        this.mDataList = mDataList;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        // A null list gives one add cell. A full list gives no add cell. Otherwise there is one
        // extra cell; for example 3 images give 4 cells, with the add cell at position 3.
        if (mDataList == null) {
            count = 1;
        } else if (mDataList.size() == CustomConstants.MAX_IMAGE_SIZE) {
            count = CustomConstants.MAX_IMAGE_SIZE;
        } else {
            count = mDataList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null && (mDataList.size() == CustomConstants.MAX_IMAGE_SIZE)) {
            return mDataList.get(position);
        } else {
            // The add cell, or any out-of-range position, yields null.
            if (mDataList != null && position >= 0 && position < mDataList.size()) {
                return mDataList.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every position instead of reusing convertView, which is why
        // the ViewHolder lint warning is suppressed.
        convertView = View.inflate(mContext, R.layout.item_publish, null);
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
        ImageView mImageDe = (ImageView) convertView.findViewById(R.id.img_de_photo);

        // The add cell never shows the delete marker.
        if (isShowAddItem(position)) {
            mImageDe.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.btn_add_pic);
        } else {
            mImageDe.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            ImageItem imageItem = mDataList.get(position);
            ImageDisplayer.getInstance(mContext).displayBmp(mImageView, imageItem.thumbnailPath, imageItem.sourcePath);
        }
        return convertView;
    }

    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        // When the list is full, positions run from 0 to size - 1, so no position equals size and
        // no add cell is drawn.
        return position == size;
    }
}
