/*
 * Shows a pull-to-refresh list of either surveys (isVote 0) or votes (isVote 1), filling it first
 * from a cached JSON copy of the first page and then refreshing it through the adapter. onCreate
 * wires the title, buttons, list and listeners, shows any cached items, then starts a pull-down
 * refresh. The refresh listener sets mIsStart and runs GetDataTask, which replaces the list on a
 * head refresh or appends to it on a scroll-to-bottom load. Visible state changes go through a
 * Handler keyed by message codes 2, 3, 4, 5 and 11. onPause and onResume store a pause timestamp
 * so that returning after more than five minutes triggers a new refresh.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VoteAndSurveyNewsListAdapter;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroVoteAndSurveys extends DrabeTroAbscractActivity implements
        View.OnClickListener {
    private Activity activity;
    private ProgressBar loading_progressBar;
    private ImageView reload_imageView;
    /**
     * Selects surveys when 0 and votes when 1; it comes from the "isVote" extra, which defaults to
     * 1, and picks the title, the detail screen and the cache key.
     */
    private int isVote ;

    private PullToRefreshListView mPullListView;

    private ListView mnews_listview;
    
    /**
     * True asks GetDataTask for a head refresh and false for a next-page load; the refresh
     * listener sets it just before starting the task, which reads it on its worker thread.
     */
    private boolean mIsStart = true;
    /**
     * Written by GetDataTask's background work and passed to setHasMoreData in onPostExecute, so a
     * failed load keeps the previous value.
     */
    private boolean hasMoreItem = true;

    List<DrabetroItem> newsList;
    VoteAndSurveyNewsListAdapter voteAndSurveyNewsListAdapter;
    
    /**
     * True when the "isTab" extra says the screen is hosted as a tab; Back then asks for a second
     * press, and the header buttons may open the sliding menus.
     */
    boolean isTab = false;
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 2 handles a refresh with no connection, 3 settles the loading state,
            // 4 shows the no-network toast and then runs 3, 5 shows cached items, and 11 starts a
            // new pull-down refresh.
            switch (msg.what) {
            
            // Both refresh indicators are ended because the listener that sends this code may run
            // for either a pull-down or a pull-up.
            case 2:
                Tool.ShowToast(DrabeTroVoteAndSurveys.this.activity,activity.getString(R.string.net_isnot_response));
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                setLastUpdateTime();
                break;
            case 3:

                // The reload icon appears only when nothing is listed; with cached or loaded items
                // the list stays visible and only the spinner is hidden.
                if (newsList.size() > 0) {
                    loading_progressBar.setVisibility(View.GONE);
                    reload_imageView.setVisibility(View.GONE);
                } else {
                    loading_progressBar.setVisibility(View.GONE);
                    reload_imageView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                Tool.ShowToast(activity, getString(R.string.net_isnot_response));
                Tool.SendMessage(handler, 3);
                break;
            case 5:
                loading_progressBar.setVisibility(View.GONE);
                reload_imageView.setVisibility(View.GONE);
                voteAndSurveyNewsListAdapter.notifyDataSetChanged();
                break;
            case 11:
                mPullListView.doPullRefreshing(true, 50);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes the base class
        // setup.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateDefault(savedInstanceState);

        CloseMe.add(this);
        activity = this;

        BgTool.setTitleBg(activity);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        
        isVote = getIntent().getIntExtra("isVote", 1);
        String titleName = activity.getIntent().getStringExtra("titleName");
        
        // An explicit "titleName" extra wins; otherwise isVote 0 shows the survey title and any
        // other value shows the vote title.
        if(Tool.isStringDataNull(titleName)){
            switch (isVote) {
                case 0:
                    title_tv.setText(getString(R.string.SurveyApp));
                    break;
                case 1:
                    title_tv.setText(getString(R.string.TouPiaoApp));
                    break;

                default:
                    title_tv.setText(getString(R.string.TouPiaoApp));
                    break;
            }
        }else{
            title_tv.setText(titleName+"");
        }

        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        
        isTab = getIntent().getBooleanExtra("isTab", false);
        // Three header layouts: a tab with a slide menu shows both menu icons, a tab without one
        // hides both buttons, and any other case shows only a back icon.
        if (isTab && Tool.isSlideMenu()) {
            // 开启侧滑
            send_btn.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
            BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
        } else if(isTab && !Tool.isSlideMenu()){
            // 关闭侧滑
            cancel_btn.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
            
        } else {
            MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
            myRelativeLayout.setActivity(activity);
            send_btn.setVisibility(View.GONE);
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        }

        loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        loading_progressBar.setVisibility(View.VISIBLE);
        reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
        reload_imageView.setVisibility(View.GONE);
        reload_imageView.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
        // 关闭上拉加载，开启滚动到底部自动加载
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mnews_listview = mPullListView.getRefreshableView();
        mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
        mnews_listview.setSelector(R.color.transparent);
        mnews_listview.setCacheColorHint(Color.TRANSPARENT);
        
        // 下拉(刷新)动作接口
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each direction checks connectivity first; without it, message 2 ends the refresh
                // indicators instead of running the task.
                if (Tool.isInternet(activity)) {
                    mIsStart = true;
                    new GetDataTask().execute();
                } else {
                    Tool.SendMessage(handler, 2);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Tool.isInternet(activity)) {
                    mIsStart = false;
                    new GetDataTask().execute();
                } else {
                    Tool.SendMessage(handler, 2);
                }
            }
        });
        
        setLastUpdateTime();
        
        newsList = new ArrayList<DrabetroItem>();
        mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Reuses this activity's own launching intent, so the extras it came with, such as
                // isVote and titleName, travel on to the detail screen along with "contentid".
                Intent intent = activity.getIntent();
                // The cast to News assumes every list item is a News, which holds for items built
                // by getFirstPageNews.
                intent.putExtra("contentid", ((News)newsList.get(position)).getContentid());
                
                switch (isVote) {
                    case 0:
                        intent.setClass(activity, DrabeTroSurveyDetail.class);
                        break;
                    case 1:
                        intent.setClass(activity, DrabeTroVoteDetail.class);
                        break;

                    default:
                        break;
                }
                
                // Recolors the tapped row's title with the secondary text color before opening the
                // detail screen.
                ColorStateList text_secondtext_color = activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
                TextView tv = (TextView) view.findViewById(R.id.news_list_item_title);
                tv.setTextColor(text_secondtext_color);

                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
            }

        });
        // This list is the one given to the adapter; the click listener and GetDataTask read the
        // field when they run, so they see this same list.
        newsList = new ArrayList<DrabetroItem>();
        voteAndSurveyNewsListAdapter = new VoteAndSurveyNewsListAdapter(activity, newsList,
                isVote);
        mnews_listview.setAdapter(voteAndSurveyNewsListAdapter);
        
        // Cached items are shown at once via message 5; a parse failure here is ignored and the
        // network refresh below still runs.
        try {
            List<DrabetroItem> localPageNews = getFirstPageNews();
            if (localPageNews.size() > 0) {
                newsList.clear();
                newsList.addAll(localPageNews);
                Tool.SendMessage(handler, 5);
            }
        } catch (Exception e) {
        }
        
        // With a connection, a pull-down refresh is started programmatically, which ends up in
        // onPullDownToRefresh; without one, message 4 shows a toast and then settles the spinner
        // and reload icon.
        if (Tool.isInternet(activity)) {
            loading_progressBar.setVisibility(View.VISIBLE);
            mPullListView.doPullRefreshing(true, 500);
        } else {
            Tool.SendMessage(handler, 4);
        }
        

    }
    
    private void setLastUpdateTime() {
        String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
    
    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in onCreate, or those findViewById calls
        // return null.
        return R.layout.activity_home_videos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn:
            // In tab mode with a slide menu the left button opens the menu; otherwise it closes
            // the screen with animation code 1.
            if (isTab && Tool.isSlideMenu()) {
                DrabeTro.getMySlidingMenu().showMenu();
            } else {
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
            break;

        case R.id.reload_imageView:
            if (Tool.isInternet(activity)) {
                loading_progressBar.setVisibility(View.VISIBLE);
                reload_imageView.setVisibility(View.GONE);
                // The reload icon repeats the startup path: spinner visible, icon hidden and a
                // pull-down refresh started.
                mPullListView.doPullRefreshing(true, 50);
            } else {
                Tool.SendMessage(handler, 4);
            }
            break;

        case R.id.send_btn:
            if (isTab && Tool.isSlideMenu()) {
                DrabeTro.getMySlidingMenu().showSecondaryMenu();
            }
            break;
        }
    }

    // 读取本地缓存的第一页投票或调查列表
    public List<DrabetroItem> getFirstPageNews(){
        // Local list that shadows the field, so reading the cache never changes what is on screen.
        List<DrabetroItem> newsList = new ArrayList<DrabetroItem>();

        String localData = "";
        
        try {

            // The cache key follows isVote; for any other value no key is read and localData stays
            // empty.
            switch (isVote) {
                case 0:
                    localData = Tool.fetchVideoAndGroupInfo(activity, "first_page_survey_info");
                    break;
                case 1:
                    localData = Tool.fetchVideoAndGroupInfo(activity, "first_page_vote_info");
                    break;

                default:
                    break;
            }
            
            if (!Tool.isStringDataNull(localData)) {
                JSONObject jsonObject;

                // Expects an object with a "time" string and a "data" array; each array element
                // becomes a News stamped with that shared time, which GetDataTask later compares
                // to detect a changed first page.
                jsonObject = new JSONObject(localData);
                String lastRefreshTime = jsonObject.getString("time");

                JSONArray jarray = jsonObject.getJSONArray("data");

                int length = jarray.length();
                

                for (int i = 0; i < length; i++) {
                    newsList.add(new News(jarray.getJSONObject(i), lastRefreshTime));
                }
            }

        } catch (Exception e) {
            // On a parse failure message 3 is sent, and the items already added before the failure
            // are still returned.
            Tool.SendMessage(handler, 3);
        }
        
        return newsList;
    }

    @Override
    public void onPause() {
        super.onPause();
        Tool.SystemOut("保存");
        // Stores the pause moment in seconds, for example 1000, which onResume compares against
        // the current time.
        currentTime = System.currentTimeMillis() / 1000;
        Tool.saveLongToSP(activity, "refresh_survey", "time", currentTime);
    }

    private long currentTime = 0;

    @Override
    protected void onResume() {

        // A stored value of -1 is skipped, so the field keeps the value from onPause within the
        // same instance.
        long time = Tool.getLongFromSP(activity, "refresh_survey", "time");

        if (time != -1) {
            currentTime = time;
        }

        if (currentTime != 0) {
            // Worked example: paused at 1000 s and resumed at 1400 s gives 400, which exceeds 300
            // (five minutes), so message 11 starts a refresh; resuming at 1200 s gives 200 and
            // does not.
            if (((System.currentTimeMillis() / 1000) - currentTime) > (60 * 5)) {
                // 刷新新闻
                Tool.SendMessage(handler, 11);
            }
            // Resetting to 0 and saving it means a later resume without a new pause does not
            // trigger another refresh.
            currentTime = 0;
            Tool.saveLongToSP(activity, "refresh_survey", "time", currentTime);
        }
        
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the CloseMe.add made in onCreate.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in tab mode it goes through the double-press exit, otherwise
        // the screen closes with animation code 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTab) {
                ExitApp();
            } else {
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
            return true;
        }

        // Only Back is consumed here. Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    public void ExitApp() {

        // The first press, or any press more than 2000 ms after the last prompt, shows the toast
        // and restarts the window; a second press within 2000 ms finishes the activity.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Next-page branch: an empty or null page marks the end; otherwise showItems is called
            // with false and the new items, and the more-items flag comes from the stored publish
            // info for isVote.
            if (mIsStart == false) {
                try {
                    List<DrabetroItem> newsListRefreshFoot = voteAndSurveyNewsListAdapter.refreshFooter(null);

                    if (Tool.isObjectDataNull(newsListRefreshFoot) || newsListRefreshFoot.size() <= 0) {
                        hasMoreItem = false;
                    } else {
                        showItems(newsList, voteAndSurveyNewsListAdapter, false, newsListRefreshFoot);

                        NewslistPublishInfo newslistPublishInfo = Tool.getNewslistPublishInfo(activity,isVote);
                        hasMoreItem = newslistPublishInfo.isMoreNews();
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            } else {
                List<DrabetroItem> newsLocalList;
                List<DrabetroItem> newsListRefreshHead;
                try {
                    // Head branch: the cached first page is read before fetching so its "time"
                    // stamp can be compared with the fresh page.
                    newsLocalList = getFirstPageNews();
                    newsListRefreshHead = voteAndSurveyNewsListAdapter.refreshHeader(null);
                    NewslistPublishInfo newslistPublishInfo = Tool.getNewslistPublishInfo(activity,isVote);
                    // A null result counts as size 0, so the check on the next line handles it.
                    int newsListRefreshHeadSize = Tool.isObjectDataNull(newsListRefreshHead) ? 0 : newsListRefreshHead.size();

                    if (Tool.isObjectDataNull(newsListRefreshHead) || newsListRefreshHeadSize <= 0) {
                        Tool.SendMessage(handler, 3);
                    } else {
                        // With a cache, the list is replaced only when the first items' refresh
                        // times differ; equal times leave the list and hasMoreItem unchanged.
                        if (newsLocalList.size() > 0) {
                            News news = (News) newsListRefreshHead.get(0);
                            News newsLocal = (News) newsLocalList.get(0);

                            if (!news.getLastRefreshTime().equals(newsLocal.getLastRefreshTime())) {
                                showItems(newsList, voteAndSurveyNewsListAdapter, true, newsListRefreshHead);
                                hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
                                // The adapter's page is set to 2 whenever the first page has just
                                // been replaced.
                                voteAndSurveyNewsListAdapter.setPage(2);
                            }

                        } else {
                            // With an empty cache any fresh first page is shown without
                            // comparison.
                            showItems(newsList, voteAndSurveyNewsListAdapter, true, newsListRefreshHead);
                            hasMoreItem = newslistPublishInfo.getFirstPageHasMore();
                            voteAndSurveyNewsListAdapter.setPage(2);
                        }
                    }
                } catch (ApiException e) {
                    Tool.SendMessage(handler, 3);
                }
            }

            // The result is unused; onPostExecute works from the shared fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Runs after either branch and after failures, so the indicators always stop, the
            // has-more state from the background work is applied, and message 3 settles the
            // spinner and reload icon against the current list size.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasMoreItem);
            setLastUpdateTime();
            voteAndSurveyNewsListAdapter.notifyDataSetChanged();
            Tool.SendMessage(handler, 3);
            super.onPostExecute(result);
        }
    }
    
}
