/*
 * Sets up an activity with two sliding menus around its content, using a title resource fixed when
 * the object is constructed. onCreate applies a theme on newer platforms, hides the window title
 * and sets the screen behind the content to menu_frame. It fills menu_frame with the left menu
 * fragment, configures the SlidingMenu and then adds the right menu fragment in a secondary frame.
 * The left fragment is created only on a fresh start. After a restore it is looked up again.
 */
package com.drabetro.android;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.drabetro.model.Column;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.slidemenu.app.SlidingFragmentActivity;
import com.drabetro.view.NewLeftFragment;
import com.drabetro.view.drag.MenuRightFragment;
import com.renvonia.tax.R;

import java.util.List;

public class BaseActivity extends SlidingFragmentActivity {

    /**
     * The fragment in menu_frame: a new NewLeftFragment on a fresh start, or the restored fragment
     * found by id after recreation.
     */
    protected Fragment mFrag;
    private int mTitleRes;

    /**
     * Static, so one list is shared by every instance and subclass for the whole process.
     */
    public static List<Column> column;

    public BaseActivity(int titleRes) {

        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Build.VERSION.SDK is a string, so it is parsed first. The theme is applied only when the
        // API level is above 14.
        if (Integer.parseInt(Build.VERSION.SDK) > 14) {

            setTheme(R.style.Apptheme);
        }
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        display.getWidth();

        setTitle(mTitleRes);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set the Behind View
        setBehindContentView(R.layout.menu_frame);
        // A null bundle means a fresh start. Otherwise the fragment manager has already restored
        // the menu fragment, and reusing it keeps its saved state.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new NewLeftFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();

        sm.setMode(2);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffset(120);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);

        sm.setSecondaryMenu(R.layout.new_menu_frame);
        // Unlike the left menu, the right menu fragment is built and committed on every onCreate,
        // including after a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_menu_frame, new MenuRightFragment()).commit();
    }

}
