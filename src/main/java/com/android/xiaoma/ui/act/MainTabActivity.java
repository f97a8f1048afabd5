/*
 * Hosts four tab fragments in a ViewPager that is driven by a bottom radio bar, switching pages
 * without animation. The bar's checked-change listener maps each button id to a page index; the
 * fourth tab needs a logged-in user, and otherwise the listener clicks the previous button again
 * and opens the login screen. A logout broadcast sends the bar back to the home tab, and the back
 * key must be pressed twice within 800 ms to exit the app.
 */
package com.android.xiaoma.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.android.xiaoma.R;
import com.android.xiaoma.common.config.BroadcatStateConfig;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.fragment.tab.HomeFragment;
import com.android.xiaoma.ui.fragment.tab.LearnFragment;
import com.android.xiaoma.ui.fragment.tab.MineFragment;
import com.android.xiaoma.ui.fragment.tab.WorkFragment;
import com.android.xiaoma.ui.utils.AppManager;
import com.android.xiaoma.ui.view.viewpager.UnTouchViewPager;
import com.android.xiaoma.ui.widget.MainBottomWidget;

import java.util.Timer;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_main_tab)
public class MainTabActivity extends AbsBaseTitleActivity {

    private int checkedId;

    @ViewInject(R.id.mian_center_view_pager)
    private UnTouchViewPager mContainer;
    @ViewInject(R.id.main_bottom_bar)
    private MainBottomWidget mMainBottomBar;

    private Boolean mIsQuiting = false;

    private final int BACKKEY_DELAY_TIME = 2000;

    private Timer mTimer = new Timer();

    /**
     * Adds the logout state to the activity's receiver states before super.onCreate runs;
     * onRcUserLogout below is its handler.
     */
    protected void onCreate(Bundle savedInstanceState) {
        brcAddRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT);
        super.onCreate(savedInstanceState);
    }

    protected View btaBuildCustomTitleWidget() {
        return null;
    }

    @Override
    public void initView() {
        // With four pages and an offscreen limit of 4, every tab fragment stays attached once
        // created.
        mContainer.setAdapter(mFragmentPagerAdapter);
        mContainer.setOffscreenPageLimit(4);
        mMainBottomBar.getLayoutParams().height = UITools.XH(100);
        mMainBottomBar.setBottomItemCheckedListener(mCheckedChangeListener);

        // Clicking the home item selects the first tab through the same listener, which also
        // records it as the last checked id.
        mMainBottomBar.setItemPerformClick(MainBottomWidget.HOME_FRAGMENT_POSTION);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Remembers the group and the last accepted button id; that id is updated only when a switch
     * is kept, so a rejected tap on the fourth tab never becomes the id to return to.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        private RadioGroup mRadioGroup = null;
        private int mLastCheckedId = 0;

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mRadioGroup = group;
            switch (checkedId) {
                case R.id.btn_navi_home:
                    mContainer.setCurrentItem(0, false);
                    break;
                case R.id.btn_navi_learn:
                    mContainer.setCurrentItem(1, false);
                    break;
                case R.id.btn_navi_work:
                    mContainer.setCurrentItem(2, false);
                    break;
                case R.id.btn_navi_mine:
                    if (!UserInfoService.getInstance().isUserLogin()) {
                        // Example: on the second tab, a logged-out tap on the fourth makes
                        // rollback click the second button, which re-enters this listener and sets
                        // page 1 again before the login screen opens.
                        rollback();
                        jump2Act(getContext(), LoginAct.class);
                        return;
                    }
                    mContainer.setCurrentItem(3, false);
                    break;
                default:
                    break;
            }
            mLastCheckedId = checkedId;
        }

        private void rollback() {
            // An id of 0 means nothing has been accepted yet, so there is no button to go back to.
            if (mRadioGroup != null && mLastCheckedId != 0) {
                View _cache = mRadioGroup.findViewById(mLastCheckedId);
                if (_cache != null) {
                    _cache.performClick();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first fragment gets the result; getItem returns the same instance held in the
        // adapter's array.
        if (mFragmentPagerAdapter != null) {
            Fragment fragment = mFragmentPagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRcUserLogout() {
        //如果登录退出，回到第一个tab页面
        if (mMainBottomBar != null) {
            mMainBottomBar.setItemPerformClick(MainBottomWidget.HOME_FRAGMENT_POSTION);
        }
    }

    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        // All four fragments are created once with the adapter, and getItem returns them by index
        // without building new ones.
        Fragment[] fragments = {new HomeFragment(), new LearnFragment(), new WorkFragment(), new MineFragment()};

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handed to exitApp; every other key goes to the
        // superclass.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitApp();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private int quitCount = 0;

    /**
     * The first press shows a toast and sets quitCount to 1, and a Handler on the main thread
     * resets it to 0 after 800 ms; a second press inside that window calls AppExit with the
     * application context.
     */
    protected void exitApp() {

        if (quitCount == 0) {
            UITools.showToast(getContext(), "双击退出应用" + getResources().getString(R.string.app_name));
            quitCount = 1;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    quitCount = 0;
                }
            }, 800);
        } else {
            AppManager.getInstance().AppExit(getContext().getApplicationContext());
        }
    }
}
