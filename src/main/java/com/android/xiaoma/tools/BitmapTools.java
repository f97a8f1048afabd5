/*
 * Turns an image Uri, typically from a picker, into a filesystem path. File Uris are handled
 * directly. Document Uris from three system providers are handled by parsing their document id.
 * Any other content Uri goes to the content resolver. getDataColumn runs the single-column query
 * shared by the media-document and plain-content branches, and closes its cursor on every path.
 * Anything that cannot be mapped gives null.
 */
package com.android.xiaoma.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class BitmapTools {

    /**
     * The file path behind a picked image: a file Uri gives its path, a content Uri the file its
     * documents provider or the media store names. Null when no path can be found.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        // DocumentsContract exists only from KitKat, so the version check keeps older devices away
        // from it; on those, content Uris fall to the generic query below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            // A limit of 2 splits at the first colon only, so "raw:/x/a:b.jpg" gives type "raw"
            // and path "/x/a:b.jpg".
            String[] split = docId.split(":", 2);
            String authority = imageUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg" lies on the main shared storage
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Only "raw:" ids carry a path, which is returned unchanged; other download ids
                // fall through to null.
                if (split.length == 2 && "raw".equals(split[0])) {
                    return split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length == 2) {
                // "image:42" is row 42 of the media store's images
                Uri contentUri;
                // Any type other than video or audio, such as "image", is looked up among images.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The id is bound through the "?" placeholder rather than pasted into the
                // selection.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            // A document Uri from any other provider, or one whose id did not match a case above,
            // gives null without trying the generic content query.
            return null;
        }
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // query can return null, for instance when no provider answers, which the next line
            // treats as not found.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws when there is no data
                // column, and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return above, so the cursor is always
            // released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
