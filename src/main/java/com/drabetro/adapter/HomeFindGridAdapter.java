/*
 * Binds a list of AppsModel entries to grid or list cells, each showing a name, an icon and a tap
 * target that opens a screen chosen by the entry's URL. getView reuses cells through an AppItem
 * holder kept in the view tag. It picks the icon from the URL and picture id, then installs a
 * fresh click listener that dispatches on the same URL. The hosting Activity is used both to
 * inflate cells and to start every target screen.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroMessage;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.model.AppsModel;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class HomeFindGridAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up in later count and bind
     * calls.
     */
    private ArrayList<AppsModel> appsModelList;
    private Activity activity;
    /**
     * Layout inflated for each new cell; it defaults to the grid layout and is always reassigned
     * by the constructor.
     */
    private int layoutid= R.layout.rightfrag_app_item_second;

    /**
     * isGrid true keeps the grid cell layout and false switches to rightfrag_app_item_second1;
     * only the constructor assigns layoutid, so the choice holds for the adapter's lifetime.
     */
    public HomeFindGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity,boolean isGrid) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        if (isGrid){
            layoutid= R.layout.rightfrag_app_item_second;
        }else {
            layoutid= R.layout.rightfrag_app_item_second1;
        }
    }

    @Override
    public int getCount() {
        return appsModelList.size();
    }

    @Override
    public AppsModel getItem(int position) {
        return appsModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The modulo wraps the position into the list range, e.g. with 8 entries position 9 binds
        // entry 1; for positions below getCount it is the position itself.
        final AppsModel appsModel = appsModelList.get(position % appsModelList.size());
        AppItem appItem;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its child views are looked up once and cached in an AppItem tag; recycled cells reuse
        // that holder instead of searching again.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(layoutid,
                    null);
            appItem = new AppItem();
            appItem.ivAppIcon_laytou= (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
            appItem.mAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            appItem.mAppName = (TextView) convertView.findViewById(R.id.tvAppName);
            appItem.ivAppIcon_tv = (TextView) convertView.findViewById(R.id.ivAppIcon_tv);
            appItem.iv_image= (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(appItem);
        } else {
            appItem = (AppItem) convertView.getTag();
        }

        BgTool.setViewBg(activity,appItem.iv_image);
        appItem.mAppName.setText(appsModel.getName());
        appItem.mAppIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Weather is tested before the picture-id check, so a weather entry always gets a white
        // text glyph, chosen by passing its picture id to BgTool.getWeatherIdFromWeatherIcon, even
        // when that id is 0.
        if ("app:weather".equals(appsModel.getUrl())){
            appItem.mAppIcon.setVisibility(View.GONE);
            appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
            BgTool.setTextBgIconColor(activity, appItem.ivAppIcon_tv, BgTool.getWeatherIdFromWeatherIcon(appsModel.getPicId()), R.color.white);
        }else if (appsModel.getPicId()==0){
            // This branch shows the image and hides the text glyph, since a recycled view may
            // have last shown a text glyph.
            appItem.mAppIcon.setVisibility(View.VISIBLE);
            appItem.ivAppIcon_tv.setVisibility(View.GONE);
            // A picture id of 0 means the icon is loaded from the entry's icon URL through the
            // shared image loader, with options built from the select_no drawable.
            Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(),
                        appItem.mAppIcon, Tool.getOptions(R.drawable.select_no), false);
        }else if ("app:favorite".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_to_favorite);
        }else if ("app:search".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_search);
        }else if ("app:message".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_setting_message);
        }else {
            // Any other entry gets its glyph resource from BgTool.getIdFromUrl, not from its
            // picture id.
            setAppItemBg(appItem,BgTool.getIdFromUrl(appsModel.getUrl()));
        }

        // A new listener is set on every bind and captures this call's final appsModel, so a
        // recycled cell opens the entry it currently shows, not the one it was first built for.
        appItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Every launched screen gets isTab=false and the entry name as its title; picture,
                // special, video, vote, activity and survey also get a type extra equal to their
                // URL.
                intent.putExtra("isTab",false);
                intent.putExtra("titleName", appsModel.getName());
                if ("app:baoliao".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroBaoLiaoNew.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:weather".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroWeatherActivity.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:favorite".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroFavNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:search".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroSearchNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:message".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroMessage.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }
                else if ("app:picture".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomePic.class);
                    intent.putExtra("type","app:picture");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:special".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomeSpecial.class);
                    intent.putExtra("type","app:special");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:live".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroLives.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:video".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomeVideo.class);
                    intent.putExtra("type","app:video");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:qrcode".equals(appsModel.getUrl())){
                    // Without camera hardware the scanner is not started and a toast is shown
                    // instead.
                    if (Tool.checkCameraHardware(activity)) {
                        intent.setClass(activity, CaptureActivity.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.msg_check_camera));
                    }
                }else if ("app:vote".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomeVote.class);
                    intent.putExtra("type","app:vote");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:activity".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomeAction.class);
                    intent.putExtra("type","app:activity");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:survey".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroHomeSurvey.class);
                    intent.putExtra("type","app:survey");
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:weibo".equals(appsModel.getUrl())){
                    // The weibo screen opens only when the splash settings have weiboEnabled equal
                    // to 1 and a platform value that Tool.isStringDataNull does not reject;
                    // otherwise a dialog reports it as unavailable.
                    SplashData splashData=Tool.fetchSplashData(activity);
                    if (splashData.getWeiboEnabled()==1&&(!Tool.isStringDataNull(splashData.getWeiboPlatform()))) {
                        intent.setClass(activity, DrabeTroWeibo.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity,0);
                    }else {
                        Tool.showSureDialog(activity,activity.getString(R.string.WenXinTip),activity.getString(R.string.WeiboNotCanUse));
                    }
                }else if (appsModel.getUrl() != null && (appsModel.getUrl().contains("http://") || appsModel.getUrl().contains("https://"))){
                    intent.putExtra("content", appsModel.getUrl());
                    intent.setClass(activity, DrabeTroLinkErWeiMa.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }
                else{
                    // Null or unrecognized URLs show the not-available dialog and launch nothing.
                    Tool.showSureDialog(activity,activity.getString(R.string.WenXinTip),activity.getString(R.string.NotCanUse));
                }

            }
        });

        return convertView;
    }

    /**
     * Builds a rounded-corner fill from a color string such as "#FF0000"; blank input yields color
     * 0, which is fully transparent, while other input goes through Color.parseColor, which throws
     * IllegalArgumentException on text it cannot parse.
     */
    public static GradientDrawable getMenuColorBg(Context context,String iconcolor){
        int color;
        if (Tool.isStringDataNull(iconcolor)){
            color=0;
        }else {
            color=Color.parseColor(iconcolor);
        }
        GradientDrawable menuColorBg = new GradientDrawable();    //创建drawable
        menuColorBg.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_8PX));
        menuColorBg.setColor(color);
        return  menuColorBg;
    }

    /**
     * Switches a cell to a text glyph: hides the image, shows the text view and lets BgTool apply
     * the glyph for the given resource id.
     */
    private void setAppItemBg(AppItem appItem,int id){
        appItem.mAppIcon.setVisibility(View.GONE);
        appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(activity, appItem.ivAppIcon_tv, id);
    }

    /**
     * Holder cached in each cell's tag; ivAppIcon_laytou takes taps, mAppIcon shows remote images,
     * ivAppIcon_tv shows glyphs and iv_image gets the background.
     */
    class AppItem {
        RelativeLayout ivAppIcon_laytou;
        ImageView mAppIcon;
        TextView mAppName,ivAppIcon_tv;
        ImageView iv_image;
    }
}
