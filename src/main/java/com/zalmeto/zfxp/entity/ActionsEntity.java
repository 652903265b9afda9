/*
 * Carries an action's code, name and parameter object, and lets it pass between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must handle the three fields in the
 * same order: code, name, then params.
 */
package com.zalmeto.zfxp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionsEntity implements Parcelable {

    private String action_code;
    private String action_name;
    private ParamEntity params;

    /**
     * The only constructor, so instances come from a Parcel through CREATOR; changing the read
     * order breaks every earlier write.
     */
    protected ActionsEntity(Parcel in) {
        action_code = in.readString();
        action_name = in.readString();
        // params is read with ParamEntity's class loader so that the nested object's creator can
        // be found; a null params written by writeParcelable comes back null.
        params = in.readParcelable(ParamEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays.
     */
    public static final Creator<ActionsEntity> CREATOR = new Creator<ActionsEntity>() {
        @Override
        public ActionsEntity createFromParcel(Parcel in) {
            return new ActionsEntity(in);
        }

        @Override
        public ActionsEntity[] newArray(int size) {
            return new ActionsEntity[size];
        }
    };

    public String getAction_code() {
        return action_code;
    }

    public void setAction_code(String action_code) {
        this.action_code = action_code;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public ParamEntity getParams() {
        return params;
    }

    public void setParams(ParamEntity params) {
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action_code);
        dest.writeString(action_name);
        // flags are passed through, so the nested params object is written in the same write
        // context.
        dest.writeParcelable(params, flags);
    }
}
