/*
 * Shows a full-screen, swipeable gallery of album images. onCreate reads the album list and the
 * start index from the launching Intent, builds one inflated page per album entry with its title
 * and a Picasso image request, then hands the prebuilt pages to a ViewPager through MyAdapter. The
 * views in pageview are shared by index between onCreate and the adapter, so page i always shows
 * album entry i. Each bitmap is scaled by an inline Picasso Transformation to fit the screen
 * before display, and onResume/onPause report the session to Umeng analytics.
 */
package com.obbelor.central.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelor.central.R;
import com.obbelor.central.entity.OrgAlbum;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册大图浏览, resourcePrefix 即图片的路径的前缀
 */
public class PhotoActivity extends FragmentActivity implements OnPageChangeListener{
    private ViewPager vp;
    private TextView[] textViews;
    private RelativeLayout rel_goback;
    /**
     * Pages are built once in onCreate and reused by the adapter; their order matches albumList.
     */
    private ArrayList<View> pageview;
    private List<OrgAlbum> albumList;
    private String img_url, resourcePrefix;
    private ImageView[] mImageViews;
    private int position;
    private int width;
    private WindowManager wm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Intent intent = getIntent();
        resourcePrefix = PrefUtils.getString(Constants.RESOURCE_URL,"", PhotoActivity.this);
        // The Intent must carry extras whose "album" entry is a serialized List of OrgAlbum, or
        // this line fails before any page is built.
        albumList = (List<OrgAlbum>) intent.getExtras().getSerializable("album");
        // Index of the page to open first, defaulting to the first image.
        position = intent.getIntExtra("position",0);
        LayoutInflater inflater = LayoutInflater.from(this);
        rel_goback = (RelativeLayout) findViewById(R.id.rel_goback);
        rel_goback.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both arrays are sized to the album count; an empty list yields zero pages and an empty
        // pager.
        mImageViews = new ImageView[albumList.size()];
        textViews = new TextView[albumList.size()];
        pageview = new ArrayList<View>();
        for (int i = 0; i < albumList.size(); i++) {
             View view = inflater.inflate(R.layout.activity_photo_inside, null);
            pageview.add(view);
            textViews[i] = (TextView) view.findViewById(R.id.text_album_title);
            textViews[i].setText(albumList.get(i).getTitle());
            // A new Transformation is created per page, but all of them share the wm field to read
            // the current display size.
            Transformation transformation = new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                    int targetWidth = wm.getDefaultDisplay().getWidth();
                    int screenHeight = wm.getDefaultDisplay().getHeight();
                    System.out.println("source.getWidth() = " + source.getWidth() + " source.getHeight() = " + source.getHeight());
                    // Zero-sized bitmaps are passed through unchanged, which also keeps the
                    // aspect-ratio divisions below from dividing by zero.
                    if (source.getWidth() == 0 || source.getHeight() == 0) {
                        return source;
                    }

                    // width > height: aspectRatio > 1
                    if (source.getWidth() > source.getHeight()) {
                        double aspectRatio = ((double) source.getWidth()) / ((double)source.getHeight());
                        int targetHeight = (int) ((double)screenHeight*aspectRatio);
                        if (targetHeight > targetWidth) {
                            targetHeight = targetWidth;
                            targetWidth = (int) ((double)targetWidth / aspectRatio);
                        } else {
                            targetWidth = screenHeight;
                        }
                        if (targetHeight != 0 && targetWidth != 0) {
                            Bitmap result = Bitmap.createScaledBitmap(source, targetHeight, targetWidth, false);
                            if (result != source) {
                                // Same bitmap is returned if sizes are the same
                                source.recycle();
                            }
                            return result;
                        } else {
                            return source;
                        }

                    } else {

                        // Example: a 1000x2000 image on a 1080x1920 screen gives aspectRatio 2 and
                        // targetHeight 2160; that exceeds 1920, so the width shrinks to 960 and
                        // the result is 960x1920, fitting the screen height.
                        double aspectRatio = ((double) source.getHeight()) / ((double) source.getWidth());
                        int targetHeight = (int) ((double)targetWidth*aspectRatio);
                        if (targetHeight > screenHeight) {
                            targetWidth = (int) ((double)screenHeight / aspectRatio);
                            targetHeight = screenHeight;
                        }
                        if (targetHeight != 0 && targetWidth != 0) {
                            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                            if (result != source) {
                                // Same bitmap is returned if sizes are the same
                                source.recycle();
                            }
                            return result;
                        } else {
                            return source;
                        }
                    }

                }

                @Override
                public String key() {
                    return "transformation" + " desiredWidth";
                }
            };
            mImageViews[i] = (ImageView) view.findViewById(R.id.img_photo_big);
            img_url = resourcePrefix + albumList.get(i).getImg();
            mImageViews[i].setScaleType(ScaleType.CENTER_CROP);
            // NO_CACHE and NO_STORE make Picasso neither read nor write its memory cache for these
            // large images, and RGB_565 stores 2 bytes per pixel instead of 4. The same drawable
            // is shown while loading and on failure.
            RequestCreator rc = Picasso.with(this).load(img_url).placeholder(R.drawable.jiazaitu)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.jiazaitu)
                    .transform(transformation);
                   // Every image request starts here at creation time, not when its page becomes
                   // visible.
                   rc.into(mImageViews[i]);
        }
        vp = (ViewPager) findViewById(R.id.viewpager_album);
        vp.setAdapter(new MyAdapter());
        vp.setOnPageChangeListener(this);
        // The adapter must be set first so the pager has pages to jump to.
        vp.setCurrentItem(position);
    }

    /**
     * Serves the prebuilt views from pageview instead of inflating pages on demand.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public void destroyItem(View container, int index, Object object) {
            ((ViewPager) container).removeView((View) pageview.get(index));

        }

        @Override
        public Object instantiateItem(View container, int index) {
            // Any exception from addView is ignored, and the same view is still returned as the
            // page key.
            try {
                ((ViewPager) container).addView((View)pageview.get(index));
            } catch (Exception e) {
            }
            return pageview.get(index);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs for each activity.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
