/*
 * Gathers directories that hold font files by running the fc-list tool found on PATH and parsing
 * its output. Each output line naming an .otf, .ttf or .ttc file becomes a path that is checked on
 * disk, and its parent directory is recorded. The sorted directories are then reduced so that only
 * top-level ones remain, those under an excluded prefix are dropped, and the rest are appended to
 * the caller's list. Failures are logged and end collection quietly.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.engines.render.ps.common.collections.generic.EntryIterable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

public final class FontDirectoryCollector {
    private FontDirectoryCollector() {
    }

    /**
     * Appends to toDirs without clearing it; when fc-list is not found nothing is added.
     */
    public static void collectFontDirectories(String[] excludedDirs, EntryIterable<String> toDirs) {
        String fcList = null;
        if ((fcList = locateFcList()) == null) {
            return;
        }
        try {
            String userDir = System.getProperty("user.home");
            // Runs fc-list with the pattern ":" and the format "file", which prints each font's
            // file path followed by a colon.
            ProcessBuilder builder = new ProcessBuilder(fcList, ":", "file");
            Process p = builder.start();
            InputStream is = p.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line = rd.readLine();
            // Map keys merge directories that hold several fonts into one entry and keep them
            // sorted.
            TreeMap dirs = new TreeMap();

            while (line != null) {
                if (line.contains(".otf") || line.contains(".ttf") || line.contains(".ttc")) {
                    if (line.startsWith("~")) {
                        line = line.replace("~", userDir);
                    }

                    // cut off the ':' that follows the font path
                    int ind = line.lastIndexOf(':');
                    if (ind == -1) {
                        // Without a colon, the last two characters are dropped instead.
                        ind = line.length() - 2;
                    }

                    File f = new File(line.substring(0, ind));
                    // Missing or unreadable files are logged and skipped rather than ending the
                    // scan.
                    if (f.exists() && f.isFile() && f.canRead()) {
                        String dir = f.getParent();
                        dirs.put(dir, dir);
                    } else {
                        Assert.debug("Does not exists or have no access to font: " + f.getPath());
                    }
                }

                line = rd.readLine();
            }

            // Waits for the process only after its output has been fully read.
            p.waitFor();
            // keys are sorted, so a nested directory follows its parent and is skipped
            Iterator<String> iter = dirs.keySet().iterator();
            String parentDir = null;

            while (iter.hasNext()) {
                String dir = iter.next();
                // A directory counts as nested only when it lies under parentDir followed by a
                // separator, so "/a/fonts2" is not treated as nested under "/a/fonts".
                if (parentDir == null || !dir.startsWith(parentDir + File.separator)) {
                    // parentDir moves to every directory that is not nested, even one later
                    // excluded, so subdirectories of an excluded directory are skipped as nested.
                    parentDir = dir;
                    if (dir.startsWith("~")) {
                        dir = dir.replace("~", userDir);
                    }

                    String excluded = null;

                    for (String ex : excludedDirs) {
                        // Exclusion is a plain prefix test, so an entry "/opt/f" also excludes
                        // "/opt/fonts".
                        if (dir.startsWith(ex)) {
                            excluded = ex;
                            break;
                        }
                    }

                    if (excluded == null) {
                        toDirs.add(dir);
                    }
                }
            }
        } catch (Exception e) {
            // Directories already appended to toDirs before a failure stay in it.
            Assert.debug("Error during the font directory collecting: " + e.getMessage());
        }

    }

    /**
     * Returns the absolute path of the first PATH entry, in PATH order, that contains an fc-list
     * file, or null when none does.
     */
    private static String locateFcList() {
        String filename = "fc-list";
        String pathEnv = System.getenv("PATH");

        for (String dir : pathEnv.split(File.pathSeparator)) {
            File f = new File(dir + File.separator + "fc-list");
            if (f.exists()) {
                return f.getAbsolutePath();
            }
        }

        return null;
    }
}
