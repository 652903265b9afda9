/*
 * Shows one worker's profile inside WorkerDetailActivity, whose worker id it reads, so the
 * fragment only works when hosted by that activity. The layout is inflated and bound once and then
 * reused, and that same pass sends the worker-info request. On success the callback fills the text
 * fields and loads the avatar. It also collects the ID-card images into mPicList, which feeds both
 * the grid adapter and the full-screen picture viewer. Tapping the phone number hands the shown
 * text to the activity's callPhone.
 */
package com.zalmeto.zfxp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.activity.WorkerDetailActivity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WorkerInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.WorkerDetailGvPicAdapter;
import com.zalmeto.zfxp.ui.view.DigitalGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class WorkerBaseInfoFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Cached root view. It is inflated only when null, so later onCreateView calls reuse it and
     * the info request is sent once per fragment instance.
     */
    private View mView;

    private CircleImageView mAvatar;
    private TextView mNameTv;
    private TextView mYearTv;
    private TextView mWorkerTypeTv;
    private TextView mPhoneTv;
    private TextView mAddressTv;
    private TextView mServerTimesTv;
    private TextView mAvgPointTv;
    private RatingBar mRatingBar;
    private DigitalGridView mCardGv;

    /**
     * Holds only non-empty image URLs, in the order front, back, person. The same list backs the
     * grid adapter and is passed to PicReviewActivity, so a grid position is also an index into
     * this list.
     */
    private ArrayList<String> mPicList;

    private WorkerDetailActivity mWorkerDetailActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_worker_base_info, container,
                    false);
            findView();
            initView();
        }

        // The cached view may still be attached to its previous container. A view that already has
        // a parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findView() {
        mAvatar = (CircleImageView) mView.findViewById(R.id.profile_image);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mYearTv = (TextView) mView.findViewById(R.id.tv_year);
        mWorkerTypeTv = (TextView) mView.findViewById(R.id.tv_worker_type);
        mPhoneTv = (TextView) mView.findViewById(R.id.tv_phone);
        mAddressTv = (TextView) mView.findViewById(R.id.tv_address);
        mCardGv = (DigitalGridView) mView.findViewById(R.id.gv_pic);
        mServerTimesTv = (TextView) mView.findViewById(R.id.tv_server_times);
        mAvgPointTv = (TextView) mView.findViewById(R.id.tv_avg_point);
        mRatingBar = (RatingBar) mView.findViewById(R.id.star_rab);
    }

    private void initView() {
        mPicList = new ArrayList<>();
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        mWorkerDetailActivity = (WorkerDetailActivity) getActivity();
        getWorkerInfo(mWorkerDetailActivity.getWorkerId());
        setRatingBarHeight(getActivity(), mRatingBar, R.drawable.ic_ratting_bar_full_big);
        mPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkerDetailActivity activity = (WorkerDetailActivity) getActivity();
                activity.callPhone(getActivity(), mPhoneTv.getText().toString());
            }
        });

        mCardGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index i is passed as the starting picture. It matches mPicList because the
                // adapter was built from that same list.
                PicReviewActivity.actionStart(getActivity(), mPicList, i, true);
            }
        });
    }

    private void getWorkerInfo(String workerId) {
        JSONObject jsonObject = mRequestFactory.newWorkerInfoRequest(baseGetToken(), workerId);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<WorkerInfoEntity> result = mGsonHelper.fromJsonObject(
                        response, WorkerInfoEntity.class);
                // An errcode of 0 means success. Any other code only shows the server's errmsg as
                // a toast and leaves the fields as they were.
                if (0 == result.getErrcode()) {
                    mRequestSender.loadImage(result.getData().getUser_picture(), mAvatar, R.drawable.ic_woker_defuat);
                    mNameTv.setText("姓名：" + result.getData().getWorker_name());
                    mYearTv.setText("工龄：" + result.getData().getWorker_time());
                    mWorkerTypeTv.setText("工种：" + result.getData().getWorker_model_name());
                    // The phone field gets no label prefix because the click handler passes this
                    // text straight to callPhone as the number.
                    mPhoneTv.setText(result.getData().getWorker_mobile());
                    mAddressTv.setText("地址：" + result.getData().getWorker_address());

                    String picFront = result.getData().getIdcard_before();
                    String picBack = result.getData().getIdcard_after();
                    String picWorker = result.getData().getIdcard_person();

                    // Each image is added only if its URL is non-empty, so the grid holds zero to
                    // three pictures. For example, if the back image is missing the list becomes
                    // [front, person], and tapping position 1 opens the person photo.
                    if (!TextUtils.isEmpty(picFront)) {
                        mPicList.add(picFront);
                    }

                    if (!TextUtils.isEmpty(picBack)) {
                        mPicList.add(picBack);
                    }

                    if (!TextUtils.isEmpty(picWorker)) {
                        mPicList.add(picWorker);
                    }
                    WorkerDetailGvPicAdapter adapter = new WorkerDetailGvPicAdapter(getActivity(), mPicList);
                    mCardGv.setAdapter(adapter);

                    mServerTimesTv.setText("服务次数：" + result.getData().getService_num() + "次");
                    mAvgPointTv.setText("平均得分：" + result.getData().getService_point() + "分");

                    // The average score is converted to a float and shown as the star rating,
                    // alongside the numeric text set above.
                    mRatingBar.setRating(Float.valueOf(result.getData().getService_point()));

                } else {
                    baseShowToast(result.getErrmsg());
                }

            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), jsonObject, mErrorListener, callBack, true);

    }

    /**
     * Decodes the drawable only to read its pixel height, then sets that as the bar's layout
     * height so the bar is exactly one star image tall. This relies on the bar already having
     * layout params, which it gets when inflated from the layout.
     */
    public static void setRatingBarHeight(Context context, RatingBar bar, int resDrawable) {
        Bitmap img = BitmapFactory.decodeResource(context.getResources(), resDrawable);
        int height = img.getHeight();
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = height;
        bar.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {

    }
}
