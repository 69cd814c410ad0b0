/*
 * Shows picture sets in a two-column waterfall that fills from pages fetched on a background
 * thread, or from a cached first page when offline. Results reach the main thread through the
 * handler, which builds the columns on first arrival and appends later chunks. Each item goes into
 * the currently shorter column. Per-column height, index and bottom-edge tables let the scroll
 * listener recycle images far outside the viewport and reload them as they come back. The back key
 * finishes the activity, or in tab mode needs a second press within two seconds.
 */
package com.drabetro.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.GroupPic;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterPullActivity extends BtBaseActivity implements View.OnClickListener
{

	/**
	 * Reflects the last item laid out by AddItemToContainer; onBottom fetches a new network page
	 * when true, otherwise it lays out the next chunk of the already loaded list.
	 */
	boolean canAddNew = false;
	
	/**
	 * Running sum of measured item heights per column, used to pick the shorter column for each
	 * new item.
	 */
	private int column_height[];
	
	private HashMap<Integer,FlowView> iviews;
	
	private HashMap<Integer,String> pins;
	
	/**
	 * Index of the last child added to each column, or -1 while the column is empty.
	 */
	private int lineIndex[];
	
	/**
	 * Highest child index per column whose image is currently kept loaded; it never passes
	 * lineIndex.
	 */
	private int bottomIndex[];
	
	/**
	 * Lowest child index per column whose image is currently kept loaded; it starts at the int
	 * default 0 and is never moved below 0.
	 */
	private int topIndex[];
	
	/**
	 * Per column, maps a child index to the column's cumulative height after that child, i.e. the
	 * child's bottom edge in scroll coordinates.
	 */
	private HashMap<Integer, Integer>[] pin_mark ;
	
	private Context context;
	
	/**
	 * Refreshed from the scroll view's measured height on every scroll event; the recycle window
	 * spans two of these above and below the scroll offset.
	 */
	int scroll_height;
	
	private LinearLayout waterfall_container;
	
	private LazyScrollView waterfall_scroll ;
	
	private ArrayList<LinearLayout> waterfall_items;
	
	private OnScrollLis onScrollListener;
	
	private Display display;
	
	private int item_width;
	
	private final int COLUMN_COUNT_VALUE2 = 2;
	
	/**
	 * Size of one layout chunk; chunk n covers list positions n*10 to n*10+9.
	 */
	private int page_count = 10; //每页请求数
	
	/**
	 * False until the columns have been built; message 1 calls init_flow while it is false and
	 * appends a chunk once it is true.
	 */
	private boolean notFirstPage =  false;   //判断是否是切换之前的页面
	
	private boolean reFirstPage = false;   //判断返回显示的是否是第一页数据
	
	PopupWindow pop;
	
	View layout;
	
	public static boolean isVersion = false;
	
	private int current_page = 0;
	
	/**
	 * Count of items laid out so far; each new item's view id and its tag's flow id are taken from
	 * it.
	 */
	private int loaded_count = 0; 

	private ProgressBar progressBar;
	
	private ImageView image_bg;
	
	/** 图集数据列表 */
	private List<GroupPic> GroupPics = new ArrayList<GroupPic>();
	

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.water_fall_activity_index);

		showPD("正在加载...", true, null);

		// 设置title名称
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        // A missing or empty extra falls back to the default title string.
        String titleName = getIntent().getStringExtra("titleName");
        if(Tool.isStringDataNull(titleName))
        	title_tv.setText(this.getString(R.string.newsPics));
        else
        	title_tv.setText(""+titleName);
		
		// 初始滑动菜单
		TextView send_btn = (TextView) this.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		
		// 改变标题颜色背景图片
		BgTool.setTitleBg(this);
		
		isTab = this.getIntent().getBooleanExtra("isTab",false); //判断是否是底部菜单
		
		// Tab mode with the sliding menu shows both buttons, tab mode without it hides both, and
		// outside tab mode only the back button is shown.
		if (isTab && Tool.isSlideMenu())
		{
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(this, cancel_btn, R.string.txicon_goback_btn);
			BgTool.setTextBgIcon(this, send_btn, R.string.txicon_rightmenu_btn);
		}
		else if(isTab && !Tool.isSlideMenu())
		{
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		}
		else
		{
			MyRelativeLayout myRelativeLayout = (MyRelativeLayout) this.findViewById(R.id.all_layout);
			myRelativeLayout.setActivity(this);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(this, cancel_btn, R.string.txicon_goback_btn);
		}

		onScrollListener=new OnScrollLis();
		
		waterfall_scroll = (LazyScrollView)findViewById(R.id.waterfall_scroll);
		
		progressBar = (ProgressBar) findViewById(R.id.addHeadProgress);
		
		image_bg = (ImageView) findViewById(R.id.image_bg);
		
		progressBar.setVisibility(View.VISIBLE);
		image_bg.setVisibility(View.VISIBLE);
		// Tapping the empty-state background retries the whole load.
		image_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPD("正在加载...", true, null);
				reAddView();
			}
		});
		
		reAddView();
		
	}
	
	/**
	 * Restarts loading from the first page; the progress dialog shown before this call is
	 * dismissed by the handler, or here directly when no cache is available.
	 */
	private void reAddView()
	{
		notFirstPage =  false;
		
		waterfall_scroll.getView();
		
		flush_shoucang = new HashMap<String, FlowNum>();
		
		// Online the first page is requested (message 1 lays it out). Offline the cached first page
		// is read, and each entry is given the cache's "time" value.
		if(Tool.isInternet(this))
		{
			loadPage(1);
		}
		else
		{
			try 
			{
				String localData = Tool.fetchVideoAndGroupInfo(this, "first_page_group_info");
				if(!Tool.isStringDataNull(localData))
				{
					JSONObject jsonObject = new JSONObject(localData);
					String lastRefreshTime = jsonObject.getString("time") ;
					JSONArray dataArray = jsonObject.getJSONArray("data");
					// Unlike the online path, the offline path replaces the list instead of
					// appending to it.
					GroupPics.clear();
					int len = dataArray.length();
					for (int i = 0; i < len; i++)
					{
						GroupPics.add(new GroupPic(dataArray.getJSONObject(i),lastRefreshTime));
					}
					if(GroupPics.size()>0)
					{
						image_bg.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						waterfall_scroll.setVisibility(View.VISIBLE);
						// Message 2 builds the columns from the list just filled here, without
						// another request.
						Tool.SendMessage(handler, 2);
					}
					else
					{
						dismissPD();
						image_bg.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						waterfall_scroll.setVisibility(View.GONE);
						Tool.SendMessage(handler, 3);
					}
				}
				else
				{
					dismissPD();
					image_bg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					waterfall_scroll.setVisibility(View.GONE);
					Tool.SendMessage(handler, 3);
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Maps a content id string to its item view; a repeated content id replaces the earlier entry,
	 * and reAddView starts a new map.
	 */
	private HashMap<String,FlowNum> flush_shoucang;

	/**
	 * Requests one page of picture sets off the main thread and hands it to message 1; a failed
	 * request sends null, which only hides the progress indicators.
	 */
	private void loadPage(final int page)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				List<GroupPic> pics = null;
				try
				{
					pics = DrabeTro.getApi().requestGroupPics(WaterPullActivity.this, page, "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Tool.SendMessage(handler, 1, pics);
			}
		}.start();
	}

	/**
	 * Must run before any item is added, because AddImage relies on every array and map created
	 * here; for example, a 720 px wide display gives 360 px columns.
	 */
	private void init_flow()
	{
		display = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		item_width = display.getWidth() / 2;
		column_height = new int[2];
		context = this;
		iviews=new HashMap<Integer, FlowView>();
		pins=new HashMap<Integer, String>();
		pin_mark =new HashMap[2];
		lineIndex=new int[2];
		bottomIndex=new int[2];
		topIndex=new int[2];
		for(int i=0;i<2;i++)
		{
			// -1 marks an empty column, so the first child added in AddImage gets index 0.
			lineIndex[i]=-1;
			bottomIndex[i]=-1;
			pin_mark[i]=new HashMap<Integer, Integer>();
		}
		InitLayout();
	}

	/**
	 * 添加两个瀑布流的图片容器
	 */
	private void InitLayout()
	{
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();

		for (int i = 0; i < 2; i++)
		{
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}

		AddItemToContainer(current_page, page_count);
	}


	/**
	 * Lays out list positions pageindex*pagecount up to the end of that chunk, stopping early at
	 * the list's end; an empty range leaves canAddNew unchanged.
	 */
	private void AddItemToContainer(int pageindex, int pagecount)
	{
		int currentIndex = (pageindex * pagecount);
		int imagecount = GroupPics.size();
		for (int i = currentIndex; i < (pageindex + 1) * pagecount && i < imagecount; i++)
		{
			loaded_count++;
			
			// Items are numbered from 1 and paired into rows, e.g. item 3 gets row ceil(3/2.0) =
			// 2.
			AddImage((GroupPic) GroupPics.get(i), (int) Math.ceil(loaded_count / 2.0), loaded_count);

			// With pagecount 10 and pageindex 1, reaching i = 19 sets canAddNew; a chunk cut short
			// by the list's end sets it only if the chunk started at the last item.
			if (i == ((pageindex + 1) * pagecount - 1) || currentIndex == imagecount - 1)
			{
				canAddNew = true;
				notFirstPage =  true;
			}
			else
			{
				canAddNew = false;
			}
		}
	}

	/**
	 * 根据图片实际大小显示
	 * @param bean
	 * @param rowIndex
	 * @param id
	 */
	private void AddImage(GroupPic bean, int rowIndex, int id)
	{
		
		FlowView item = new FlowView(context);

		item.setRowIndex(rowIndex);

		item.setId(id);

		FlowTag tag = new FlowTag();

		tag.setFlowId(id);

		tag.setFileName(bean.getThumb());
		
		tag.setBean(bean);

		tag.setItemWidth(item_width);
		
		item.setFlowTag(tag);

		int height=bean.getHeight();
		
		int width,originWidth= bean.getWidth();
		
		// A missing width or height falls back to a 140:105 ratio.
		if(originWidth==0 || height==0)
		{
			width = 140;
			height = 105;
		}
		else
		{
			width=originWidth;
		}

		ViewGroup.LayoutParams params = item.getLayoutParams();

		// Scales the height to the column width with integer division, e.g. 360 * 600 / 800 = 270
		// for an 800x600 picture; the 140:105 fallback also gives 270.
		int layoutHeight = item.getFlowTag().getItemWidth() * height / width;
		
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(item.getFlowTag().getItemWidth(), layoutHeight);
		}
		else
		{
			params.height = layoutHeight;
			params.width = item.getFlowTag().getItemWidth();
		}
		item.setAdjustViewBounds(true);
		item.setLayoutParams(params);
		
		String fileName = item.getFlowTag().getFileName();
		// The picture fills the full column width, so its height alone decides which column it
		// joins.
		int columnIndex = GetMinValue(column_height);
		item.setColumnIndex(columnIndex);
		
		FlowNum flowNum = new FlowNum(this);
		FlowTag tag1 = new FlowTag();
		tag1.setFlowId(loaded_count);
		tag1.setFileName(bean.getThumb());
		tag1.setBean(bean);
		tag1.setItemWidth(item_width);
		flowNum.setFlowTag(tag1);
		flowNum.setText_company(bean.getTitle());
		flowNum.setLogo(item);
		flush_shoucang.put(String.valueOf(bean.getContentid()), flowNum);

		// The measured height holds the picture, which setLogo put inside flowNum, and its title.
		flowNum.measure(View.MeasureSpec.makeMeasureSpec(item_width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		column_height[columnIndex] = column_height[columnIndex] + flowNum.getMeasuredHeight();
		waterfall_items.get(columnIndex).addView(flowNum);
		
		pins.put(item.getId(), fileName);
		iviews.put(item.getId(), item);
		lineIndex[columnIndex]++;
		// Stores the new child's bottom edge, which the scroll listener compares against the
		// scroll offset.
		pin_mark[columnIndex].put(lineIndex[columnIndex], column_height[columnIndex]);
		// Moves the loaded range's upper end to the new child, matching the LoadImage call that
		// follows.
		bottomIndex[columnIndex]=lineIndex[columnIndex];
		item.LoadImage();
	}
	
	/**
	 * Returns the index of the smallest entry, or the lower index on a tie, so equal columns fill
	 * from the left; an empty array gives 0.
	 */
	private int GetMinValue(int [] array)
	{
		int m=0;
		int length=array.length;
		for(int i=0;i<length;i++)
		{
			if(array[i]<array[m])
			{
				m=i;
			}
		}
		return m;
	}

	private class OnScrollLis implements LazyScrollView.OnScrollListener
	{

		@Override
		public void onTop()
		{
		}


		@Override
		public void onScroll()
		{
		}

		@Override
		public void onBottom()
		{
			// 滑到底部后自动加载，判断当前页数是否是最大页数
			if (Tool.isInternet(WaterPullActivity.this))
			{
				// Runs only online; it requests the page after the one recorded under the stored
				// request-time key.
				if (canAddNew)
				{
					notFirstPage =  true;
					
					showPD(getString(R.string.loading), true, null);
					
					loadPage(Tool.fetchLastRequestTime(WaterPullActivity.this, "last_request_group_pic_time").getCurrentPage() + 1);
				}
				else
				{
					// Lays out the next chunk from pictures already held in memory.
					AddItemToContainer(++current_page, page_count);
				}
			}
		}

		@Override
		public void onAutoScroll(int l, int t, int oldl, int oldt)
		{
			scroll_height=waterfall_scroll.getMeasuredHeight();
			if(t>oldt)
			{
				// Nothing is recycled or reloaded until the offset passes two viewport heights;
				// each event moves each column's range by at most one child.
				if(t>2*scroll_height)
				{
					
					for(int k=0;k<2;k++)
					{
						LinearLayout itemLayout = waterfall_items.get(k);
						// Scrolling down: e.g. with an 800 px viewport and offset 2000, a bottom
						// child whose edge is at or above 3600 is reloaded and the range grows,
						// capped at the last child.
						if(pin_mark[k].get(bottomIndex[k])<=2*scroll_height+t)
						{
							if(waterfall_items.get(k).getChildAt(bottomIndex[k]) instanceof FlowNum)
							{
								((FlowView)((FlowNum)waterfall_items.get(k).getChildAt(bottomIndex[k])).getChildAt(0)).Reload();
								bottomIndex[k]=Math.min(bottomIndex[k]+1,lineIndex[k]);
							}
						}
						// A top child whose bottom edge is above offset minus two heights (400 in
						// the example) has its bitmap released and leaves the range.
						if(pin_mark[k].get(topIndex[k])<t-2*scroll_height)
						{
							if(itemLayout.getChildAt(topIndex[k]) instanceof FlowNum)
							{
								((FlowView)((FlowNum)itemLayout.getChildAt(topIndex[k])).getChildAt(0)).recycle();
								topIndex[k]=topIndex[k]+1;
							}
						}
					}
					
				}
			}
			else
			{
				if(t>2*scroll_height)
				{

					for(int k=0;k<2;k++)
					{
						LinearLayout itemLayout = waterfall_items.get(k);
						// Scrolling up reverses the steps: the bottom child beyond offset plus two
						// heights is released and the range shrinks.
						if(pin_mark[k].get(bottomIndex[k])>2*scroll_height+t)
						{
							if(itemLayout.getChildAt(bottomIndex[k]) instanceof FlowNum)
							{
								((FlowView)((FlowNum)itemLayout.getChildAt(bottomIndex[k])).getChildAt(0)).recycle();
								bottomIndex[k]=bottomIndex[k]-1;
							}
						}
						// A top child whose edge is back within offset minus two heights is
						// reloaded and the range moves up, never below index 0.
						if(pin_mark[k].get(topIndex[k])>=t-2*scroll_height)
						{
							if(itemLayout.getChildAt(topIndex[k]) instanceof FlowNum)
							{
								((FlowView)((FlowNum)itemLayout.getChildAt(topIndex[k])).getChildAt(0)).Reload();
								topIndex[k]=Math.max(topIndex[k]-1, 0);
							}
						}
					}
				}
			}
			// Within the first viewport height, the first three children of each column are
			// reloaded.
			if(t<scroll_height)
			{ 
				for(int k=0;k<2;k++)
				{
					LinearLayout itemLayout = waterfall_items.get(k);
					for(int i=0;i<3;i++)
					{
						if(itemLayout.getChildAt(i) instanceof FlowNum)
						{
							((FlowView)((FlowNum)itemLayout.getChildAt(i)).getChildAt(0)).Reload();
						}
					}
				}
				
			}
		}
	}

	/**
	 * Created as a field with no looper argument, it binds to the looper of the thread that builds
	 * the activity, so each message is handled on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			// Every message first clears the dialog and spinner, so a null result from loadPage
			// also ends the loading state.
			dismissPD(); // 取消

			progressBar.setVisibility(View.GONE);
			
			switch (msg.what)
			{
			case 1:
				
				List<GroupPic> pics=(List<GroupPic>) msg.obj;
				
				if (!Tool.isObjectDataNull(pics) && pics.size()>0)
				{
					int len = pics.size();
					for (int i = 0; i < len; i++)
					{
						GroupPics.add(pics.get(i));
					}
					progressBar.setVisibility(View.GONE);
					image_bg.setVisibility(View.GONE);
					// The first non-empty result builds the columns and lays out chunk
					// current_page; later results append the next chunk.
					if(!notFirstPage)
					{
						init_flow();
						waterfall_scroll.setVisibility(View.VISIBLE);
						waterfall_scroll.setOnScrollListener(onScrollListener);
					}
					else
					{
						if(reFirstPage)
						{
							current_page = 0;
							AddItemToContainer(current_page, page_count);
						}
						else
							AddItemToContainer(++current_page, page_count);
					}
				}

				break;
			case 2:
				
				// The cached list is already filled by reAddView, so only the layout and scroll
				// listener remain.
				init_flow();
				progressBar.setVisibility(View.GONE);
				image_bg.setVisibility(View.GONE);
				waterfall_scroll.setVisibility(View.VISIBLE);
				waterfall_scroll.setOnScrollListener(onScrollListener);
				
				break;
			// Sent when the cache is absent or holds no entries; it shows the retry background and
			// a toast.
			case 3:
				
				image_bg.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				waterfall_scroll.setVisibility(View.GONE);
				Tool.ShowToast(WaterPullActivity.this, WaterPullActivity.this.getString(R.string.wrong_data_null));
				
				break;
			}

		}
	};

	// 返回点击
	private long exitTime = 0;
	boolean isTab = false;

	/*
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In tab mode, back exits only on a second press; otherwise it finishes at once.
			if (isTab)
			{
				ExitApp();   //底部导航
			}
			else
				WaterPullActivity.this.finish();
			return true;
		}
		// Only back is consumed; other key codes go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp()
	{
		// exitTime starts at 0, so the first press always shows the toast; a second press within
		// 2000 ms finishes the activity.
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			Toast.makeText(this, this.getString(R.string.AgainToExit), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else
		{
			finish();
		}
	}

	/**
	 * 判断返回按钮事件还是菜单按钮事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Only cancel_btn has a case here; in tab mode with the sliding menu it opens the menu
			// instead of finishing.
			case R.id.cancel_btn:
	
				if(isTab && Tool.isSlideMenu())
				{
					DrabeTro.getMySlidingMenu().showMenu();
				}
				else
					WaterPullActivity.this.finish();
				break;
		}
		
	}
	
}
