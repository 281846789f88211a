/*
 * Keeps a static list of temp file paths handed out by createTempFile, guarded by tempLock.
 * deleteTempFile deletes only paths in that list and then drops them from it. deleteAllTempFiles
 * does this for every tracked path and discards the list once it is empty. The class also exposes
 * static flags and a limit through getters, plus two per-thread values that clearThreadLocals
 * removes for the calling thread.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TempFiles {

    public static boolean isCleaning() {
        return cleaning;
    }

    private static final Logger logger = Diagnostics.createLogger(TempFiles.class.getName());

    private static boolean cleaning = false;
    private static boolean disposing = false;

    /**
     * Null until the first createTempFile call. deleteAllTempFiles sets it back to null once every
     * entry has been removed.
     */
    private static List<String> tempFiles;
    private static final Object tempLock = new Object();

    private static boolean tracking = false;
    private static int maxAttempts = 10000;

    @ThreadStatic
    private static ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();

    @ThreadStatic
    private static ThreadLocal<ImageFilter> threadHandler = new ThreadLocal<>();

    public static boolean isDisposing() {
        return disposing;
    }

    /**
     * Only builds and records a path; no file is created on disk. The extension is appended
     * verbatim, so the caller supplies any leading dot, and the fixed prefix matches the pattern
     * ResourceCleaner scans for.
     */
    static String createTempFile(String extension) {
        synchronized (tempLock) {
            if (tempFiles == null) {
                tempFiles = new ArrayList<>();
            }

            String fileName = PathUtils2.getTempDirectory() + "aspose_temp_" + PathUtils2.getRandomName() + extension;

            tempFiles.add(fileName);
            return fileName;
        }
    }

    static void deleteTempFile(String fileName) {
        synchronized (tempLock) {
            // Paths not in the list are ignored. A tracked path is removed from the list even when
            // the delete fails, so that file is no longer tracked.
            if (tempFiles != null && tempFiles.contains(fileName)) {
                File file = new File(fileName);
                if (file.exists() && file.isFile()) {
                    if (!file.delete()) {
                        logger.log(Level.INFO, "Temp file can't be deleted.");
                    }
                }

                tempFiles.remove(fileName);
            }
        }
    }

    /**
     * Loops over a snapshot because deleteTempFile removes entries from the live list. The list is
     * set to null only if it is empty after that loop.
     */
    static synchronized void deleteAllTempFiles() {
        if (tempFiles != null) {
            // iterate over a copy, deleteTempFile removes entries from the list
            for (String fileName : new ArrayList<>(tempFiles)) {
                deleteTempFile(fileName);
            }

            synchronized (tempLock) {
                if (tempFiles.isEmpty()) {
                    tempFiles = null;
                }
            }
        }
    }

    public interface ImageFilter {
        boolean accept(BufferedImage image);
    }

    public static boolean isTracking() {
        return tracking;
    }


    public static int getMaxAttempts() {
        return maxAttempts;
    }

    static void clearThreadLocals() {
        threadFlag.remove();
        threadHandler.remove();
    }

    public static ImageFilter getThreadHandler() {
        return threadHandler.get();
    }

    public static boolean isThreadFlagSet() {
        // A flag never set on this thread reads as false rather than null.
        return threadFlag.get() == null ? false : threadFlag.get();
    }
}
