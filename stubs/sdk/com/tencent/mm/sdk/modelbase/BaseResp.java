// Stand-in for the WeChat SDK's BaseResp: the response handed to IWXAPIEventHandler.onResp, with its type
// (5 = pay) and errCode (0 = success, -2 = cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int mType;

    public BaseResp(int type, int errCode) {
        mType = type;
        this.errCode = errCode;
    }

    public int getType() {
        return mType;
    }
}
