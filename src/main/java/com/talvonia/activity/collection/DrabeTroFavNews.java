/*
 * Shows the saved favorites in a swipe list and lets the user open or delete them. Each onResume
 * reloads all favorites from FavDBHelper into FavdataList, copies them into FavdataDrabetroItem,
 * and notifies the adapter. The CollectionAdapter displays that list in reverse. Item clicks and
 * swipe deletes convert the list position back with size - 1 - position, so they reach the same
 * record the row shows. A delete removes the record by content id and then reloads the whole list.
 */
package com.talvonia.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.db.FavDBHelper;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.Tool;
import com.talvonia.view.swipelistview.SwipeMenu;
import com.talvonia.view.swipelistview.SwipeMenuCreator;
import com.talvonia.view.swipelistview.SwipeMenuItem;
import com.talvonia.view.swipelistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;
import com.renvonia.tax.R;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroFavNews extends Activity implements View.OnClickListener {
    private Activity activity;
    List<DrabetroItem> FavdataDrabetroItem;
    List<Favdata> FavdataList;
    private int page = 1;
    public static int PAGESIZE = 9;
    private String ORDER = "id asc";
    private boolean mIsStart = false;
    private boolean hasMoreItem = true;
    private TextView title_tv;

    private CollectionAdapter newsFavAdapter;
    private SwipeMenuListView mnews_listview;

    /**
     * Created with the activity, so it runs on the main thread. Message 0 refreshes the list and
     * message 2 shows the add-favorite toast; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:

                    newsFavAdapter.notifyDataSetChanged();

                    break;

                case 2:

                    Tool.ShowToast(activity, activity.getString(R.string.addFav));

                    break;

                default:

                    break;

            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set or Android throws, so this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_collection_list);
        // Registers this screen with CloseMe; onDestroy removes it again.
        CloseMe.add(this);
        activity = this;

        BgTool.setTitleBg(activity);

        // send_btn is looked up, hidden, and still given text and a listener, but onClick has no
        // case for it.
        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        // 隐藏
        send_btn.setVisibility(View.GONE);

        title_tv = (TextView) findViewById(R.id.title_tv);
        send_btn.setText(getString(R.string.myFav));
        title_tv.setText(getString(R.string.myFav));
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        mnews_listview = (SwipeMenuListView) findViewById(R.id.listView);
        // The swipe menu creator and listeners are installed before the adapter is set.
        initListview();

        mnews_listview.setDivider(getResources().getDrawable(
                R.drawable.news_list_line));
        mnews_listview.setSelector(R.color.transparent);
        mnews_listview.setCacheColorHint(0);

        // Both lists start empty. The adapter keeps a reference to FavdataDrabetroItem, so refresh
        // must fill that same instance and not replace it.
        FavdataDrabetroItem = new ArrayList<DrabetroItem>();
        FavdataList = new ArrayList<Favdata>();

        newsFavAdapter = new CollectionAdapter(activity, activity,
                FavdataDrabetroItem);
        mnews_listview.setAdapter(newsFavAdapter);

        mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Uses the same reversal as the adapter: with 9 favorites, tapping row 0 opens
                // FavdataList element 8.
                Favdata news = FavdataList.get(FavdataList.size() - 1
                        - position);
                Intent mIntent = new Intent();
                try {
                    // The "offlilne" extra is false when the thumb contains "http" or lacks
                    // "offline". It is true only for a thumb that has "offline" and no "http". A
                    // null thumb throws inside the try and also yields false.
                    if (news.getThumb().contains("http")
                            || !news.getThumb().contains("offline")) {
                        mIntent.putExtra("offlilne", false);
                    } else {
                        mIntent.putExtra("offlilne", true);
                    }
                } catch (Exception e) {
                    mIntent.putExtra("offlilne", false);
                }
                mIntent.putExtra("contentid", news.getContentid());
                mIntent.putExtra("mDrabeTroItemBase", news);
                // Model id 1 opens without a network check. Other models open only when
                // Tool.isInternet is true; otherwise a toast asks the user to retry.
                if (news.getModelid() == 1) {
                    ActivityTool.JumpActivity(activity, mIntent,
                            news.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else if (Tool.isInternet(activity)) {
                    ActivityTool.JumpActivity(activity, mIntent,
                            news.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                }

            }
        });

    }

    private void initListview() {
        // Builds one delete item per row with a fully transparent background, the ic_delete icon,
        // and a width of 90dp converted to pixels for the screen density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(Color.argb(0, 255,
                        255, 255)));

                deleteItem.setWidth(DensityUtil.dip2px(activity, 90));

                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mnews_listview.setMenuCreator(creator);

        mnews_listview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                            int index) {
                        // Index 0 is the only menu item, the delete button.
                        switch (index) {
                        case 0:
                            FavDBHelper favDB = new FavDBHelper(activity);
                            Favdata news = FavdataList.get(FavdataList.size()
                                    - 1 - position);
                            // Deletes by content id, and refresh then reloads everything from the
                            // database, so the row disappears without editing the lists locally.
                            favDB.Delete(news.getContentid());
                            refresh();
                            break;
                        }
                    }
                });

        mnews_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    /**
     * Only cancel_btn is handled: it closes the screen with exit animation 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.cancel_btn:
            activity.finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            break;
        }
    }

    protected void onResume() {
        // Pairs with MobclickAgent.onPause in onPause for session tracking.
        MobclickAgent.onResume(this);
        super.onResume();
        // Reloading on every resume makes the list match the database each time the screen comes
        // back.
        refresh();
    }

    public void refresh() {
        // The helper is closed in finally even when GetFavList throws. In that case FavdataList
        // stays cleared and the screen shows an empty list.
        FavDBHelper favDBHelper = new FavDBHelper(activity);
        try {
            FavdataList.clear();
            FavdataList.addAll(favDBHelper.GetFavList(ORDER));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            favDBHelper.Close();
        }
        if (FavdataList.size() >= 0) {
            // clear and addAll keep the same list object the adapter holds.
            FavdataDrabetroItem.clear();
            FavdataDrabetroItem.addAll(FavdataList);
            newsFavAdapter.notifyDataSetChanged();
        } else {
            Tool.SendMessage(handler, 2);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        // Removes this screen from CloseMe, matching the add in onCreate.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the cancel button by finishing with animation 1, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        // Only Back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
