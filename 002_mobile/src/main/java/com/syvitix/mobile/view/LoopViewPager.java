/*
 * Auto-scrolling ad carousel built on ViewPager. Callers pass in the URI list and the indicator
 * dots, then call startAutoScroll. On its first call, startAutoScroll builds the adapter and page
 * listener and jumps far into the page range. The handler, scroll task and touch listener made in
 * each constructor are all built around this pager. Pending scroll work is dropped when the view
 * leaves the window.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

//自定义轮播广告控件
public class LoopViewPager extends ViewPager {
	Handler autoScrollHandler;
	ArrayList<String> uriList;
	private LoopAdapter loopAdapter;
	Context context;
	AutoScrollTask autoScrollRunnable;
	LoopTouchListener loopTouchListener;

	// 当前的滑动的页码数
	int currentIndex;
	// 引导圆点集合
	ArrayList<View> dots;
	// 圆点被选中时的ID
	int dotSelectedResId;
	// 圆点没有被选中时的ID
	int dotUnselectedResId;
	// 是否开始执行播放 ture=开始执行播放 false=不执行播放
	private boolean started = false;
	// 轮播间隔时间
	private int intervalMillis = 5000;
	// 广告页面点击接口
	OnPageClickListener clickCallback;
	// 自动滑动的最后时间
	long lastAutoScrollTime = 0;

	public LoopViewPager(Context context) {
		super(context);
		autoScrollHandler = new LoopHandler(this);
		this.context = context;
		autoScrollRunnable = new AutoScrollTask(this);
		loopTouchListener = new LoopTouchListener(this);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoScrollHandler = new LoopHandler(this);
		this.context = context;
		autoScrollRunnable = new AutoScrollTask(this);
		loopTouchListener = new LoopTouchListener(this);
	}

	/*
	 * 方法名：startAutoScroll 逻辑描述：开始轮播
	 */
	public void startAutoScroll() {
		// Call setUriList and setDot first, with at least one dot. The setup runs only once; each
		// call restarts the one pending scroll task.
		if (!started) {
			// The started flag guards this block, so the adapter and page listener are created
			// once per pager.
			loopAdapter = new LoopAdapter(this);
			this.started = true;
			setOnPageChangeListener(new LoopPageListener(this));
			setAdapter(loopAdapter);
			// 实现的轮播(无限循环结构)
			this.setCurrentItem(1000 * uriList.size());
			// The first dot is marked selected to match the starting ad, so dots must hold at
			// least one view.
			dots.get(0).setBackgroundResource(dotSelectedResId);
		}
		// Removing before posting leaves at most one pending run, so repeated calls reset the
		// countdown rather than stacking runs.
		autoScrollHandler.removeCallbacks(autoScrollRunnable);
		autoScrollHandler.postDelayed(autoScrollRunnable, intervalMillis);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The null token removes every callback and message on this handler, so no scroll fires
		// after detach.
		autoScrollHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/*
	 * 方法名：setDot 逻辑描述：设置视图中的小圆点
	 */
	public void setDot(ArrayList dots, int dotSelectedResId, int dotUnselectedResId) {
		this.dots = dots;
		this.dotSelectedResId = dotSelectedResId;
		this.dotUnselectedResId = dotUnselectedResId;
	}

	/*
	 * 方法名：setPagerClickCallBack 逻辑描述：点击监听接口
	 */
	public void setPagerClickCallBack(OnPageClickListener callback) {
		clickCallback = callback;
	}

	public void setUriList(ArrayList uriList) {
		this.uriList = uriList;
	}
}
