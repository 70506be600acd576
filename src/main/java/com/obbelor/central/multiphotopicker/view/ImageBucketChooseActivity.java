/*
 * Lets the user choose phone images, first by album and then by ticking images in that album, up
 * to a limit the caller passes in. loadBuckets groups the MediaStore images once. The album list
 * and the image grid share one screen: tapping an album swaps the list for that album's grid.
 * Ticks are kept both on the ImageItem objects and in chosen, so they survive moving between
 * albums, and the finish button shows the running count against the limit.
 */
package com.obbelor.central.multiphotopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.multiphotopicker.model.ImageBucket;
import com.obbelor.central.multiphotopicker.model.ImageItem;
import com.obbelor.central.multiphotopicker.util.ImageDisplayer;
import com.obbelor.central.multiphotopicker.util.IntentConstants;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：先选相册，再在相册里勾选图片。完成时关掉发起选图的页面（广播Constants.SUBMIT_ACTION），
 * 再带着选中的图片和原来输入的文字重新打开它。
 */
public class ImageBucketChooseActivity extends Activity implements View.OnClickListener {
    private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
    /**
     * Holds the selected images across all albums, in the order they were ticked; its size is
     * checked against availableSize.
     */
    private ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
    /**
     * Stays null until an album is tapped; while it is null the grid adapter reports no items.
     */
    private ImageBucket currentBucket;
    /**
     * Comes from the caller's extra and defaults to 0, in which case every tap on an unticked
     * image only shows the limit toast.
     */
    private int availableSize;
    private ListView bucketList;
    private GridView imageGrid;
    private Button bt_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_bucket_choose);
        availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, 0);
        ((TextView) findViewById(R.id.screen_title)).setText("相册");
        findViewById(R.id.screen_back).setOnClickListener(this);
        bt_finish = (Button) findViewById(R.id.image_choose_finish);
        bt_finish.setOnClickListener(this);
        loadBuckets();
        bucketList = (ListView) findViewById(R.id.image_bucket_list);
        // The adapters are field initializers, so they exist before onCreate runs even though they
        // are declared further down.
        bucketList.setAdapter(bucketAdapter);
        bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // imageGrid is assigned below this listener; it is only used when a tap arrives,
                // after onCreate has finished.
                currentBucket = buckets.get(position);
                ((TextView) findViewById(R.id.screen_title)).setText(currentBucket.bucketName);
                bucketList.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                imageAdapter.notifyDataSetChanged();
            }
        });
        imageGrid = (GridView) findViewById(R.id.image_choose_grid);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = currentBucket.imageList.get(position);
                // Unticking is always allowed. Ticking is refused once chosen holds availableSize
                // items: with a limit of 3, the fourth tap shows the toast and changes nothing.
                if (item.isSelected) {
                    item.isSelected = false;
                    // The same object that was added is removed, so the tick and the list stay in
                    // step.
                    chosen.remove(item);
                } else if (chosen.size() >= availableSize) {
                    CommonTools.showShortToast(ImageBucketChooseActivity.this, "最多选择" + availableSize + "张图片");
                    return;
                } else {
                    item.isSelected = true;
                    chosen.add(item);
                }
                imageAdapter.notifyDataSetChanged();
                showChosenCount();
            }
        });
        showChosenCount();
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    /**
     * 按所在相册归类手机里的图片，最新的在前
     */
    private void loadBuckets() {
        // LinkedHashMap keeps albums in first-seen order; since rows come newest first, albums end
        // up ordered by their newest image.
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // With no cursor, the album list is simply empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Albums are keyed by display name alone, so two folders with the same name merge into
            // one album.
            String name = cursor.getString(2);
            ImageBucket bucket = map.get(name);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<ImageItem>();
                map.put(name, bucket);
            }
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.sourcePath = cursor.getString(1);
            bucket.imageList.add(item);
            // count grows together with imageList here, so it equals the list's size.
            bucket.count++;
        }
        cursor.close();
        buckets.addAll(map.values());
    }

    private void showChosenCount() {
        bt_finish.setText("完成(" + chosen.size() + "/" + availableSize + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_back:
                goBack();
                break;
            case R.id.image_choose_finish:
                // SUBMIT_ACTION holds the simple name of the screen that opened the picker.
                sendBroadcast(new Intent(Constants.SUBMIT_ACTION));
                Intent intent = new Intent();
                // The target class is the app package plus ".activity." plus SUBMIT_ACTION, so
                // that name must match an activity in that package.
                intent.setClassName(this, getPackageName() + ".activity." + Constants.SUBMIT_ACTION);
                // chosen goes in as a Serializable extra, so ImageItem must be serializable for
                // the intent to be delivered.
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, chosen);
                // The CONTENT extra is passed back unchanged, or as null if the caller sent none.
                intent.putExtra(IntentConstants.CONTENT, getIntent().getStringExtra(IntentConstants.CONTENT));
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 在图片页返回相册列表，在相册列表关闭
     */
    private void goBack() {
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            bucketList.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.screen_title)).setText("相册");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Consuming the back key routes it through goBack, so from the grid it returns to the
            // album list instead of closing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BaseAdapter bucketAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
            }
            ImageBucket bucket = buckets.get(position);
            // Every album holds at least one image, because an album is only created when a row is
            // added to it; the first image, the newest, is the cover.
            ImageItem cover = bucket.imageList.get(0);
            // loadBuckets sets only imageId and sourcePath, so the thumbnail path is whatever
            // ImageItem starts with, and the source file is the fallback.
            ImageDisplayer.getInstance(ImageBucketChooseActivity.this).displayBmp(
                    (ImageView) convertView.findViewById(R.id.image_bucket_cover), cover.thumbnailPath, cover.sourcePath);
            ((TextView) convertView.findViewById(R.id.image_bucket_name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.image_bucket_count)).setText(bucket.count + "张");
            return convertView;
        }
    };

    private BaseAdapter imageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return currentBucket == null ? 0 : currentBucket.imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentBucket.imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_choose, parent, false);
            }
            ImageItem item = currentBucket.imageList.get(position);
            ImageDisplayer.getInstance(ImageBucketChooseActivity.this).displayBmp(
                    (ImageView) convertView.findViewById(R.id.image_choose_item), item.thumbnailPath, item.sourcePath);
            ((CheckBox) convertView.findViewById(R.id.image_choose_check)).setChecked(item.isSelected);
            return convertView;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
