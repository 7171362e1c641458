/*
 * Sweeps only the top level of the app cache directory on each call.
 */
package app.core.cache;

import java.io.File;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Deletes cache files older than a week at start-up; folders (stickers, images, HTTP cache) stay.
 */
public class CacheCleaner {
    public static final CacheCleaner instance = new CacheCleaner();

    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms; the L keeps the product in long
     * arithmetic.
     */
    static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    public void clean() {
        File[] files = SysApplication.instance.getCacheDir().listFiles();
        // listFiles returns null when the directory cannot be read, and then nothing is deleted.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Only files strictly older than the limit go; a failed delete is ignored.
            if (file.isFile() && now - file.lastModified() > MAX_AGE) {
                file.delete();
            }
        }
    }
}
