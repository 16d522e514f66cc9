// Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile), which is not served
// here: serves the entries of the main expansion file through content://<authority>/<entry name>.
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider {

    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Copies the entry named by the uri's path out of the main expansion file (main.<versionCode>.<package>.obb
     * in getObbDir(), versionCode being the app's) to the cache folder and opens that copy read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Context context = getContext();
        String path = uri.getPath();
        if (path == null || path.length() < 2) {
            throw new FileNotFoundException(uri.toString());
        }
        String entry_name = path.substring(1);

        int version_code;
        try {
            version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        File obb_dir = context.getObbDir();
        if (obb_dir == null) {
            throw new FileNotFoundException("no obb folder");
        }
        File zip = new File(obb_dir, Helpers.getExpansionAPKFileName(context, true, version_code));

        File folder = new File(context.getCacheDir(), "apez");
        folder.mkdirs();
        // Slashes are flattened so the copy always lands directly in the folder.
        File copy = new File(folder, entry_name.replace('/', '_'));

        try (ZipFile zip_file = new ZipFile(zip)) {
            ZipEntry entry = zip_file.getEntry(entry_name);
            if (entry == null || entry.isDirectory()) {
                throw new FileNotFoundException(uri.toString());
            }
            try (InputStream in = zip_file.getInputStream(entry); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            FileNotFoundException not_found = new FileNotFoundException(uri.toString());
            not_found.initCause(e);
            throw not_found;
        }
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the library's provider gives an asset MIME type.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here, whereas the library's provider answers with a cursor of the zip's
        // entries.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
