package com.mitatec.sdk.listener;

public class UploadRoleListener {
    public void onUploadRoleSuccess(String stationInfo, int stationCode){}
    public void onUploadRoleFailure(String stationInfo, int stationCode){}
}
