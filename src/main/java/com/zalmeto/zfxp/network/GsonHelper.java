/*
 * Lazily builds one shared Gson that also writes null fields, and uses it to parse server JSON
 * into Result wrappers whose data type is only known at run time. getInstance must run before any
 * other method, since it creates both the helper and the Gson. The parse methods build
 * ParameterizedType values so Gson sees the full generic type, such as Result<T> or
 * Result<ListResult<T>>.
 */
package com.zalmeto.zfxp.network;

import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Json辅助类
 */
public class GsonHelper {
    
    private static final Object mLock = new Object();
    private static Gson mGson = null;
    private static GsonHelper instance;
    
    public static GsonHelper getInstance() {
        // The lock makes the first creation happen once even when several threads call getInstance
        // at the same time.
        synchronized (mLock) {
            if (instance == null) {
                instance = new GsonHelper();
                mGson = new GsonBuilder()
                        // 空值也要序列化
                        .serializeNulls().create();
            }
            return instance;
        }
    }
    
    private GsonHelper() {
    
    }
    
    public Gson getGson() {
        return mGson;
    }
    
    public Result fromJson(String json, Class<Result> clazz) {
        return mGson.fromJson(json, clazz);
    }
    
    public <T> Result<T> fromJsonObject(String json, Class<T> dataType) {
        ParameterizedTypeImpl ptImpl =
                new ParameterizedTypeImpl(Result.class, new Class[] { dataType });
        return mGson.fromJson(json, ptImpl);
    }
    
    /**
     * 以List作为泛型保存
     */
    public <T> ArrayResult<T> fromJsonArrayToList(String json,
            Class<T> clazz) {
        Type type = new ParameterizedTypeImpl(ArrayResult.class, new Type[] { clazz });
        return mGson.fromJson(json, type);
    }
    
    /**
     * 以ListResult作为泛型保存
     */
    public <T> Result<ListResult<T>> fromJsonArray(String json, Class<T> dataType) {
        // For a dataType of Order this describes Result<ListResult<Order>>, with the inner
        // parameterized type nested as the outer type argument.
        Type type =
                new ParameterizedTypeImpl(Result.class,
                        new Type[] { new ParameterizedTypeImpl(ListResult.class, new Class[] { dataType }) });
        return mGson.fromJson(json, type);
    }
    
}
