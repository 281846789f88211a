/*
 * Finds the folders that hold font files by running fontconfig's fc-list, located on PATH, and
 * parsing the file paths it prints. The parent folders of readable .otf, .ttf and .ttc files go
 * into a sorted map. That map is then reduced to top-level folders that are not under any excluded
 * prefix, and these are appended to forDirs. Any failure while running or parsing is logged and
 * swallowed, leaving forDirs with whatever had been added.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.system.collections.generic.ItemList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public final class FontDirectoryCollector {

    private FontDirectoryCollector() {
    }

    public static void collectFontDirectories(String[] exceptDirs, ItemList<String> forDirs) {
        String fcListLocation = findFontConfigTool();
        // Without fc-list, nothing is added and no process is started.
        if (fcListLocation == null) {
            return;
        }
        try {
            String userDir = System.getProperty("user.home");
            ProcessBuilder processBuilder = new ProcessBuilder(fcListLocation, ":", "file");
            Process process = processBuilder.start();
            InputStream fcListResultStream = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(fcListResultStream));
            String line = br.readLine();
            final Map<String, String> paths = new TreeMap<String, String>();
            while (line != null) {
                if (line.contains(".otf") || line.contains(".ttf") || line.contains(".ttc")) {
                    if (line.startsWith("~")) {
                        line = line.replace("~", userDir);
                    }
                    int pos = line.lastIndexOf(':');
                    // fc-list prints lines such as /usr/share/fonts/a.ttf: so the path ends at the
                    // last colon. With no colon, the last two characters are dropped instead.
                    if (pos == -1) {
                        pos = line.length() - 2;
                    }
                    File f = new File(line.substring(0, pos));
                    if (f.exists() && f.isFile() && f.canRead()) {
                        String p = f.getParent();
                        paths.put(p, p);
                    } else {
                        Debug2.writeMessage("Does not exist or have no access to font: " + f.getPath());
                    }
                }
                line = br.readLine();
            }
            // Output is read to the end before waiting, so the process is not left blocked on a
            // full output pipe.
            process.waitFor();
            String prevPart = null;
            for (String path : paths.keySet()) {
                // Sorted order lets any path under the last kept prefix plus a separator be
                // skipped as already covered.
                if (prevPart == null || !path.startsWith(prevPart + File.separator)) {
                    // Given sorted keys /x/fonts and /x/fonts/tt, the first becomes prevPart and
                    // the second starts with /x/fonts plus a separator, so only /x/fonts reaches
                    // the exclusion check.
                    prevPart = path;
                    if (path.startsWith("~")) {
                        path = path.replace("~", userDir);
                    }
                    for (String ex : exceptDirs) {
                        if (path.startsWith(ex)) {
                            path = null;
                            break;
                        }
                    }
                    if (path != null) {
                        forDirs.add(path);
                    }
                }
            }
        } catch (Exception ex) {
            Debug2.writeMessage("Error during the font directory collecting: " + ex.getMessage());
        }
    }

    private static String findFontConfigTool() {
        String[] paths = System.getenv("PATH").split(File.pathSeparator);
        for (String path : paths) {
            // The first PATH entry containing fc-list is used, and null means none was found.
            File fcListTool = new File(path + File.separator + "fc-list");
            if (fcListTool.exists()) {
                return fcListTool.getAbsolutePath();
            }
        }
        return null;
    }
}
