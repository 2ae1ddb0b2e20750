/*
 * Provides a content provider, registered under the media store's authority, that answers image
 * queries from real files on Robolectric's external storage. install mounts the storage, writes
 * two single-colour JPEGs with fixed modification times into DCIM/Camera, and registers the
 * provider. query then walks DCIM and Pictures at call time and returns one row per jpg, jpeg or
 * png with its path, MIME type and modification time. Files written after install therefore show
 * up too. Call install before the code under test queries images.
 */
package com.common.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the phone's media store (Android's media provider, a system app Robolectric lacks):
 * external storage mounted, two photos in DCIM/Camera as the camera leaves them, and image queries
 * answered from the pictures in DCIM and Pictures, oldest first.
 */
public final class MediaStoreStandIn extends ContentProvider {

    /** Mounts the storage, puts the photos there and registers the provider; once per test or run. */
    public static void install() throws IOException {
        // The mounted state comes first, so code that checks Environment.getExternalStorageState
        // treats the storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The result of mkdirs is ignored, so a second install reuses the folder and overwrites
        // the two files.
        camera.mkdirs();
        // The times 1000 and 2000 ms put this photo before the next one when add sorts, and query
        // reports them as 1 and 2 seconds.
        photo(new File(camera, "IMG_20240501_101500.jpg"), Color.rgb(70, 130, 180), 1000);
        photo(new File(camera, "IMG_20240502_183000.jpg"), Color.rgb(205, 133, 63), 2000);
        // With this authority, resolver queries for any media store URI reach this class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static void photo(File file, int colour, long modified) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream has closed, because writing the file would set its time
        // to the current clock.
        file.setLastModified(modified);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        add(cursor, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        add(cursor, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        return cursor;
    }

    private static void add(MatrixCursor cursor, File dir) {
        // listFiles gives null when the folder does not exist, for example Pictures, which install
        // never creates. That folder then adds no rows.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Files are sorted by time within one folder, and a subfolder's rows go in at the
        // subfolder's own place. DCIM holds only Camera, so its photos come out at 1 s and then at
        // 2 s.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            // Lower-casing makes the extension test ignore case, so ".JPG" counts as a JPEG.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                add(cursor, f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                // The milliseconds are divided by 1000 because the media store's DATE_MODIFIED is
                // in seconds: 2000 ms gives 2.
                cursor.addRow(new Object[] {f.getPath(), name.endsWith(".png") ? "image/png" : "image/jpeg",
                    f.lastModified() / 1000});
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // The remaining operations do nothing: no type, no inserted URI, and zero rows deleted or
        // updated.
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
