package com.tallarex.ddoil.view;

import android.support.v4.view.ViewPager;

/**
 * 页面切换时的指示器窗口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	// 绑定ViewPager
	void setViewPager(ViewPager view);

	// 绑定ViewPager并设置当前页索引
	void setViewPager(ViewPager view, int initialPosition);

	// 设置页面切换监听器
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	// 数据集改变时刷新
	void notifyDataSetChanged();

	// 设置当前页
	void setCurrentItem(int item);
}
