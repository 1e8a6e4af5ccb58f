/*
 * Holds three local-file pages, video, image and locked, in a ViewPager with a tab strip, and
 * forwards select, select-all, cancel and post-delete refresh calls to whichever page is current.
 * Three flags record which pages are in selection mode. Switching pages cancels selection on the
 * pages left behind, clears their flags and tells mainHander, so at most the current page stays
 * selecting after a swipe.
 */
package com.example.truelike.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.truelike.R;
import com.example.truelike.util.Commend;
import com.example.truelike.view.PagerSlidingTabStrip;

/**
 * 本地
 */
@SuppressLint("ValidFragment")
public class Fragment2 extends Fragment{
	
	private DisplayMetrics dm;
	private Context context;
	
	private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    
    /**
     * The children are created eagerly and getItem returns these same instances; a page that the
     * fragment manager already holds is taken in their place (instantiateItem), so the select and
     * cancel calls reach the pages on screen.
     */
    private LocalImageFrag imageFragment = new LocalImageFrag();
    private LocalVideoFrag videoFragment = new LocalVideoFrag();
    private LocalLockedFrag lockedFragment = new LocalLockedFrag();
    
    /**
     * Page order is 0 video, 1 image, 2 locked.
     */
    public int currPageIndex = 0;	//当前界面索引
    /**
     * Set when a page enters selection mode through setSelect or selectAll and cleared when it is
     * cancelled; onPageSelected and initSelct read them to find pages still selecting.
     */
    private boolean imageSelect = false;
    private boolean videoSelect = false;
    private boolean lockedSelect = false;
    
    private Handler mainHander;
    
    public Fragment2(){
    	
    }
    
    /**
     * mainHander receives message 1 each time a page switch cancels selection mode. A fragment
     * recreated by the system has none and sends nothing.
     */
    public Fragment2(Handler hd){
    	mainHander = hd;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		Log.i("Fragment2","onCreateView");
		View view = inflater.inflate(R.layout.localfile_layout, container, false);
		context = view.getContext();
		
		pager = (ViewPager)view.findViewById(R.id.pagersssss);
		tabs= (PagerSlidingTabStrip)view.findViewById(R.id.tabsssssssssssss);
		dm = this.getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(((FragmentActivity) view.getContext()).getSupportFragmentManager()));
		// With three pages, a limit of 3 keeps all of them attached instead of destroying those
		// off screen.
		pager.setOffscreenPageLimit(3);
		
		// The strip builds its tabs from the pager's adapter, so setAdapter has to come before
		// this call.
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new pageChangeListener());
		setTabsValue();
		return view;
	}
	
	
/***********************************************************************
 * 							外部触发
 ***********************************************************************/
	//选择
    public void setSelect(){
    	// Acts only on the current page; an index outside 0 to 2 does nothing.
    	if(currPageIndex == 0){
    		videoFragment.setSelect();
    		videoSelect = true;
    	}else if(currPageIndex == 1){
    		imageFragment.setSelect();
    		imageSelect = true;
    	}else if(currPageIndex == 2){
    		lockedFragment.setSelect();
    		lockedSelect = true;
    	}
    }
    
    public void refreshImgeList(){
    	// Does nothing until the image page has built its view; the call is not kept for later.
    	if(imageFragment.getView() != null){
    		imageFragment.refreshList();
    	}
    }
    
    //取消
    public void setCancer(){
    	if(currPageIndex == 0){
    		videoFragment.setCancer();
    		videoSelect = false;
    	}else if(currPageIndex == 1){
    		imageFragment.setCancer();
    		imageSelect = false;
    	}else if(currPageIndex == 2){
    		lockedFragment.setCancer();
    		lockedSelect = false;
    	}
    	
    }
    
    //全选
    public void selectAll(){
    	if(currPageIndex == 0){
    		videoFragment.setSelectAll();
    		videoSelect = true;
    	}else if(currPageIndex == 1){
    		imageFragment.setSelectAll();
    		imageSelect = true;
    	}else if(currPageIndex == 2){
    		lockedFragment.setSelectAll();
    		lockedSelect = true;
    	}
    }
    
    //删除之后刷新数据
    public void deleteAfterNotify(){
    	if(currPageIndex == 0){
    		videoFragment.deleteUpdate();
    	}else if(currPageIndex == 1){
    		imageFragment.deleteUpdate();
    	}else if(currPageIndex == 2){
    		lockedFragment.deleteUpdate();
    	}
    	// The shared delete list is cleared only after the current page's deleteUpdate returns, so
    	// the next delete starts from an empty list.
    	Commend.deleteFileList.clear();
    }
    
    /**
     * Cancels every page whose flag is set, whatever page is current, and clears those flags; it
     * sends nothing to mainHander.
     */
    public void initSelct(){
    	if(imageSelect){
    		imageFragment.setCancer();
    		imageSelect = false;
    	}
    	
    	if(videoSelect){
    		videoFragment.setCancer();
    		videoSelect = false;
    	}
    	
    	if(lockedSelect){
    		lockedFragment.setCancer();
    		lockedSelect = false;
    	}
    }
    
    class pageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stored first so later select, cancel and delete calls go to the new page.
			currPageIndex = arg0;
			// Each case cancels the other two pages if they were selecting and sends message 1
			// once per page cancelled; the new page keeps its own state. Example: select on video,
			// swipe to image, and case 1 cancels video and sends one message.
			switch(arg0){
			case 0:
				if(null !=imageFragment && imageSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					imageFragment.setCancer();
					imageSelect = false;
				}
				
				if(null !=lockedFragment && lockedSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					lockedFragment.setCancer();
					lockedSelect = false;
				}
				break;
			case 1:
				if(null !=videoFragment && videoSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					videoFragment.setCancer();
					videoSelect = false;
				}
				
				if(null !=lockedFragment && lockedSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					lockedFragment.setCancer();
					lockedSelect = false;
				}
				
				break;
			case 2:
				if(null !=imageFragment && imageSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					imageFragment.setCancer();
					imageSelect = false;
				}
				
				if(null !=videoFragment && videoSelect){
					if (mainHander != null) mainHander.sendEmptyMessage(1);
					videoFragment.setCancer();
					videoSelect = false;
				}
				
				break;
			}
			
		}
    	
    }
    
    private class MyPagerAdapter extends FragmentPagerAdapter{
    	
    	/**
    	 * Read from resources when the adapter is built, which needs context from onCreateView;
    	 * their order fixes the page order, and their count of 3 is getCount.
    	 */
    	private final String[] titles = {context.getResources().getString(R.string.video_library),
    			context.getResources().getString(R.string.image_library),context.getResources().getString(R.string.lock_library)};
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Returns the field instance for the position, creating one only if the field is null;
			// a position outside 0 to 2 returns null.
			Fragment fragment = null;
			switch(position){
			case 0:
				if(null == videoFragment){
					videoFragment = new LocalVideoFrag();
				}
				fragment = videoFragment;
				break;
			case 1:
				if(null ==imageFragment){
					imageFragment = new LocalImageFrag();
				}
				fragment = imageFragment;
				break;
			case 2:
				if(null == lockedFragment){
					lockedFragment = new LocalLockedFrag();
				}
				fragment = lockedFragment;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page left in the fragment manager (e.g. restored by the system) is reused without
			// getItem; the fields then point at it.
			Object page = super.instantiateItem(container, position);
			// The casts expect the page at each position to have that position's type.
			if (position == 0) {
				videoFragment = (LocalVideoFrag) page;
			} else if (position == 1) {
				imageFragment = (LocalImageFrag) page;
			} else if (position == 2) {
				lockedFragment = (LocalLockedFrag) page;
			}
			return page;
		}
		
	}
    
    /**
     * Sizes are converted with the screen metrics and truncated to int: at density 2.0 the 1 dp
     * underline is 2 px and the 4 dp indicator 8 px, and the 16 sp text also follows the font
     * scale.
     */
    private void setTabsValue() {    
	    //设置Tab是自动填充满屏幕的
	    tabs.setShouldExpand(true);
	    //设置Tab的分割线是透明的
	    tabs.setDividerColor(Color.TRANSPARENT);
	    
	    //设置Tab底部线的高度
	    tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
	    //设置Tab indicator的高度
	    tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
	    //设置Tab标题文字的大小
	    tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
	    //设置Tab Indicator的颜色
	    tabs.setIndicatorColor(Color.parseColor("#45c01a"));
	    //设置选中Tab文字的颜色
	    tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
	    //取消点击Tab时的背景色
	    tabs.setTabBackground(0);
	}
}
