/*
 * Lists the user's bound companies and lets the user pick the current one. Each onResume runs the
 * bound-company request on the thread pool and hands the JSON result to the main-thread handler as
 * message 0. The handler checks the head code, stores the body in Preferences, picks the first
 * company when none is current, and reloads the adapter from Preferences. Tapping a row saves that
 * company as current and closes the screen. The add row opens BindCompanyActivity, and the list is
 * fetched again when the user comes back.
 */
package com.talvonia.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.view.MyRelativeLayout;
import com.talvonia.activity.bind.BindCompanyActivity;
import com.talvonia.bean.CompanyBean;
import com.talvonia.utils.HttpUtils;
import com.talvonia.utils.Preferences;
import com.talvonia.utils.ThreadPoolUtil;
import com.renvonia.tax.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的已绑定企业
 */
public class CompanyListActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private CompanyAdapter mCompanyAdapter;
    private ListView lvCompany;

    /**
     * Runs on the main thread, so the adapter and toasts are touched only there; message 0 is the
     * only one handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                JSONObject json = (JSONObject) msg.obj;
                // A null result from the request shows the failure toast.
                if (json != null) {
                    try {
                        JSONObject head = json.getJSONObject("head");
                        if (head != null) {
                            // Only head code "00000000" counts as success; any other code shows
                            // the server's msg text.
                            if (TextUtils.equals("00000000", head.getString("code"))) {
                                // The body is a JSON array string. It is parsed here and, if it is
                                // not empty, saved as-is to Preferences.
                                String bodyStr = json.getString("body");
                                JSONArray obj = new JSONArray(bodyStr);
                                // An empty array leaves the stored list, the current company and
                                // the adapter unchanged, and no toast is shown.
                                if (obj.length() > 0) {
                                    Preferences.setCompanyList(bodyStr);
                                    if (TextUtils.isEmpty(Preferences.getCurrentCompany())) {
                                        // When no company is current yet, the first entry of the
                                        // stored list becomes current, so getView marks it.
                                        Preferences.setCurrentCompany(Preferences.getCompanyList().get(0));
                                    }
                                    // Replaces the adapter contents (append false) with the list
                                    // just stored in Preferences, not with the parsed array.
                                    mCompanyAdapter.refresh(Preferences.getCompanyList(), false);
                                }
                            } else {
                                ToastUtils.showToast(activity, head.getString("msg"));
                            }
                        } else {
                            ToastUtils.showToast(activity, "获取已绑定列表失败");
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(activity, "获取已绑定列表失败");
                    }
                } else {
                    ToastUtils.showToast(activity, "获取已绑定列表失败");
                }

                break;

            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_list);
        CloseMe.add(this);
        activity = this;

        BgTool.setTitleBg(activity);
        MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
        all_layout.setActivity(activity);

        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("我的企业");
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        cancel_btn.setOnClickListener(this);

        LinearLayout ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompanyListActivity.this, BindCompanyActivity.class);
                startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
            }
        });

        mCompanyAdapter = new CompanyAdapter();
        lvCompany = (ListView) findViewById(R.id.lv_item_news);
        lvCompany.setDivider(getResources().getDrawable(R.drawable.news_list_line));
        lvCompany.setSelector(R.color.transparent);
        lvCompany.setCacheColorHint(0);
        mCompanyAdapter = new CompanyAdapter();
        lvCompany.setAdapter(mCompanyAdapter);
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CompanyBean companyBean = (CompanyBean) mCompanyAdapter.getItem(position);
                // The chosen company is saved as current before the screen closes.
                Preferences.setCurrentCompany(companyBean);

                ToastUtils.showLongToast(activity, "已选中 " + companyBean.name);
                activity.finish();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // The request runs off the main thread, and only its result crosses back through the
        // handler.
        Runnable request = new Runnable() {
            public void run() {
                JSONObject result = HttpUtils.getInstance().requestBindedCompanys();
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            }
        };
        // Runs on every resume, including the return from BindCompanyActivity, so the list is
        // fetched again after binding.
        ThreadPoolUtil.getInstance().exec(request);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // The back button only finishes this screen.
        case R.id.cancel_btn:
            activity.finish();
            break;
        } 
    }
}
