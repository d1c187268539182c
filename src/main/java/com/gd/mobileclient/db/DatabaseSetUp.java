package com.gd.mobileclient.db;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Installs a default database from a raw resource when no database file
 * exists yet.
 */
public class DatabaseSetUp {
    /**
     * dbName is resolved through Context.getDatabasePath, so it is a bare file name.
     */
    private String dbName;
    private Context ctx;

    public DatabaseSetUp(Context ctx, String dbName) {
        this.ctx = ctx;
        this.dbName = dbName;
    }

    /*******************************************************
     * Copies the database from the given raw resource to the database path
     * of the application, if no database file exists there yet.
     * This is done by transferring a bytestream.
     * **************************************************** */
    public void openDatabase(int idEnvironnement) {

        // An existing file is kept whatever its content; the copy runs only when the file is
        // absent.
        try {
            File f = ctx.getDatabasePath(dbName);

            boolean fileExists = f.exists();
            Log.d(getClass().getSimpleName(), "File exists=" + fileExists);

            if (!fileExists) {
                Log.d(getClass().getSimpleName(), "Creating default DB");
                // The databases directory may not exist before the first database is opened, so
                // the parents are created first.
                f.getParentFile().mkdirs();
                f.createNewFile();

                InputStream is = null;
                FileOutputStream fos = null;
                boolean copied = false;

                try {
                    is = ctx.getResources().openRawResource(idEnvironnement);

                    fos = new FileOutputStream(f);

                    // Copy the raw byte stream into the database file
                    int len = 0;
                    byte[] buffer = new byte[8192];

                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }

                    fos.close();
                    is.close();
                    copied = true;
                } finally {
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (!copied) {
                        f.delete();
                    }
                }

            }
        } catch (IOException ioe) {
            // Failures are only logged. The method returns normally in every case.
            Log.w("IOException", "read Database file error", ioe);
        } catch (IllegalStateException e) {
            Log.w("IllegalStateException", "open Database error");
        } catch (Exception e) {
            Log.w("Database", "open Database error");
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.w("IOException", "close error", e);
        }
    }
}
