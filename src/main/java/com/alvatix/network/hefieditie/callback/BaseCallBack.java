package com.alvatix.network.hefieditie.callback;

/**
 * Callback of a request made with the hefieditie client: turns the reply text into a T.
 */
public interface BaseCallBack<T> {
    Object parseNetworkResponse(String response);
}
