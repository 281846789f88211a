/*
 * Appends text to a foundation.log file in a build-out/Logs directory. That directory is found by
 * walking up from the directory of the resource location and is cached in a static field once
 * resolved. When no ancestor qualifies, writes are silently dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.DirectoryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;

public class FoundationLog {
    private static String getLogDirectory() {
        if (logDirectory != null) {
            return logDirectory;
        }

        String resourceLocation = ResourceLoader.getInstance().getLocation2();
        String assemblyLocation = PathUtils2.getDirectoryName(resourceLocation);
        String[] directoryNames = {"build-out"};

        DirectoryNode buildDirectory = new DirectoryNode(assemblyLocation);

        // walk up until a directory containing all the wanted subdirectories is found
        while (buildDirectory != null) {
            int directoryNameCount = 0;
            for (DirectoryNode lvl : buildDirectory.getChildren()) {
                if (ArrayUtil.indexOfElement(directoryNames, lvl.getName()) > -1) {
                    directoryNameCount++;
                }
            }

            // match
            if (directoryNameCount == directoryNames.length) {
                break;
            }

            // The loop ends once getParent yields null.
            buildDirectory = buildDirectory.getParent();
        }

        if (buildDirectory == null) {
            // A null result is not cached, so every later call repeats the whole search.
            return null;
        }

        // Only a successful lookup is cached, and the Logs folder is created here if it is
        // missing.
        logDirectory = UrlUtils.combine(buildDirectory.getFullPath(), "build-out", "Logs");
        if (!Directory3.exists(logDirectory)) {
            Directory3.createDirectory(logDirectory);
        }

        return logDirectory;
    }

    public static void writeLog(String log) {
        String directory = getLogDirectory();
        if (directory == null) {
            return;
        }
        String logFile = UrlUtils.combineAll(new String[]{directory, "foundation.log"});

        // The static lock serializes appends made through this class, so writes from different
        // threads do not interleave.
        synchronized (logLock) {
            StreamWriter2 streamWriter = File2.appendText(logFile);
            try {
                // Text is written exactly as given, so callers must supply any line breaks.
                streamWriter.write(log);
            } finally {
                if (streamWriter != null) {
                    // Disposing in finally closes the file even when write throws.
                    streamWriter.dispose();
                }
            }
        }
    }

    private static String logDirectory;
    private static Object logLock = new Object();
}
