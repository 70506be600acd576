/*
 * Shows the picked images full screen in a swipeable pager, starting at the tapped one, with the
 * title showing the position as n of total. The list and start position come from the intent. Each
 * page is a plain ImageView that Picasso fills from the image's source file, scaled to fit inside
 * the page. The pager creates and removes page views itself, and a page-change listener keeps the
 * title in step as the user swipes.
 */
package com.obbelor.central.multiphotopicker.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.multiphotopicker.model.ImageItem;
import com.obbelor.central.multiphotopicker.util.IntentConstants;
import com.obbelor.central.utils.StatusBarCompat;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 已选图片的大图浏览，从点中的那张开始左右翻看
 */
public class ImageZoomActivity extends Activity {
    private List<ImageItem> imageList;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_zoom);
        // The list extra is required; without it, getCount would fail on a null list.
        imageList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        // Defaults to the first image when no position is given.
        int position = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
        tv_title = (TextView) findViewById(R.id.screen_title);
        findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.image_zoom_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageZoomActivity.this);
                // fit() scales to the view's measured size, and centerInside keeps the whole image
                // visible without cropping.
                Picasso.with(ImageZoomActivity.this).load(new File(imageList.get(position).sourcePath))
                        .fit().centerInside().into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here lets the pager drop pages it no longer keeps nearby.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        pager.setCurrentItem(position);
        // setCurrentItem does not report a page the pager is already on, such as position 0, so
        // the title is also set directly here.
        showPosition(position);
        StatusBarCompat.setTopViewLayout(this);
        StatusBarCompat.setStatusBarColor(this);
    }

    private void showPosition(int position) {
        // The position is shown 1-based, so position 0 of 5 images reads 1/5.
        tv_title.setText((position + 1) + "/" + imageList.size());
    }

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
