/*
 * Static helpers that sit between app screens and the per-table database helper classes. Each
 * method creates its own helper from the given Context, makes one or two calls on it, and closes
 * it before returning, so no connection or state carries over between calls. Most methods wrap the
 * work in try/catch/finally: an exception is printed and swallowed, Close still runs, and the
 * caller gets the default value set up before the call (an empty list, a fresh object, false or
 * null). Because of this, callers cannot tell a failed read from an empty one. The DeleteAndInsert
 * methods run delete then insert on the same helper, so the insert is skipped when the delete
 * throws.
 */
package com.drabetro.db;

import android.app.Activity;
import android.content.Context;

import com.drabetro.model.ActionContentNew;
import com.drabetro.model.Article;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Column;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPic;
import com.drabetro.model.News;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.NotificationContent;
import com.drabetro.model.SlidePic;
import com.drabetro.model.SpecialNews;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so the methods share no state here and may be called in any order; any ordering
 * rules live in the database helpers they call.
 */
public class DbUsingHelp {

    /**
     * Looks up the refresh/publish record for a category and menu name. The result starts as a new
     * empty NewslistPublishInfo and is replaced only when the stored entity passes the
     * Tool.isObjectDataNull check. There is no try/finally, so an exception from the lookup
     * reaches the caller before Close runs.
     */
    public static NewslistPublishInfo selectNewslistPublishInfo(Context activity, int catid, String menuName) {
        NewslistPublishInfo localNewslistPublishInfo = new NewslistPublishInfo();

        NewsRefreshInFoDBHelper newsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        NewslistPublishInfo mNewslistPublishInfo = newsRefreshInFoDBHelper
                .GetNewslistPublishInfoItemEntity(catid, menuName);
        // When the check flags the lookup result, the freshly built default is returned instead,
        // so callers get an object with default fields rather than the raw result.
        if (!Tool.isObjectDataNull(mNewslistPublishInfo)) {
            localNewslistPublishInfo = mNewslistPublishInfo;
        }
        newsRefreshInFoDBHelper.Close();
        return localNewslistPublishInfo;
    }


    /**
     * Same as selectNewslistPublishInfo, except that the helper lookup also takes contentId, so
     * one category and menu can hold one record per content id.
     */
    public static NewslistPublishInfo selectNewslistPublishInfoByContentId(Context activity, int catid, String contentId, String menuName) {
        NewslistPublishInfo localNewslistPublishInfo = new NewslistPublishInfo();

        NewsRefreshInFoDBHelper newsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        NewslistPublishInfo mNewslistPublishInfo = newsRefreshInFoDBHelper
                .GetNewslistPublishInfoItemEntity(catid, contentId, menuName);
        if (!Tool.isObjectDataNull(mNewslistPublishInfo)) {
            localNewslistPublishInfo = mNewslistPublishInfo;
        }
        newsRefreshInFoDBHelper.Close();
        return localNewslistPublishInfo;
    }

    /**
     * 如果数据库中已经存在了就更新，没有就插入
     **/
    public static void dealUpDateOrInsertByContentId(Activity activity, int catid, NewslistPublishInfo newsListPublishInfo, String contentId, String menuName) {
        // The key fields are written onto the caller's object before the existence check, so the
        // stored row carries the same catid and menuName that Exist is queried with. The caller's
        // instance is changed as a side effect.
        newsListPublishInfo.setCatid(catid);
        // The contentId is stored in the lastRefreshTime field, so that field holds the content id
        // for records written through this method.
        newsListPublishInfo.setLastRefreshTime(contentId);
        newsListPublishInfo.setMenuName(menuName);
        NewsRefreshInFoDBHelper newsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        // Check then write: Exist decides between updateData and SynchronyData2DB for the same
        // catid, contentId and menuName triple. Calling this twice with the same triple goes down
        // the update branch the second time.
        if (newsRefreshInFoDBHelper.Exist(catid, contentId, menuName)) {
            newsRefreshInFoDBHelper
                    .updateData(newsListPublishInfo);
        } else {
            newsRefreshInFoDBHelper
                    .SynchronyData2DB(newsListPublishInfo);
        }
        newsRefreshInFoDBHelper.Close();

    }

    /**
     * 如果数据库中已经存在了就更新，没有就插入
     **/
    public static void dealUpDateOrInsert(Activity activity, int catid, NewslistPublishInfo newsListPublishInfo, String menuName) {
        // Only catid and menuName are set here. Whatever lastRefreshTime the caller put on the
        // object is written unchanged, unlike the content-id variant, which overwrites it.
        newsListPublishInfo.setCatid(catid);
        newsListPublishInfo.setMenuName(menuName);
        NewsRefreshInFoDBHelper newsRefreshInFoDBHelper = new NewsRefreshInFoDBHelper(activity);
        // Existence is keyed on catid and menuName only, so each category and menu pair gets at
        // most one record through this path, which is updated in place on later calls.
        if (newsRefreshInFoDBHelper.Exist(catid, menuName)) {
            newsRefreshInFoDBHelper
                    .updateData(newsListPublishInfo);
        } else {
            newsRefreshInFoDBHelper
                    .SynchronyData2DB(newsListPublishInfo);
        }
        newsRefreshInFoDBHelper.Close();
    }

    /**
     * Runs the same GetNewsListByPage query as getNewsByCatid but without a try block. The
     * pre-built empty list is replaced by whatever the helper returns, and any exception reaches
     * the caller.
     */
    public static List<News> selectNewsList(Activity activity, int catid) {
        List<News> listNews = new ArrayList<News>();
        NewsDBHelper newsDBhelper = new NewsDBHelper(activity);
        listNews = newsDBhelper.GetNewsListByPage(catid);

        newsDBhelper.Close();
        return listNews;

    }

    /**
     * 返回本地栏目
     **/
    public static List<Column> getLocalColumn(Activity activity, String classifyid) {
        // The ordering string "localsort asc" is passed through to the helper, so the columns come
        // back sorted by their local sort value, the one toSynchronyLocalSort2DB writes. On any
        // exception the empty list is returned.
        List<Column> localColmnList = new ArrayList<Column>();

        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            localColmnList = cmh
                    .GetColumnListByPage("localsort asc", classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }
        return localColmnList;
    }

    /**
     * 返回本地栏目
     **/
    public static List<Column> getLocalColumn(Activity activity, int isvisiable, String classifyid) {
        // Overload that also passes a visibility value to the helper, which is the same field
        // updataColumn and helpToSynchronyVisiable2DB write.
        List<Column> localColmnList = new ArrayList<Column>();

        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            localColmnList = cmh
                    .GetColumnListByPage("localsort asc", isvisiable, classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }
        return localColmnList;
    }

    /**
     * Makes the same helper call as the three-argument getLocalColumn but accepts any Context, for
     * callers that have no Activity.
     */
    public static List<Column> getColumnListByPage(Context activity, int visiable, String classifyid) {
        List<Column> localColmnList = new ArrayList<Column>();

        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            localColmnList = cmh
                    .GetColumnListByPage("localsort asc", visiable, classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }
        return localColmnList;
    }


    /**
     * 添加栏目
     **/
    public static void insertLocalColumn(Activity activity, List<Column> localColumnList) {

        // Hands the whole list to the helper in one call. On an exception the list may be partly
        // stored, depending on how far the helper got, and the error is only printed.
        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            cmh.SynchronyData2DB(localColumnList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }

    }

    /**
     * 更改栏目是否显示
     **/
    public static void updataColumn(Activity activity, int catid, int isvisiable, String classifyid) {
        // Makes the same SynchronyVisiable2DB call as helpToSynchronyVisiable2DB, with identical
        // arguments and error handling.
        ColumnDBHelper cdb = new ColumnDBHelper(activity);
        try {
            cdb.SynchronyVisiable2DB(catid, isvisiable, classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cdb.Close();
        }

    }

    /**
     * 更改栏目是否显示
     **/
    public static void helpToSynchronyVisiable2DB(Activity activity, int catid, int isvisiable, String classifyid) {
        // Duplicate entry point for writing a column's visibility flag, scoped by catid and
        // classifyid.
        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            cmh.SynchronyVisiable2DB(catid, isvisiable, classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }
    }

    /**
     * 删除所有栏目
     **/
    public static void deleteAllColumn(Activity activity, String classifyid) {
        // Deletion is scoped by classifyid, so columns under other classify ids are left alone.
        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            cmh.DeleteAll(classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }

    }

    /**
     * 更新栏目的本地排序
     **/
    public static void toSynchronyLocalSort2DB(Activity activity, int catid, int sort, String classifyid) {
        // Writes one column's local sort value. Reordering several columns takes one call per
        // column, and each call opens and closes its own helper.
        ColumnDBHelper cmh = new ColumnDBHelper(activity);
        try {
            cmh.SynchronyLocalSort2DB(
                    catid, sort, classifyid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cmh.Close();
        }

    }

    //删除栏目下所有的文章
    public static void deleteNewsAllByCatid(Context activity, int catid) {
        // Removes the cached news rows for one category. Other categories' rows are passed over
        // because catid is the only filter given.
        NewsDBHelper newsDBhelper = new NewsDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * The helper receives catid and catName together with the items, so the rows are written under
     * the category given here rather than any category the items might carry.
     */
    public static void insertListNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        NewsDBHelper newsDBhelper = new NewsDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * The delete runs before the insert so the new rows for catid are not wiped by it. If the
     * delete throws, the insert is skipped and the error is only printed.
     */
    public static void DeleteAndInsertListNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        NewsDBHelper newsDBhelper = new NewsDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * 获取当前栏目下所有的文章信息
     **/
    public static List<News> getNewsByCatid(Activity activity, int catid) {
        // Reads the cached news list for one category. An empty list comes back both when nothing
        // is stored and when the query throws.
        NewsDBHelper newsDBhelper = new NewsDBHelper(activity);
        List<News> tempNews = new ArrayList<News>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    /**
     * 插入轮播图
     **/
    public static void insertListSlides(Activity activity, List<SlidePic> slidePics) {
        // Stores slide pictures in one helper call, with no delete step, so a refresh needs
        // deleteSlideAllByCatid first.
        SlideDbHelper slideDbHelper = new SlideDbHelper(activity);
        try {
            slideDbHelper.SynchronyData2DB(slidePics);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            slideDbHelper.Close();
        }
    }

    //删除栏目下所有的轮播图
    public static void deleteSlideAllByCatid(Activity activity, int catid, String appName) {
        // Slides are filtered by both catid and appName, so the same catid under a different
        // appName is kept.
        SlideDbHelper slideDbHelper = new SlideDbHelper(activity);
        try {
            slideDbHelper.DeleteByCatid(catid, appName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            slideDbHelper.Close();
        }
    }

    /**
     * The read goes through the helper's GetFavListByCatid with the same catid and appName pair
     * that deleteSlideAllByCatid uses.
     */
    public static List<SlidePic> getSlidePicByCatid(Activity activity, int catid, String appName) {
        SlideDbHelper slideDbHelper = new SlideDbHelper(activity);
        List<SlidePic> slidePics = new ArrayList<SlidePic>();
        try {
            slidePics = slideDbHelper.GetFavListByCatid(catid, appName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            slideDbHelper.Close();

        }
        return slidePics;
    }

    /**
     * Insert-only: the record is written only when no entry exists for its contentid. An existing
     * entry is never updated here, so repeat calls for the same content do nothing.
     */
    public static void inNewsDealInfo(Activity activity,
                                      NewsDealInfo newsDealInfo) {
        NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
        try {
            boolean checkFlag = newsDealDBHelper.Exist(newsDealInfo
                    .getContentid());
            if (!checkFlag) {
                newsDealDBHelper.SynchronyData2DB(newsDealInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDealDBHelper.Close();
        }
    }


    /**
     * 获取某（目录）分类的收藏信息列表
     */
    public static List<Favdata> getFavListByPageAndOrder(Activity activity, int id, int pagesize, String order) {
        // Passes the id, page size and order string straight to the favorites helper. The query
        // itself, and how id marks the page start, is defined there.
        FavDBHelper favDBHelper = new FavDBHelper(activity);
        List<Favdata> favlist = new ArrayList<Favdata>();
        try {
            favlist = favDBHelper.GetFavListByidAndOrder(id, pagesize, order);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            favDBHelper.Close();
        }
        return favlist;
    }

    // 推送数据库操作

    //删除推送消息
    public static void deleteNotificationContent(Context activity) {
        // Clears every stored push message; no filter is applied.
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        try {
            newsDBhelper.DeleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Adds a batch of push messages without clearing old ones; use
     * DeleteAndInsertNotificationContents to replace the stored set.
     */
    public static void insertNotificationContents(Context activity, List<NotificationContent> tempNews) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Returns false both when the message is absent and when the lookup throws. A null tempNews
     * makes getContentid throw inside the try, so that case also yields false.
     */
    public static boolean isExitNotificationContent(Context activity, NotificationContent tempNews) {
        boolean isExist = false;
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        try {
            isExist = newsDBhelper.Exist(tempNews.getContentid());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return isExist;
    }

    /**
     * Single-message insert. There is no existence check here, so callers that want to avoid
     * duplicates call isExitNotificationContent first.
     */
    public static void insertNotificationContent(Context activity, NotificationContent tempNews) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Full replace of the message table: DeleteAll runs before the batch insert, and both are
     * skipped together if DeleteAll throws.
     */
    public static void DeleteAndInsertNotificationContents(Context activity, List<NotificationContent> tempNews) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        try {
            newsDBhelper.DeleteAll();
            newsDBhelper.SynchronyData2DB(tempNews);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Paged read: id and pagesize go to the helper unchanged. An empty list covers both the
     * no-more-rows case and a failed query.
     */
    public static List<NotificationContent> getNotificationContents(Context activity, int id, int pagesize) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        List<NotificationContent> tempNews = new ArrayList<NotificationContent>();
        try {
            tempNews = newsDBhelper.GetNotificationContentListByidAndOrder(id, pagesize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    /**
     * Marks read state by the row id, whereas setNotificationContentIsRead keys on the content id.
     * Returns the helper's success flag, or false on an exception.
     */
    public static boolean setNotificationContentIsReadById(Context activity, int isread, int id) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        boolean isSuccess = false;
        try {
            isSuccess = newsDBhelper.SynchronyIsRead2DBById(isread, id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return isSuccess;
    }

    /**
     * Read-state update keyed by contentid, which is the same key isExitNotificationContent
     * checks.
     */
    public static boolean setNotificationContentIsRead(Context activity, int isread, int contentid) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        boolean isSuccess = false;
        try {
            isSuccess = newsDBhelper.SynchronyIsRead2DB(isread, contentid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return isSuccess;
    }

    /**
     * Writes the type value for the message with this contentid and reports the helper's result,
     * or false on an exception.
     */
    public static boolean setNotificationContentIsType(Context activity, int type, int contentid) {
        MessageDBHelper newsDBhelper = new MessageDBHelper(activity);
        boolean isSuccess = false;
        try {
            isSuccess = newsDBhelper.SynchronyIsType2DB(type, contentid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return isSuccess;
    }


    /**
     * A commentid of 0 returns false at once without opening the helper, so 0 is never looked up
     * in the comment table.
     */
    public static boolean isExitCommentDealInfo(Context activity, int commentid) {
        boolean isSuccess = false;
        if (commentid == 0) {
            return isSuccess;
        }
        CommentsDealDBHelper mCommentsDealDBHelper = new CommentsDealDBHelper(activity);
        try {
            isSuccess = mCommentsDealDBHelper.Exist(commentid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCommentsDealDBHelper.Close();
        }
        return isSuccess;
    }

    /**
     * A value flagged by Tool.isObjectDataNull returns false before any helper is created.
     */
    public static boolean updateCommentDealInfo(Activity activity, NewsDealInfo newsDealInfo) {
        boolean isSuccess = false;
        if (Tool.isObjectDataNull(newsDealInfo)) {
            return isSuccess;
        }
        CommentsDealDBHelper mCommentsDealDBHelper = new CommentsDealDBHelper(activity);
        try {
            // Exist is queried, but both branches make the same SynchronyData2DB call, so the
            // outcome does not depend on it. The result is whatever SynchronyData2DB reports, or
            // false on an exception.
            boolean checkFlag = mCommentsDealDBHelper.Exist(newsDealInfo.getContentid());
            if (!checkFlag) {
                isSuccess = mCommentsDealDBHelper.SynchronyData2DB(newsDealInfo);
            } else {
                isSuccess = mCommentsDealDBHelper.SynchronyData2DB(newsDealInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCommentsDealDBHelper.Close();
        }
        return isSuccess;
    }

    /**
     * Reads the cached picture-group list for a category; the shape matches the news, video and
     * special list readers, each over its own helper class.
     */
    public static List<GroupPic> GetGroupPicsListByPage(Activity activity, int catid) {
        GroupPicListDBHelper newsDBhelper = new GroupPicListDBHelper(activity);
        List<GroupPic> tempNews = new ArrayList<GroupPic>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    //删除栏目下所有的图集
    public static void deleteGroupPicsAllByCatid(Context activity, int catid) {
        // Deletes the cached picture groups for one category only.
        GroupPicListDBHelper newsDBhelper = new GroupPicListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Appends picture groups under the given catid and catName without clearing the existing rows.
     */
    public static void insertGroupPics(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        GroupPicListDBHelper newsDBhelper = new GroupPicListDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Replaces a category's picture groups: delete first, then insert on the same helper, inside
     * one try.
     */
    public static void DeleteAndInsertGroupPics(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        GroupPicListDBHelper newsDBhelper = new GroupPicListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }


    /**
     * Reads the cached video list for a category; an empty list is returned on an exception.
     */
    public static List<VideoNews> GetVediosListByPage(Activity activity, int catid) {
        VediosListDBHelper newsDBhelper = new VediosListDBHelper(activity);
        List<VideoNews> tempNews = new ArrayList<VideoNews>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    //删除栏目下所有的视频
    public static void deleteVediosListAllByCatid(Context activity, int catid) {
        // Clears the cached videos for one category.
        VediosListDBHelper newsDBhelper = new VediosListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Appends videos under catid and catName; pair it with the delete method or use
     * DeleteAndInsertVedios to replace them.
     */
    public static void insertVedios(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        VediosListDBHelper newsDBhelper = new VediosListDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Delete-then-insert replace for videos; a throw from the delete leaves the insert unrun.
     */
    public static void DeleteAndInsertVedios(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        VediosListDBHelper newsDBhelper = new VediosListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }


    /**
     * Reads cached special-topic items for a category from the special list helper, separate from
     * the special slide helper below.
     */
    public static List<SpecialNews> GetSpecialsListByPage(Activity activity, int catid) {
        SpecialListDBHelper newsDBhelper = new SpecialListDBHelper(activity);
        List<SpecialNews> tempNews = new ArrayList<SpecialNews>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    //删除栏目下所有的专题
    public static void deleteSpecialNewsListAllByCatid(Context activity, int catid) {
        // Clears the cached special topics for one category.
        SpecialListDBHelper newsDBhelper = new SpecialListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Appends special topics for the category without clearing old ones.
     */
    public static void insertSpecialNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        SpecialListDBHelper newsDBhelper = new SpecialListDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Replaces the special topics for a category, deleting before inserting.
     */
    public static void DeleteAndInsertSpecialNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        SpecialListDBHelper newsDBhelper = new SpecialListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }


    /**
     * Returns SpecialNews objects like GetSpecialsListByPage, but through
     * SpecialSlideListDBHelper, so the slide entries are stored apart from the list entries.
     */
    public static List<SpecialNews> GetSpecialsSlideListByPage(Activity activity, int catid) {
        SpecialSlideListDBHelper newsDBhelper = new SpecialSlideListDBHelper(activity);
        List<SpecialNews> tempNews = new ArrayList<SpecialNews>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    //删除栏目下所有的专题轮播
    public static void deleteSpecialSlideNewsListAllByCatid(Context activity, int catid) {
        // Clears only the special slide entries of the category; the special list entries are
        // untouched.
        SpecialSlideListDBHelper newsDBhelper = new SpecialSlideListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Appends special slide entries for the category.
     */
    public static void insertSpecialSlideNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        SpecialSlideListDBHelper newsDBhelper = new SpecialSlideListDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Replaces the special slide entries for a category with the same delete-then-insert order as
     * the other replace methods.
     */
    public static void DeleteAndInsertSpecialSlideNews(Context activity, List<DrabetroItem> tempNews, int catid, String catName) {
        SpecialSlideListDBHelper newsDBhelper = new SpecialSlideListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }


    /**
     * Action lists are keyed by catid and appName, like slides, so the same catid can hold
     * separate lists per appName.
     */
    public static List<ActionContentNew> GetActionsListByPage(Activity activity, int catid, String appName) {
        ActionsListDBHelper newsDBhelper = new ActionsListDBHelper(activity);
        List<ActionContentNew> tempNews = new ArrayList<ActionContentNew>();
        try {
            tempNews = newsDBhelper.GetNewsListByPage(catid, appName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return tempNews;
    }

    //删除栏目下所有的活动
    public static void deleteActionListAllByCatid(Context activity, int catid, String appNmae) {
        // Deletion uses both catid and appNmae, so actions stored under another app name for the
        // same catid survive.
        ActionsListDBHelper newsDBhelper = new ActionsListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid, appNmae);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Appends actions; appName is passed alongside catid and catName so later reads and deletes
     * with the same appName find them.
     */
    public static void insertActions(Context activity, List<DrabetroItem> tempNews, int catid, String catName, String appName) {
        ActionsListDBHelper newsDBhelper = new ActionsListDBHelper(activity);
        try {
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName, appName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Delete and insert use the same catid and appName pair, so only that app's action list for
     * the category is replaced.
     */
    public static void DeleteAndInsertActions(Context activity, List<DrabetroItem> tempNews, int catid, String catName, String appName) {
        ActionsListDBHelper newsDBhelper = new ActionsListDBHelper(activity);
        try {
            newsDBhelper.DeleteAllByCatid(catid, appName);
            newsDBhelper.SynchronyData2DB(tempNews, catid, catName, appName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }


    /**
     * Checks the table inNewsDealInfo writes to, so after inNewsDealInfo stores content id 42,
     * checkIsRead(ctx, 42) returns what Exist reports for 42. Any exception, including one from
     * creating the helper, yields false.
     */
    public static boolean checkIsRead(Context activity, int contenid) {
        boolean isSuccess = false;
        try {
            NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(activity);
            isSuccess = newsDealDBHelper.Exist(contenid);
            newsDealDBHelper.Close();
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns null when the helper throws; otherwise it returns whatever getArticleById gives back
     * for the content id.
     */
    public static Article getArticleById(Activity activity, int contentid) {
        ArticleDBHelper newsDBhelper = new ArticleDBHelper(activity);
        Article mArticle = null;
        try {
            mArticle = newsDBhelper.getArticleById(contentid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
        return mArticle;
    }

    /**
     * Stores one article through the helper's insertAticle; errors are printed and not reported to
     * the caller.
     */
    public static void insertArticle(Context activity, Article article) {
        ArticleDBHelper newsDBhelper = new ArticleDBHelper(activity);
        try {
            newsDBhelper.insertAticle(article);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }

    /**
     * Takes no cutoff argument; which older articles are removed is decided inside DeleteBefore.
     */
    public static void deleteArticleBefore(Context activity) {
        ArticleDBHelper newsDBhelper = new ArticleDBHelper(activity);
        try {
            newsDBhelper.DeleteBefore();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            newsDBhelper.Close();
        }
    }
}
