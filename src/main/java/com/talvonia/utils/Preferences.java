/*
 * Persists login, company and area state through SPUtils under fixed string keys, serializing
 * beans to JSON with fastjson. Some keys are built from other stored values: the company list is
 * keyed by the user name and the djxh value by the current company. Because of this, setUserName
 * and setCurrentCompany must run before the matching setters and getters. The area list is grouped
 * by the first letter of each name and stored together with a success flag that getHasList
 * reports.
 */
package com.talvonia.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.model.CityInfo;
import com.talvonia.bean.AreaBean;
import com.talvonia.bean.CompanyBean;
import com.talvonia.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preferences {

    private static String TAG_TOKEN = "token_tag";
    private static String TAG_USERNAME = "tag_username";
    private static String TAG_USERINFO = "tag_userinfo";
    private static String TAG_AREALIST = "tag_arealist";
    public static String TAG_HAS_LIST = "tag_has_list";
    private static String TAG_DEFAULT_AREA = "tag_default_area";
    public static String TAG_CHOOSED_CITY = "tag_chooseed_city";
    private static String TAG_DEFAULT_COMPANY = "tag_default_company";
    private static String TAG_COMPANY_LIST = "tag_company_list";
    private static String TAG_NEED_REFRESH = "tag_need_refresh";
    private static String TAG_SEARCH_HASMORE = "TAG_SEARCH_HASMORE";

    /**
     * 搜索列表是否有更多的数据
     */
    public static void setSearchHasMore(boolean need) {
        SPUtils.put(TAG_SEARCH_HASMORE, need);
    }

    public static boolean getSearchHasMore() {
        return (boolean) SPUtils.get(TAG_SEARCH_HASMORE, true);
    }

    /**
     * 设置是否刷新标志
     */
    public static void setNeedRefresh(boolean need) {
        SPUtils.put(TAG_NEED_REFRESH, need);
    }

    /**
     * 获取是否刷新标志
     */
    public static boolean getNeedRefresh() {
        return (boolean) SPUtils.get(TAG_NEED_REFRESH, false);

    }

    public static void setCompanydjxh(String djxh) {
        // The key is the current company's nsrsbh plus djxh, so each company keeps its own value
        // and switching company changes which value is read.
        SPUtils.put(getCurrentCompany() + "djxh", djxh);

    }

    public static String getCompanydjxh() {
        return SPUtils.get(getCurrentCompany() + "djxh", "").toString();

    }

    public static void setCurrentCompany(CompanyBean currentCompany) {
        // Only the nsrsbh is stored, not the whole bean; a null bean throws here.
        SPUtils.put(TAG_DEFAULT_COMPANY, currentCompany.nsrsbh);

    }

    public static String getCurrentCompany() {
        String currentCompany = SPUtils.get(TAG_DEFAULT_COMPANY, "").toString();
        return currentCompany;
    }

    public static void setCompanyList(String companyList) {
        // Scoped by user name, so one account's list is not read back under another login.
        SPUtils.put(TextUtils.concat(getUserName(), TAG_COMPANY_LIST).toString(), companyList);
    }

    public static List<CompanyBean> getCompanyList() {
        String companys = SPUtils.get(TextUtils.concat(getUserName(), TAG_COMPANY_LIST).toString(), "").toString();
        List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
        if (!TextUtils.isEmpty(companys)) {
            companyBeans = JSON.parseArray(companys, CompanyBean.class);
        }
        return companyBeans;

    }

    /**
     * 获取刷新令牌
     */
    public static String getRefreshToken() {
        return SPUtils.get(TAG_TOKEN, "").toString();
    }

    /**
     * 设置刷新令牌
     */
    public static void setRefreshToken(String token) {
        SPUtils.put(TAG_TOKEN, token);
    }

    /**
     * 获取用户名字
     */
    public static String getUserName() {
        return SPUtils.get(TAG_USERNAME, "").toString();
    }

    /**
     * 设置用户名字
     */
    public static void setUserName(String PersonId) {
        SPUtils.put(TAG_USERNAME, PersonId);
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(String userInfo) {
        SPUtils.put(TAG_USERINFO, userInfo);
    }

    /**
     * 获取用户信息
     */
    public static UserInfoBean getUserInfo() {
        String userInfo = SPUtils.get(TAG_USERINFO, "").toString();
        // An empty store yields a new empty UserInfoBean rather than null, so callers need no null
        // check.
        return TextUtils.isEmpty(userInfo) ? new UserInfoBean() : JSON.parseObject(userInfo, UserInfoBean.class);
    }

    /**
     * 设置默认地区
     */
    public static void setDefaultArea(String area) {
        SPUtils.put(TAG_DEFAULT_AREA, area);
    }

    /**
     * 获取默认地区
     */
    public static AreaBean getDefaultArea() {
        String areaStr = SPUtils.get(TAG_DEFAULT_AREA, "").toString();
        AreaBean areaBean = TextUtils.isEmpty(areaStr) ? null : JSON.parseObject(areaStr, AreaBean.class);
        // Both an empty store and a null parse result fall back to a new AreaBean.
        return areaBean == null ? new AreaBean() : areaBean;
    }

    /**
     * 设置地段列表
     */
    public static void setAddressList(String addStr) {
        try {
            ArrayList<CityInfo> cityInfoList = new ArrayList<>();
            if (!TextUtils.isEmpty(addStr)) {
                List<AreaBean> areaBeans = JSON.parseArray(addStr, AreaBean.class);
                // Areas are grouped in input order: a city joins the last group only when its
                // letter matches, so the input must already be sorted by letter. For letters A, A,
                // B the loop gives two groups, but for A, B, A it gives three.
                for (int i = 0; i < areaBeans.size(); i++) {
                    AreaBean city = areaBeans.get(i);
                    String id = city.code;
                    String name = city.name;
                    // Entries lacking a code or name are skipped without ending the loop.
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
                        continue;
                    String[] pinyin;
                    Character firstWord = name.charAt(0);
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(firstWord);
                    // When the first character has no pinyin, the loop stops, but the groups built
                    // so far are still saved below.
                    if (pinyin == null) {
                        break;
                    }
                    String firstLetter;
                    //重庆，长沙会出现C、长治出现Z
                    if ("重庆市辖区".equals(name) || "长沙市".equals(name) ||
                            "长治市".equals(name) || "长春市".equals(name))
                        firstLetter = "C";
                    else if ("厦门市".equals(name))
                        firstLetter = "X";
                    else
                        firstLetter = pinyin[0].substring(0, 1).toUpperCase();
                    if (cityInfoList.isEmpty()) {
                        CityInfo cityInfo = new CityInfo();
                        // The group id is the lower-case letter and its province name the
                        // upper-case one; the comparison at 316 matches against that upper-case
                        // name.
                        cityInfo.setId(firstLetter.toLowerCase());
                        cityInfo.setProvinceName(firstLetter.toUpperCase());
                        cityInfo.setCityList(new ArrayList<CityInfo.City>());
                        cityInfo.getCityList().add(new CityInfo.City(id, name));
                        cityInfoList.add(cityInfo);
                    } else {
                        if (firstLetter.equals(cityInfoList.get(cityInfoList.size() - 1).getProvinceName())) {
                            cityInfoList.get(cityInfoList.size() - 1).getCityList().add(new CityInfo.City(id, name));
                        } else {
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setId(firstLetter.toLowerCase());
                            cityInfo.setProvinceName(firstLetter.toUpperCase());
                            cityInfo.setCityList(new ArrayList<CityInfo.City>());
                            cityInfo.getCityList().add(new CityInfo.City(id, name));
                            cityInfoList.add(cityInfo);
                        }
                    }
                }
                // An empty result leaves the stored list and the flag unchanged, as does an empty
                // input string.
                if (cityInfoList != null && cityInfoList.size() > 0) {
                    String str = JSON.toJSONString(cityInfoList);
                    SPUtils.put(TAG_AREALIST, str);
                    setHasList(true);
                }
            }
        } catch (Exception e) {
            // Any parse or pinyin failure marks the list as not stored, but the list saved by an
            // earlier call stays in place.
            setHasList(false);
        }

    }

    /**
     * 获取地段列表
     */
    public static ArrayList<CityInfo> getAddressList() {
        ArrayList<CityInfo> cityInfoList = new ArrayList<>();
        try {
            String areaListStr = SPUtils.get(TAG_AREALIST, "").toString();
            if (!TextUtils.isEmpty(areaListStr)) {
                // Reads the keys id, provinceName, cityList, weatherid and name with org.json. A
                // missing key throws, the error is logged, and the cities parsed so far are
                // returned.
                JSONArray data = new JSONArray(areaListStr);
                for (int i = 0;
                     i < data.length();
                     i++) {
                    JSONObject city = data.getJSONObject(i);
                    CityInfo cityInfo = new CityInfo();
                    cityInfo.setCity();

                    cityInfo.setId(city.getString("id"));
                    cityInfo.setProvinceName(city.getString("provinceName"));
                    JSONArray cityList = city.getJSONArray("cityList");
                    ArrayList<CityInfo.City> citys = new ArrayList<CityInfo.City>();
                    for (int j = 0;
                         j < cityList.length();
                         j++) {
                        JSONObject city2 = cityList.getJSONObject(j);
                        CityInfo.City city3 = new CityInfo.City(city2.getString("weatherid"), city2.getString("name"));
                        citys.add(city3);
                    }
                    cityInfo.setCityList(citys);
                    cityInfoList.add(cityInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityInfoList;
    }

    /**
     * 设置地段列表是否成功
     */
    public static void setHasList(boolean isSuccess) {
        SPUtils.put(TAG_HAS_LIST, isSuccess);
    }

    /**
     * 获取地段列表是否成功
     */
    public static boolean getHasList() {
        return (boolean) SPUtils.get(TAG_HAS_LIST, false);
    }

    public static void setChoosedCity(AreaBean choosedCity) {
        String str = JSON.toJSONString(choosedCity);
        SPUtils.put(TAG_CHOOSED_CITY, str);
    }

    public static AreaBean getChoosedCity() {
        String str = SPUtils.get(TAG_CHOOSED_CITY, "").toString();
        // With no chosen city saved, the default area is returned, which is itself never null.
        return TextUtils.isEmpty(str) ? getDefaultArea() : JSON.parseObject(str, AreaBean.class);
    }

    /**
     * Must read the user name before it is removed, so the company-list key is built from the
     * logged-in user's name; the order of these removals matters.
     */
    public static void logout() {
        SPUtils.remove(TextUtils.concat(getUserName(), TAG_COMPANY_LIST).toString());
        // The area list, its flag, the chosen city, the refresh and search flags, and the
        // per-company djxh values all remain after logout.
        SPUtils.remove(TAG_TOKEN);
        SPUtils.remove(TAG_USERNAME);
        SPUtils.remove(TAG_USERINFO);
        SPUtils.remove(TAG_DEFAULT_COMPANY);
    }

}
