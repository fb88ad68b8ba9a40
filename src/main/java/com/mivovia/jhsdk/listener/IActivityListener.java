/*
 * Callbacks that mirror the host activity's lifecycle, activity results, back presses and
 * permission replies, for components that must follow the activity.
 */
package com.mivovia.jhsdk.listener;

import android.content.Intent;

public interface IActivityListener {

    void onResume();

    void onStart();

    void onStop();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
