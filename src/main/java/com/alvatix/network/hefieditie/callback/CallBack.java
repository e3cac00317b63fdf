/*
 * Turns a network response string into the type named by a subclass's generic argument, using
 * Gson.
 */
package com.alvatix.network.hefieditie.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

public abstract class CallBack<T> implements BaseCallBack<T> {
    private Class<T> cls;

    public CallBack() {
        //拿到CallBack子类的参数泛型，它是一个ParameterizedType，得送他爹ParameterizedType的的getActualTypeArguments()就能拿到T类的参数泛型，他是一个数组是因为泛型能不止一个
        ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
        // Works only for a direct subclass with a concrete argument, e.g. new CallBack<User>(){}
        // gives cls = User.
        if (parameterizedType != null && parameterizedType.getActualTypeArguments().length > 0) {
            //取数组的第一个给cls
            cls = (Class) parameterizedType.getActualTypeArguments()[0];
        }
    }

    @Override
    public Object parseNetworkResponse(String response) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(response, cls);
        } catch (Exception e) {
            // If Gson fails, the raw string is returned instead.
            return response;
        }
    }
}
