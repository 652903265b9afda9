// Stand-in for the ScrollGalleryView library: a ViewPager of the pictures over a strip of thumbnails; tapping
// a thumbnail shows its picture. Zoom and the fragment manager are accepted and not used (the pages are plain
// ImageViews).
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veinhorn.scrollgalleryview.interfaces.OnThumbShowListener;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {
    private List<MediaInfo> mMediaInfos = new ArrayList<>();
    private ViewPager mViewPager;
    private HorizontalScrollView mThumbnailScrollView;
    private LinearLayout mThumbnailContainer;
    private OnThumbShowListener mOnThumbShowListener;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mMediaInfos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                mMediaInfos.get(position).getLoader().loadMedia(getContext(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setThumbnailSelect(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mThumbnailScrollView = new HorizontalScrollView(context);
        mThumbnailContainer = new LinearLayout(context);
        mThumbnailScrollView.addView(mThumbnailContainer);
        addView(mThumbnailScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnThumbShowListener listener) {
        mOnThumbShowListener = listener;
    }

    public void hideThumbnails(boolean hide) {
        mThumbnailScrollView.setVisibility(hide ? GONE : VISIBLE);
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public void addMedia(List<MediaInfo> mediaInfos) {
        // Thumbnails are a fixed 60 dp square, for example 180 px at density 3, and there is no
        // setter to size them as the library allows.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        for (MediaInfo mediaInfo : mediaInfos) {
            final int position = mMediaInfos.size();
            mMediaInfos.add(mediaInfo);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (mOnThumbShowListener != null) {
                        mOnThumbShowListener.OnItemClick(position);
                    }
                }
            });
            mThumbnailContainer.addView(thumbnail, new LayoutParams(size, size));
            mediaInfo.getLoader().loadMedia(getContext(), thumbnail);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setThumbnailSelect(int position) {
        for (int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            mThumbnailContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        final View thumbnail = mThumbnailContainer.getChildAt(position);
        if (thumbnail != null) {
            mThumbnailScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mThumbnailScrollView.smoothScrollTo(thumbnail.getLeft(), 0);
                }
            });
        }
    }

    public void recycleBitmap() {
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            ((ImageView) mViewPager.getChildAt(i)).setImageDrawable(null);
        }
        for (int i = 0; i < mThumbnailContainer.getChildCount(); i++) {
            ((ImageView) mThumbnailContainer.getChildAt(i)).setImageDrawable(null);
        }
    }
}
