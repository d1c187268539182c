package com.gd.onemusic.util;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images kept as files in a folder under the app's cache directory, one file per URL,
 * named after the URL's hash code.
 */
public class FileCache
{
    private File cacheDir;

    public FileCache(Context context, String dir)
    {
        cacheDir = new File(context.getCacheDir(), dir);
        cacheDir.mkdirs();
    }

    /**
     * The file for this URL. It may not exist yet; ImageLoader writes the download into it.
     */
    public File getFile(String url)
    {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear()
    {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
