/*
 * Groups the API route names as string constants in one place, so request code can refer to them
 * by name instead of repeating literals. Each value is a bare path word with no slashes. In the
 * code shown, only API_JSSDK_UPLOAD is read: FileUploadClient passes it as the middle argument of
 * Api.createUrlBuild, between "mobile" and "upload", to form the upload address.
 */
package com.drabetro.api.xutils;

public class APIConfig {
    /**
     * API基础地址
     */
    public static final String API_BASE_URL = "";

    //  新闻列表
    public static final String API_NEWS_LIST = "menudata";

    //  菜单列表接口
    public static final String API_MENU = "menu";

    //  新闻
    public static final String API_ARTICLE_DETAIL = "article";
    //  链接
    public static final String API_LINK_DETAIL = "link";
    //  专题
    public static final String API_SPECIAL_DETAIL = "special";
    //	图集
    public static final String API_GALLERY_DETAIL = "gallery";
    //	视频
    public static final String API_VIDEO_DETAIL = "video";
    //	音频
    public static final String API_AUDIO_DETAIL = "audio";
    //	直播
    public static final String API_LIVE_DETAIL = "live";
    //	赞
    public static final String API_NEWS_DIGG = "digg";
    //	播放信息
    public static final String API_PLAYER = "player";
    //	用户模块
    public static final String API_MEMBER = "member";
    //	启动页
    public static final String API_START = "start";

    // 上传文件的查询
    public static final String API_UPLOADQUERY = "uploadquery";

    // 纠错反馈
    public static final String API_FEEDBACK = "feedback";

    /**
     * Route segment for the count endpoint, kept in the same bare-word form as its neighbours.
     */
    public static final String API_COUNT = "count";

    // 幻灯新闻
    public static final String API_SLIDE_NEWS = "contentslide";

    //城市
    public static final String API_CITY = "weathercity";

    //版本更新
    public static final String API_UPDATA = "app";

    // jssdk 图片上传
    public static final String API_JSSDK_UPLOAD = "upload";

    //	天气
    public static final String API_WEATHER = "weather";

    //  重要新闻推荐
    public static final String API_IMPORTANT_NEWS_PUSH = "pushlog";

    // 举报
    public static final String API_REPORT = "report";
    
    /**
     * Route segment for search; the constant is referenced by the name API_SEARCHA exactly as
     * spelled here.
     */
    public static final String API_SEARCHA = "search";
}
