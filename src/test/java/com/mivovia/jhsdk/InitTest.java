/*
 * Checks the start-up path of doInit: the first-run guide and its two answers, the remembered
 * agreement on a later run, a manifest without channel and distribution ids, and the update flow
 * when the backend lists a newer version. Each test first seeds SharedPreferences, the package
 * meta-data or the backend's app record. It then calls doInit and reads events, the latest dialog
 * or the intents the activity started.
 */
package com.mivovia.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.mitatec.sdk.activity.UpdateActivity;
import com.mitatec.sdk.dialog.GuideDialog;
import com.mivovia.testing.SdkTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTest {

    @Test
    public void firstRunShowsTheGuideAndAgreeInitsThenTheNextRunSkipsIt() {
        doInit();
        // Agreeing gives initSuccess and stores the agreement. That is why the second doInit,
        // after onDestroy, shows no dialog.
        click(latestDialog(GuideDialog.class), "st_agree");
        assertEquals(Arrays.asList("initSuccess"), events);

        STJHSDK.getInstance().onDestroy();
        events.clear();
        doInit();
        assertEquals(Arrays.asList("initSuccess"), events);
        assertFalse(latestDialogShowing());
    }

    @Test
    public void disagreeReportsInitFailure() {
        doInit();
        click(latestDialog(GuideDialog.class), "st_disagree");
        assertEquals(1, events.size());
        // Only the failure prefix is checked; the text after the colon is left free.
        assertEquals(true, events.get(0).startsWith("initFailure:"));
    }

    @Test
    public void aManifestWithoutChannelAndFxIdsInitsTheDefaultChannel() {
        // Edits the installed package's meta-data in place through the package manager shadow, so
        // doInit reads it without the two keys.
        Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        metaData.remove("ST_CHANNEL_ID");
        metaData.remove("ST_FX_ID");
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        assertEquals(Arrays.asList("initSuccess"), events);
    }

    @Test
    public void aNewerVersionOpensUpdateActivityWhichDownloadsAndInstallsThePackage() throws Exception {
        byte[] apk = "apk bytes of version 2".getBytes(StandardCharsets.UTF_8);
        // Version code 2 is listed on the backend for app 10001 together with the file name the
        // download will use.
        backend.app("10001").put("version", new JSONObject().put("versionCode", "2").put("title", "v2")
                .put("content", "new levels").put("file", "game-2.apk"));
        backend.files.put("game-2.apk", apk);
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();

        doInit();
        // The version check is answered asynchronously, so the test polls for the started intent
        // instead of checking at once.
        waitFor("update activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        // Robolectric only records started activities, so UpdateActivity is built by hand from the
        // recorded intent.
        UpdateActivity updateActivity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        Button updateNow = updateActivity.findViewById(updateActivity.getResources()
                .getIdentifier("st_update_now_bt", "id", updateActivity.getPackageName()));
        updateNow.performClick();
        // The download runs asynchronously; the install intent appears only after the file is
        // written.
        waitFor("install", () -> shadowOf(updateActivity).peekNextStartedActivity() != null);
        Intent install = shadowOf(updateActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is expected under the app's external files directory with the backend's file
        // name, byte for byte.
        File downloaded = new File(updateActivity.getExternalFilesDir(null), "game-2.apk");
        assertNotNull(install.getData());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }
}
