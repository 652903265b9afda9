/*
 * Lets the user pick regions from the address database in list dialogs, either one level at a time
 * or as a province, city and district chain. selectAddress stores its listener, creates a fresh
 * SelectAddressEntity and opens the province list. The private showSelectDialog then recurses:
 * each click stores that level's id and name, loads the chosen region's children and opens the
 * next list, and a district click hands the filled entity to the listener. showSingleDialog and
 * the public showSelectDialog report one picked id and name straight to the caller's listener. All
 * state sits in the singleton's fields, so a new selectAddress call replaces the entity and
 * listener of any chain still open.
 */
package com.zalmeto.zfxp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.entity.ChildrenBean;
import com.zalmeto.zfxp.entity.SelectAddressEntity;
import com.solletor.common_util.ToastUtil;

import java.util.List;

public class AddressHelper {

    /**
     * Level codes passed as whichList. Only these three values show a list.
     */
    public static final int PROVINCE_LIST = 3;
    public static final int CITY_LIST = 4;
    public static final int DISTRICT_LIST = 5;

    /**
     * Created on the first getInstance call and kept in this static field, so the fields below are
     * shared by every caller.
     */
    private static AddressHelper instance;

    /**
     * Gets the id and name of one picked region from showSingleDialog or the public
     * showSelectDialog.
     */
    public interface SelectSingleAddressListener {
        void selectSingleAddressListener(String regionId, String regionName);
    }

    /**
     * Gets the filled entity after a district click, and is never called when the chain stops on
     * an empty city or district list.
     */
    public interface SelectAddressListener {
        void selectAddressCallBack(SelectAddressEntity mSelectAddressEntity);
    }

    /**
     * A new object is made on each selectAddress call, so an entity already handed to a listener
     * is not written by later chains.
     */
    private SelectAddressEntity mSelectAddressEntity;
    private AddressDBDao mAddressDBDao;
    /**
     * Read only by the chain's district step; the single-level pickers use their own listener
     * argument.
     */
    private SelectAddressListener mSelectAddressListener;

    public static AddressHelper getInstance() {
        if (instance == null)
            instance = new AddressHelper();
        return instance;
    }

    private AddressHelper() {
    }

    /**
     * 单个选择地址
     */

    public void showSingleDialog(Activity mActivity, int whichList, String parentId, SelectSingleAddressListener mSelectSingleAddressListener) {
        // Shows one level only. parentId is the parent region id for CITY_LIST and DISTRICT_LIST
        // and is ignored for PROVINCE_LIST. Any other whichList shows nothing.
        mAddressDBDao = AddressDBDao.getInstance(mActivity);
        switch (whichList) {
            case PROVINCE_LIST:
                List<ChildrenBean> province_list = mAddressDBDao.getProvincesList();
                showSelectDialog(mActivity, province_list, mSelectSingleAddressListener);
                break;
            case CITY_LIST:
                List<ChildrenBean> city_list = mAddressDBDao.getCityList(parentId);
                showSelectDialog(mActivity, city_list, mSelectSingleAddressListener);
                break;
            case DISTRICT_LIST:
                List<ChildrenBean> district_list = mAddressDBDao.getDistrictList(parentId);
                showSelectDialog(mActivity, district_list, mSelectSingleAddressListener);
                break;
        }
    }


    /**
     * 列表开始
     */
    public void selectAddress(Activity mActivity, SelectAddressListener mSelectAddressListener) {
        this.mSelectAddressListener = mSelectAddressListener;
        mSelectAddressEntity = new SelectAddressEntity();
        mAddressDBDao = AddressDBDao.getInstance(mActivity);
        List<ChildrenBean> province_list = mAddressDBDao.getProvincesList();
        // Only the province level shows a toast on an empty list; the private showSelectDialog
        // returns silently for an empty city or district list.
        if (province_list == null || province_list.size() == 0) {
            ToastUtil.showText(mActivity, R.string.can_not_get_address, 1000);
            return;
        }
        showSelectDialog(mActivity, PROVINCE_LIST, province_list);
    }

    public void showSelectDialog(final Activity mActivity, final List<ChildrenBean> list, final SelectSingleAddressListener selectSingleAddressListener) {
        if (list == null || list.size() == 0) {
            ToastUtil.showText(mActivity, R.string.can_not_get_address, 1000);
            return;
        }
        // Index i in the dialog matches index i in list, which is how onClick maps which back to a
        // bean.
        String[] mList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mList[i] = list.get(i).getRegion_name();
        }
        com.solletor.common_util.DialogUtil.showListDialog(mActivity, mList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String regionId = list.get(which).getRegion_id();
                String regionName = list.get(which).getRegion_name();
                // exitDialog runs before the listener, so a listener that opens the next level's
                // dialog does so after this one is exited.
                com.solletor.common_util.DialogUtil.exitDialog();
                selectSingleAddressListener.selectSingleAddressListener(regionId, regionName);
            }
        });
    }

    /**
     * whichList tells which level the list holds and decides what a click stores and opens next.
     * Example: clicking a province with id P stores P and its name, loads getCityList(P) and
     * recurses with CITY_LIST.
     */
    private void showSelectDialog(final Activity mActivity, final int whichList, final List<ChildrenBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        String[] mList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mList[i] = list.get(i).getRegion_name();
        }
        com.solletor.common_util.DialogUtil.showListDialog(mActivity, mList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String regionId = list.get(which).getRegion_id();
                String regionName = list.get(which).getRegion_name();
                if (whichList == PROVINCE_LIST) {
                    com.solletor.common_util.DialogUtil.exitDialog();
                    mSelectAddressEntity.setProvince_id(regionId);
                    mSelectAddressEntity.setProvince_name(regionName);
                    List<ChildrenBean> city_list = mAddressDBDao.getCityList(regionId);
                    showSelectDialog(mActivity, CITY_LIST, city_list);
                } else if (whichList == CITY_LIST) {
                    com.solletor.common_util.DialogUtil.exitDialog();
                    mSelectAddressEntity.setCity_id(regionId);
                    mSelectAddressEntity.setCity_name(regionName);
                    List<ChildrenBean> district_list = mAddressDBDao.getDistrictList(regionId);
                    showSelectDialog(mActivity, DISTRICT_LIST, district_list);
                } else if (whichList == DISTRICT_LIST) {
                    com.solletor.common_util.DialogUtil.exitDialog();
                    mSelectAddressEntity.setArea_id(regionId);
                    mSelectAddressEntity.setArea_name(regionName);
                    // A null listener ends the chain with the entity filled but not reported.
                    if (mSelectAddressListener != null)
                        mSelectAddressListener.selectAddressCallBack(mSelectAddressEntity);
                }
            }
        });
    }

    /**
     * Reads a region's name by id directly from the database, with no need for a prior selection.
     */
    public String getName(Context context, String regionId) {
        return AddressDBDao.getInstance(context).getName(regionId);
    }
}
