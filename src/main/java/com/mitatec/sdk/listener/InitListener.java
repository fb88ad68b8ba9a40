package com.mitatec.sdk.listener;

public class InitListener {
    public void onSuccess(String station){}
    public void onFail(String station){}
}
