/*
 * Shows the guide screen: the act_guide layout's ViewPager, filled with pages from
 * GuideViewPagerAdapter.
 */
package com.sysavia.readygo.ui;

import android.support.v4.view.ViewPager;

import com.sysavia.readygo.R;
import com.sysavia.readygo.ui.adapter.GuideViewPagerAdapter;

import org.kymjs.kjframe.ui.BindView;

public class GuideActivity extends BaseActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();
    private GuideViewPagerAdapter mAdapter;
    @BindView(id = R.id.view_pager,click = false)
    private ViewPager mViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_guide);
    }

    @Override
    public void initWidget() {
            super.initWidget();
            // mViewPager is injected from R.id.view_pager by @BindView. The adapter, built on the
            // activity aty, is attached after super.initWidget.
            mAdapter = new GuideViewPagerAdapter(aty);
            mViewPager.setAdapter(mAdapter);

    }
}
