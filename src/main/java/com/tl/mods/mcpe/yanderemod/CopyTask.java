/*
 * Copies one asset folder tree from the APK onto external storage on an AsyncTask background
 * thread. doInBackground hands the first name and the games/com.mojang root to copy, which calls
 * itself for each child listed under an asset path and streams each leaf asset to the matching
 * file. An IOException anywhere ends the whole copy and is only logged, and files already written
 * are left in place.
 */
package com.tl.mods.mcpe.yanderemod;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the asset folder of the given name, whole, onto external storage under games/com.mojang/;
 * the folder mirrors that layout.
 */
public class CopyTask extends AsyncTask<String, Void, Void> {

    private Context context;

    public CopyTask(Context context) {
        // Keeps the application context rather than the one passed in, so a task that outlives its
        // caller holds no reference to that Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... names) {
        try {
            // Only names[0] is read. The named folder maps onto the root itself, so its child
            // "behavior_packs" lands at games/com.mojang/behavior_packs.
            copy(names[0], new File(Environment.getExternalStorageDirectory(), "games/com.mojang"));
        } catch (IOException e) {
            Log.e("CopyTask", "Copy failed", e);
        }
        return null;
    }

    // An asset path with no children is a file.
    private void copy(String asset, File target) throws IOException {
        String[] children = context.getAssets().list(asset);
        if (children.length > 0) {
            for (String child : children) {
                // Child paths are joined with "/", so "pack" plus child "a.json" becomes
                // "pack/a.json", written to target/a.json.
                copy(asset + "/" + child, new File(target, child));
            }
            return;
        }
        // The directory branch never creates folders, so each file creates its own parent chain
        // here before it is opened.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes counted by read are written, because the last chunk is usually
                // shorter than the 8192-byte buffer.
                out.write(buffer, 0, read);
            }
        }
    }
}
