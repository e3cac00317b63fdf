package com.base.network.rxjava.req;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A request: its fields are the JSON body, and init() gives the Retrofit service T at the base
 * URL, or at the system property api.baseUrl when that is set.
 */
public abstract class AbsReq<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    // transient: not part of the body
    private transient final String baseUrl;

    public AbsReq(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public T init() {
        String url = System.getProperty("api.baseUrl");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url == null || url.isEmpty() ? baseUrl : url)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass());
    }

    /**
     * The fields of the concrete request, those of its superclasses included, as JSON.
     */
    public RequestBody getRequestBody() {
        return RequestBody.create(JSON, GSON.toJson(this));
    }

    /**
     * T as given where a subclass extends AbsReq.
     */
    @SuppressWarnings("unchecked")
    private Class<T> serviceClass() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != AbsReq.class) {
            cls = cls.getSuperclass();
        }
        Type type = cls.getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
