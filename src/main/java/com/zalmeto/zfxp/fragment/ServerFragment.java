/*
 * Builds a screen around the fragment_server layout (a text view, a button and a list), set up
 * from an UP or DOWN value passed in its arguments. newInstance packs that value into the argument
 * bundle. The first onCreateView inflates the layout, binds the widgets in findView and then reads
 * the value back in initView. The inflated view is cached in mView, so later onCreateView calls
 * reuse it instead of inflating again.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.ui.view.DigitalListView;

public class ServerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance, which writes the value, and initView, which reads it back.
     */
    public static final String UP_OR_DOWN = "UP_OR_DOWN";

    /**
     * Cached root view, null until the first onCreateView, which treats that null as its signal to
     * inflate and set up.
     */
    private View mView;

    private String mUpOrDown;

    // 阵列
    private TextView mArrayTv;

    // 所有上下架
    private Button mAllUpOrDownBtn;

    private DigitalListView mLv;

    public static ServerFragment newInstance(String upOrDown) {
        Bundle args = new Bundle();
        args.putString(UP_OR_DOWN, upOrDown);
        ServerFragment fragment = new ServerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_server, container, false);
            findView();
            initView();
        }
        //检查View是否已经有parent，如果有，则将其从parent中删除，否则会抛出异常
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findView() {

        mArrayTv = (TextView) mView.findViewById(R.id.tv_array);

        mAllUpOrDownBtn = (Button) mView.findViewById(R.id.btn_all_up_or_down);

        mLv = (DigitalListView) mView.findViewById(R.id.lv);
    }

    private void initView() {
        mAllUpOrDownBtn.setOnClickListener(this);

        mUpOrDown = getArguments().getString(UP_OR_DOWN);
        if (TextUtils.isEmpty(mUpOrDown)) {
            return;
        }
        switch (mUpOrDown) {
            case "UP":
                break;
            case "DOWN":
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all_up_or_down:

                break;
        }
    }
}
