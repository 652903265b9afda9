/*
 * Builds a ParameterizedType at run time, such as Result<ListResult<OrderEntity>>, which erasure
 * keeps Java from writing as a class literal.
 */
package com.zalmeto.zfxp.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型，供Gson解析Result<T>等包装类
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class mRaw;
    private final Type[] mArgs;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.mRaw = raw;
        // A null argument array becomes an empty one, so getActualTypeArguments never returns
        // null.
        this.mArgs = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return mArgs;
    }

    @Override
    public Type getRawType() {
        return mRaw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
