/*
 * Every callback, including permission and activity results, has an empty body, so an instance
 * does nothing for any event. A subclass gains no base behaviour by calling super in its
 * overrides.
 */
package com.mivovia.channeldefault;

import android.content.Intent;

import com.mivovia.jhsdk.listener.IActivityListener;

/**
 * IActivityListener with empty methods, so a channel overrides only the lifecycle calls it needs.
 */
public class ActivityCallbackAdapter implements IActivityListener {
    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
