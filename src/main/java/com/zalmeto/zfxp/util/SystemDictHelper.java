/*
 * Shows the entries of one data dictionary, looked up by its code through the database DAO, as a
 * list dialog, and hands the chosen entry's key and name to a listener. The shared instance is
 * created on the first getInstance call. The string constants are dictionary codes to pass as
 * dictCode.
 */
package com.zalmeto.zfxp.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.solletor.common_util.ToastUtil;

import java.util.List;

/**
 * 数据字典帮助类
 */

public class SystemDictHelper {


    /**
     * Dictionary codes for showSingleDialog; each one selects one list of entries.
     */
    public static final String PLACE = "place";// 案件地类型
    public static final String POSITION = "position";// 头衔
    public static final String WORKER_MODEL = "worker_model";// 打工模式
    public static final String WORKER_TIME = "worker_time";// 打工时限
    public static final String ORDER_STATUS = "order_status";// 订单状态
    public static final String AUDIT_STATUS = "audit_status";// 审核状态


    private static SystemDictHelper instance;

    public static SystemDictHelper getInstance() {
        if (instance == null) {
            instance = new SystemDictHelper();
        }
        return instance;
    }

    /**
     * Replaced on each showSingleDialog call with the DAO for the activity passed in.
     */
    private SystemDictDBDao mSystemDictDBDao;

    private SystemDictHelper() {

    }

    /**
     * 点击事件回调
     */
    public interface SelectDictListener {
        void selectListCallBack(String ditct_value_key, String ditct_value_name);
    }

    /**
     * 显示具体类型数据字典
     *
     * @param activity 上下文
     * @param dictCode 数据字典编码
     */
    public void showSingleDialog(Activity activity, String dictCode, SelectDictListener selectDictListener) {
        mSystemDictDBDao = SystemDictDBDao.getInstance(activity);
        List<SystemDictEntity.DictValueBean> dictEntityList = mSystemDictDBDao.getListByDictCode(dictCode);
        showSelectDialog(activity, dictEntityList, selectDictListener);
    }


    /**
     * 显示单选框
     *
     * @param mContext           上下文环境
     * @param list               数据字典列表
     * @param selectDictListener 确认回调
     */
    private void showSelectDialog(Activity mContext, final List<SystemDictEntity.DictValueBean> list,
                                  final SelectDictListener selectDictListener) {
        // 单选
        if (list == null || list.size() == 0) {
            ToastUtil.showText(mContext, "无法获取列表数据", 1000);
            return;
        }
        // The dialog rows show the names in list order, so a clicked index maps straight back to
        // the same list entry.
        final String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getDitct_value_name();
        }
        com.solletor.common_util.DialogUtil.showListDialog(mContext, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index: a tap on the second row gives 1, and the key and name of
                // list.get(1) are returned.
                final String ditct_value_key = list.get(which).getDitct_value_key();
                final String ditct_value_name = list.get(which).getDitct_value_name();
                com.solletor.common_util.DialogUtil.exitDialog();
                selectDictListener.selectListCallBack(ditct_value_key, ditct_value_name);
            }
        });
    }
}
