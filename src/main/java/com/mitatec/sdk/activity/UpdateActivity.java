/*
 * Shows the title and text of an available update from the starting intent's extras and offers two
 * buttons: download now or close. Download streams the file from the extras' URL to the app's
 * files directory on a background thread. It then returns to the UI thread to hide the progress
 * bar and either hand the file to the installer or show a failure toast.
 */
package com.mitatec.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 客户端更新: started with the bundle of a newer version (APP_NEED_UPDATE).
 */
public class UpdateActivity extends Activity {
    /**
     * Shared between the click handler and the download callback, and only touched on the UI
     * thread.
     */
    private ProgressBar progressBar;
    private Button updateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "st_update_activity"));
        final Bundle update = getIntent().getExtras();
        ((TextView) findViewById(ResourceUtils.getId(this, "st_update_title_tv"))).setText(update.getString("st_update_title"));
        ((TextView) findViewById(ResourceUtils.getId(this, "st_update_content_tv"))).setText(update.getString("st_update_content"));
        progressBar = findViewById(ResourceUtils.getId(this, "st_update_progressBar"));
        updateNow = findViewById(ResourceUtils.getId(this, "st_update_now_bt"));
        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting a parallel download into
                // the same file. It is re-enabled once the result is back.
                updateNow.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                download(update.getString("st_update_url"));
            }
        });
        findViewById(ResourceUtils.getId(this, "st_no_update_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void download(final String url) {
        // Names the file after the URL's last path segment: "…/files/game.apk" gives "game.apk". A
        // URL without '/' gives -1 + 1 = 0, so the whole string becomes the name.
        final File file = new File(CommonUtils.getFilesPath(this), url.substring(url.lastIndexOf('/') + 1));
        // The network read happens off the main thread, since Android throws
        // NetworkOnMainThreadException for network I/O there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                // try-with-resources closes both streams before the install step, so the file is
                // fully flushed when it is handed over.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // done becomes true only once the copy reaches end of stream. Any exception,
                    // whether in opening, reading or writing, leaves it false.
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                // Copied into a final local so the UI runnable can capture it.
                final boolean downloaded = done;
                // View changes and the toast must happen on the UI thread, so the result is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        updateNow.setEnabled(true);
                        if (downloaded) {
                            CommonUtils.install(UpdateActivity.this, file);
                        } else {
                            Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
