/*
 * Binds AppsModel entries to the cells of a weather-tools grid, showing a name plus a fixed
 * drawable, a remote image or a text glyph. It handles taps for the favorite, QR-code and weather
 * entries. Cells are reused through an AppItem holder kept in the view tag, and each bind installs
 * a click listener tied to the current entry. When built with a WeatherPop, every tap on a cell
 * also dismisses that popup after any launch.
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

import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.android.tab.WeatherPop;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

public class HomeWeatherGridAdapter extends BaseAdapter {

    private ArrayList<AppsModel> appsModelList;
    private Activity activity;
    private int layoutid= R.layout.rightfrag_app_item_second;
    /**
     * Optional popup to dismiss on tap; null when the three-argument constructor is used, in which
     * case taps only launch screens.
     */
    private WeatherPop weatherPop;

    /**
     * Without a popup the grid uses rightfrag_app_item_second, while the popup constructor below
     * uses rightfrag_app_item_second0; both use rightfrag_app_item_second1 when isGrid is false.
     */
    public HomeWeatherGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity,boolean isGrid) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        weatherPop =null;
        if (isGrid){
            layoutid= R.layout.rightfrag_app_item_second;
        }else {
            layoutid= R.layout.rightfrag_app_item_second1;
        }
    }

    public HomeWeatherGridAdapter(ArrayList<AppsModel> appsModelList, Activity activity,boolean isGrid,WeatherPop weatherPop) {
        this.appsModelList = appsModelList;
        this.activity = activity;
        this.weatherPop=weatherPop;
        if (isGrid){
            layoutid= R.layout.rightfrag_app_item_second0;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The modulo maps the position into the list range, e.g. position 5 over 4 entries binds
        // entry 1.
        final AppsModel appsModel = appsModelList.get(position % appsModelList.size());
        AppItem appItem;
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

        appItem.mAppName.setText(appsModel.getName());
        // Both icon views are hidden first so a recycled cell starts clean; each branch below
        // turns on only the view it needs. The QR-code and favorite branches leave both hidden and
        // set a drawable on iv_image instead.
        appItem.mAppIcon.setVisibility(View.GONE);
        appItem.ivAppIcon_tv.setVisibility(View.GONE);
        if ("app:qrcode".equals(appsModel.getUrl())){
            appItem.iv_image.setBackgroundResource(R.drawable.weather_tool_erweima);
        }else if ("app:favorite".equals(appsModel.getUrl())){
            appItem.iv_image.setBackgroundResource(R.drawable.weather_tool_favorite);
        }
        else if (appsModel.getPicId()==0){
            appItem.mAppIcon.setVisibility(View.VISIBLE);
            Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(),
                        appItem.mAppIcon, Tool.getOptions(R.drawable.select_no), false);
        }else if ("app:favorite".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_to_favorite);
        }else if ("app:search".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_search);
        }else if ("app:message".equals(appsModel.getUrl())){
            setAppItemBg(appItem, R.string.txicon_setting_message);
        }else {
            // Unlike the find-grid adapter, the glyph resource here is the picture id itself
            // rather than one derived from the URL.
            setAppItemBg(appItem,appsModel.getPicId());
        }

        appItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isTab",false);
                intent.putExtra("titleName", appsModel.getName());
                // Only favorite, QR code and weather open a screen; other URLs launch nothing, and
                // the popup is dismissed in every case.
                if ("app:favorite".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroFavNews.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }else if ("app:qrcode".equals(appsModel.getUrl())){
                    // Without camera hardware the scanner is not opened and a toast is shown.
                    if (Tool.checkCameraHardware(activity)) {
                        intent.setClass(activity, CaptureActivity.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.msg_check_camera));
                    }
                }else if ("app:weather".equals(appsModel.getUrl())){
                    intent.setClass(activity, DrabeTroWeatherActivity.class);
                    activity.startActivity(intent);
                    ActivityTool.setAcitiityAnimation(activity,0);
                }

                // close the weather popup after any tap
                try {
                    if (!Tool.isObjectDataNull(weatherPop)){
                        weatherPop.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    /**
     * Same rounded color helper as in the find-grid adapter: blank input gives transparent color
     * 0, and other input goes through Color.parseColor, which throws on text it cannot parse.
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
     * Hides the image, shows the text glyph and lets BgTool draw it from the given resource id.
     */
    private void setAppItemBg(AppItem appItem,int id){
        appItem.mAppIcon.setVisibility(View.GONE);
        appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(activity, appItem.ivAppIcon_tv, id);
    }

    /**
     * View holder cached in each cell's tag so child lookups run only once per inflated cell.
     */
    class AppItem {
        RelativeLayout ivAppIcon_laytou;
        ImageView mAppIcon;
        TextView mAppName,ivAppIcon_tv;
        ImageView iv_image;
    }
}
