/*
 * Stand-in for the box app (package com.mivovia.syb), another program on the device, which cannot
 * be had here. Only its part the SDK uses: the provider
 * content://com.mivovia.loginplugin.login_info_provider/login_info, whose column sybData holds the
 * account the box is logged in with, as the backend's login reply gives it (no row while it is
 * logged out). install() puts the box on Robolectric's device; signIn logs the box in through the
 * backend stand-in as the box app would.
 */
package stubs.boxapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LoginInfoProvider extends ContentProvider {
    public static final String PACKAGE = "com.mivovia.syb";
    public static final String AUTHORITY = "com.mivovia.loginplugin.login_info_provider";

    private String sybData;

    /** Installs the box's package (signed, with this provider) and starts the provider. */
    public static LoginInfoProvider install() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = PACKAGE;
        provider.name = LoginInfoProvider.class.getName();
        PackageInfo box = new PackageInfo();
        box.packageName = PACKAGE;
        box.providers = new ProviderInfo[]{provider};
        box.signatures = new Signature[]{new Signature("0b0a")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(box);
        return Robolectric.setupContentProvider(LoginInfoProvider.class, AUTHORITY);
    }

    /** Logs the box in with the backend's account.asp?action=login; the reply's data is kept. */
    public void signIn(String userId, String pwd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://www.gamesdk.example/sysdk/account.asp?action=login").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userId=" + userId + "&pwd=" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            sybData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").toString();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sybData"});
        if (sybData != null) {
            cursor.addRow(new Object[]{sybData});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
