package com.drabetro.android.newhome;

/**
 * 
 * 类描述：加载图标的适配器，用来获取图标的id
 */
public interface IconPagerAdapter {
	
	/** 获取Icon的id */
    int getIconResId(int index);
    
	/** 获取数量 */
    int getCount();
    
}
