/*
 * Builds a ViewPager with a row of dots overlaid at its bottom. setImgUrlData refills the shared
 * uri list, installs a new adapter, rebuilds the dots and restarts the roll runnable. The runnable
 * reposts itself every ROLL_DELAY ms and advances the page when it may. Page changes from swipes
 * or from the roll both recolour the dots, and detaching from the window removes the runnable.
 */
package com.obbelor.centra.slide;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelor.central.entity.AdCarouseBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that rolls through the ad images (resource prefix + image_url; the given images when there is no ad), with a
 * dot per image; a tap reports the ad's index. It rolls only while its fragment is visible.
 */
public class RollHeaderView extends FrameLayout {
    private static final long ROLL_DELAY = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Read by the adapter and the roll; changed only by setImgUrlData, which installs a new
     * adapter after each change.
     */
    private final List<Uri> uris = new ArrayList<Uri>();
    /**
     * May be null, in which case the banner rolls regardless of visibility.
     */
    private Fragment fragment;
    private HeaderViewClickListener headerViewClickListener;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (uris.size() > 1 && (fragment == null || fragment.isVisible())) {
                // Wraps around: with 3 images, page 2 goes to (2 + 1) % 3 = 0, animated back to
                // the first.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % uris.size(), true);
            }
            // Reposted even when it did not advance, so rolling resumes by itself once the
            // fragment is visible again.
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = DisplayUtil.dip2px(context, 8);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImgUrlData(List<AdCarouseBean> ads, List<Uri> defaultUris, Fragment fragment) {
        this.fragment = fragment;
        uris.clear();
        // Ads take precedence over the defaults; with neither, the list stays empty and the pager
        // shows nothing.
        if (ads != null && !ads.isEmpty()) {
            String prefix = PrefUtils.getString(Constants.RESOURCE_URL, "", getContext());
            for (AdCarouseBean ad : ads) {
                // A null image_url adds nothing, so that entry's uri is the prefix alone.
                uris.add(Uri.parse(prefix + (ad.getImage_url() == null ? "" : ad.getImage_url())));
            }
        } else if (defaultUris != null) {
            uris.addAll(defaultUris);
        }
        pager.setAdapter(new ImageAdapter());
        dots.removeAllViews();
        int size = DisplayUtil.dip2px(getContext(), 6);
        // No dots are built for zero or one image, so showDot(0) then colours nothing.
        for (int i = 0; uris.size() > 1 && i < uris.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half-size margins on each side give 6 dp dots spaced 6 dp apart.
            params.leftMargin = params.rightMargin = size / 2;
            dots.addView(dot, params);
        }
        showDot(0);
        // Restarts the timer so the first step comes a full ROLL_DELAY after new data arrives.
        startRoll();
    }

    /**
     * The selected dot is opaque white and the others half-transparent; the cast relies on each
     * dot's background being the GradientDrawable set in setImgUrlData.
     */
    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener headerViewClickListener) {
        this.headerViewClickListener = headerViewClickListener;
    }

    /** (Re)starts the rolling: the next image comes after the full delay. */
    public void startRoll() {
        // Removing first keeps a single pending roll, so repeated calls never speed it up.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only startRoll reposts it afterwards, so a reattached banner stays still until startRoll
        // is called.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            image.setImageURI(uris.get(position));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerViewClickListener != null) {
                        // position is the index in uris, which is also the ad's index when ads
                        // were given.
                        headerViewClickListener.HeaderViewClick(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }
}
