/*
 * Runs the main screen: four fragments (order, dispatch, worker, mine) in a ViewPager that cannot
 * be swiped, driven by a bottom navigation bar. Choosing a tab sets the page without animation;
 * the page change then selects the tab and makes status bar icons dark on every page except the
 * fourth. onCreate also binds the push SDK client id to the user token. onActivityResult takes a
 * picked picture, encodes it as Base64 and uploads it as the avatar, then passes the returned URL
 * to the mine fragment.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.LogoUplodEntity;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.fragment.MineFragment;
import com.zalmeto.zfxp.fragment.OrderFragment;
import com.zalmeto.zfxp.fragment.SendFragment;
import com.zalmeto.zfxp.fragment.WorkerFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.BottomView;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.solletor.common_util.ToastUtil;
import com.igexin.sdk.PushManager;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * home页
 */

public class HomeActivity extends BaseActivity implements
          BottomView.BottomItemClickListener {
    private BottomNavigationBar mBottomNavigationBar;
    private ScrollAbleViewPager mViewPager;
    private long mLastBackPressTime;
    private OrderFragment mOrderFragment;
    private SendFragment mSendFragment;
    private MineFragment mMineFragment;
    private WorkerFragment mWorkerFragment;

    /**
     * 设置状态栏图标为深色
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    public void setDarkStatusIcon(boolean dark) {
        // Acts only on API 23 and up. Dark mode adds the light-status-bar flag, which gives dark
        // icons, along with layout flags; the other mode clears only that flag, so content still
        // draws under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 content draws behind a transparent status bar; the dark-icon flag within it
        // takes effect only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        setCurrentActivity(this.getTitle().toString());
        setContentView(R.layout.activity_home);
        mOrderFragment = new OrderFragment();
        mSendFragment = new SendFragment();
        mWorkerFragment = new WorkerFragment();
        mMineFragment = new MineFragment();

        // The order must match the tabs added below, because pager index and tab position are used
        // for each other; index 3 is MineFragment, the page given light icons.
        List<MyFragmentBean> fraBeans = new ArrayList<>();
        fraBeans.add(new MyFragmentBean(mOrderFragment, "订单"));
        fraBeans.add(new MyFragmentBean(mSendFragment, "派单"));
        fraBeans.add(new MyFragmentBean(mWorkerFragment, "工人"));
        fraBeans.add(new MyFragmentBean(mMineFragment, "我的"));

        MyFraPagerAdapter viewpagerAdapter = new MyFraPagerAdapter(getSupportFragmentManager(), fraBeans);
        mViewPager = findViewById(R.id.viewpager);
        // With swiping off, pages change only through tabs or setCurrentItem.
        mViewPager.setScrollEnabled(false);//禁止滑动
        mViewPager.setAdapter(viewpagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBottomNavigationBar.selectTab(position);
                // Page 3 (mine) gets light status bar icons; every other page gets dark ones.
                setDarkStatusIcon(!(position == 3));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });
        mBottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // initialise is called after the four items are added; setFirstSelectedPosition(0) matches
        // the pager's starting page.
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_order_n, "订单"))
                .addItem(new BottomNavigationItem(R.drawable.ic_send_n, "派单"))
                .addItem(new BottomNavigationItem(R.drawable.ic_worker_n, "工人"))
                .addItem(new BottomNavigationItem(R.drawable.ic_mine_n, "我的"))
                .setFirstSelectedPosition(0)
                .initialise();
        //绑定一次clientid
        bindOrUnbindClientId(baseGetToken(), PushManager.getInstance().getClientid(this), "1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with this request code and RESULT_OK are handled; anything else is
        // ignored.
        if (requestCode == MyNewSelectPicUtil.REQUEST_CODE_CUT && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            baseShowLog("选择图片回来：" + selected.toString());

            // An empty selection yields null before get(0) would throw, and only the first picked
            // picture is used.
            byte[] bytes = selected.size() == 0 ? null
                    : MyNewSelectPicUtil.getByteArrayFromUri(HomeActivity.this, selected.get(0), 100, 100);
            if (bytes == null || selected.size() == 0) {
                baseShowToast("没选择图片");
                return;
            }
            // Base64.DEFAULT wraps lines, so the encoded string holds line breaks.
            String base64Head = Base64.encodeToString(bytes, Base64.DEFAULT);

            uploadAvatar(base64Head);

        }

    }


    /**
     * On errcode 0 the returned logo URL goes to mMineFragment; otherwise the server message is
     * shown as a toast.
     */
    private void uploadAvatar(String base64Head) {
        JSONObject request = mRequestFactory.newSetShopAvatarRequest(baseGetToken(), base64Head);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                Result<LogoUplodEntity> rs = mGsonHelper.fromJsonObject(json, LogoUplodEntity.class);
                if (rs.getErrcode() == 0) {
                    mMineFragment.setAvatar(rs.getData().getLogo_url());

                } else {
                    baseShowToast(rs.getErrmsg());

                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does what the tab listener does, for the BottomView callback.
     */
    @Override
    public void bottomItemClick(int position) {
        mViewPager.setCurrentItem(position, false);
    }


    /**
     * 按两次退出
     */
    @Override
    public void onBackPressed() {
        // Press back twice within 2000 ms to leave. mLastBackPressTime starts at 0, so the first press
        // always shows the toast. Example: presses at t and t+1500 finish the activity; a press at
        // t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
            mLastBackPressTime = System.currentTimeMillis();
            ToastUtil.showText(this, getResources().getString(R.string.press_again_to_exit), 1000);
        } else {
            finish();
        }
    }
}
