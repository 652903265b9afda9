/*
 * Auto-rotating image banner: a ViewPager shows one ImageView per URL, and a row of dots marks the
 * current page. initPageView must be called with a non-empty list before anything runs; it builds
 * the adapter and the dots and starts a Timer. The timer task posts to a Handler, which advances
 * the pager by one page with wraparound. Touches recorded in dispatchTouchEvent hold off the
 * rotation, and detaching from the window cancels the timer. Image loading and clicks are
 * delegated to the BannerItemClickListener.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DigitalBannerView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private List<View> mDotViewsList;
	private LinearLayout mDotsViewContainer;
	private Context mContext;
	private List<String> mImageUrlList;//图片路径list
	private boolean isAutoPlay = true;//轮播图片，默认自动轮播
	private long mDelayTime = 3000;//默认轮播时间
	private BannerItemClickListener mBannerItemClickListener;//轮播图片点击事件
	private long mRecentTouchTime;//最近一次有效touch时间
	private Timer mTimer;//轮播定时器
	///轮播自动切换handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrlList.size());
			}
		};
	};

	public DigitalBannerView(Context context) {
		this(context, null);
	}

	public DigitalBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DigitalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this);
		mViewPager = (ViewPager) findViewById(R.id.vp_banner);
		mDotsViewContainer = (LinearLayout) findViewById(R.id.ll_dots);
		mDotViewsList = new ArrayList<View>();
	}

	/**
	 *  banner初始化
	 * @param bannerItems
	 */
	public void initPageView(List<String> bannerItems, BannerItemClickListener bannerItemClickListener){
		// A null or empty list leaves the view untouched and starts no timer.
		if(bannerItems == null || bannerItems.size() == 0)return;
		mImageUrlList = bannerItems;
		mBannerItemClickListener = bannerItemClickListener;
		initPageViews();
		initDotsViews();
		// Cancelling the previous timer keeps repeated calls from running two rotations at once.
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		// The first tick comes after one delay and then once per delay, so setDelayTime changes
		// the period only for timers scheduled later; the touch hold-off in MyTask reads
		// mDelayTime live.
		mTimer.schedule(new MyTask(),mDelayTime, mDelayTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) mTimer.cancel();
	}

	/**
	 * Read on every timer tick, so it can be toggled while the timer runs.
	 */
	public void isAutoPlay(boolean isAutoPlay){
		this.isAutoPlay = isAutoPlay;
	}

	public void setDelayTime(long delayTime){
		mDelayTime = delayTime;
	}

	/**
	 * 初始化控件
	 */
	private void initPageViews() {
		PagerAdapter pagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
		// Page selections reach onPageSelected, which moves the highlighted dot.
		mViewPager.addOnPageChangeListener(this);
	}

	/**
	 * 初始化点
	 */
	private void initDotsViews() {
		int dotViewCount = mImageUrlList.size();
		mDotsViewContainer.removeAllViews();
		mDotViewsList.clear();
		// Dots are 15 by 15 pixels with 4 pixels on each side, and all of them share this one
		// params object.
		LayoutParams layoutParams = new LayoutParams(15, 15);
		layoutParams.leftMargin = 4;
		layoutParams.rightMargin = 4;

		for (int index = 0; index < dotViewCount; index++) {
			View dotView = new ImageView(mContext);
			mDotsViewContainer.addView(dotView, layoutParams);
			mDotViewsList.add(dotView);
		}
		// Highlights the first dot to match the pager's starting page.
		setDotsView(0);
	}

	private void setDotsView(int position) {
		for (int index = 0; index < mDotViewsList.size(); index++) {
			if (index == position) {
				mDotViewsList.get(index).setBackgroundResource(R.drawable.bg_dot_enable);
			} else {
				mDotViewsList.get(index).setBackgroundResource(R.drawable.bg_dot_disable);
			}
		}
	}

	public interface BannerItemClickListener{
		public void bannerLoad(ImageView imageView,String url);
		public void onBannerItemClick(int index);
	}

	private class MyTask extends TimerTask {
		public void run() {
			//距最近一次touch超过轮播时间才自动切换
			if(isAutoPlay && (System.currentTimeMillis() - mRecentTouchTime > mDelayTime)){
				// The timer runs on its own thread, so the page change is handed to the handler
				// instead of touching the pager here.
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 轮播图片adapter
	 */
	private class MyPagerAdapter extends PagerAdapter{

	  @Override
	  public int getCount() {
			return mImageUrlList.size();
	  }
	  @Override
	  public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by the ImageView that instantiateItem returns.
			return view == object;
	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
	  }
	  @Override
	  public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// bannerLoad is called without the null check used for clicks, so initPageView needs a
			// listener; it fills the image from the URL.
			mBannerItemClickListener.bannerLoad(imageView,mImageUrlList.get(position));
			imageView.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View v) {
					if(mBannerItemClickListener != null){
						// position is captured for each page, so the reported index matches the
						// image list.
						mBannerItemClickListener.onBannerItemClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setDotsView(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 记录最近touch时间，用于推迟自动轮播
		mRecentTouchTime = System.currentTimeMillis();
		// The time is recorded for every event before dispatch, including events a child consumes.
		return super.dispatchTouchEvent(ev);
	}
}
