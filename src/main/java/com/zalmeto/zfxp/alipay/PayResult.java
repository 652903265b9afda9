/*
 * Splits the raw payment result on ';' and keeps the value inside resultStatus={...}. For
 * "resultStatus={9000};memo={}" the status becomes "9000". For a null or empty string, or one with
 * no such part, getResultStatus returns null.
 */
package com.zalmeto.zfxp.alipay;

import android.text.TextUtils;

/**
 * Alipay's result string: resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

    private static final String STATUS_PREFIX = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith(STATUS_PREFIX) && resultParam.endsWith("}")) {
                // If the key appears more than once, the last match wins.
                resultStatus = resultParam.substring(STATUS_PREFIX.length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
