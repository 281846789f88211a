/*
 * Lists the directories holding font files reported by fc-list. The tool is found on PATH and run
 * with ": file". Each output line naming a .otf, .ttf or .ttc file that exists and is readable
 * contributes that file's parent directory. A TreeMap collapses duplicates and sorts the
 * directories, so the second pass can drop nested subdirectories and excluded prefixes before
 * appending the rest to the caller's list. Any exception during the run is swallowed, and whatever
 * was already added stays in the list.
 */
package com.belvovio.viewer.internal.fontlist;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

public final class FontDirectoryScanner {

    public static void collectFontDirectories(String[] excludedPrefixes, ItemList<String> result) {
        // With no fc-list found on PATH, nothing is added to the result.
        final String fcListExe = findFcList();
        if (fcListExe == null)
            return;
        try {
            String homeDir = System.getProperty("user.home");
            ProcessBuilder pb = new ProcessBuilder(fcListExe, ":", "file");
            Process process = pb.start();
            InputStream stdInput = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(stdInput));
            String s;
            TreeMap<String, String> fontDirList = new TreeMap<>();
            s = br.readLine();
            while (s != null) {
                if (s.contains(".otf") || s.contains(".ttf") || s.contains(".ttc")) {
                    if (s.startsWith("~")) {
                        s = s.replace("~", homeDir);
                    }

                    // The path ends at the last colon, so "/f/a.ttf:" gives "/f/a.ttf"; a line
                    // without a colon loses its last two characters instead.
                    int resolverIndex = s.lastIndexOf(':');
                    if (resolverIndex == -1)
                        resolverIndex = s.length() - 2;

                    File file = new File(s.substring(0, resolverIndex));
                    if (file.exists() && file.isFile() && file.canRead()) {
                        String dirPath = file.getParent();
                        fontDirList.put(dirPath, dirPath);
                    }
                }
                s = br.readLine();
            }
            // Waits for the process to exit once its output has been read to the end.
            process.waitFor();
            Iterator fontDirListIterator = fontDirList.keySet().iterator();
            String parentSystemPath = null;
            while (fontDirListIterator.hasNext()) {
                s = (String) fontDirListIterator.next();
                // Sorted keys: skip subdirectories of an already taken directory.
                if (parentSystemPath != null && s.startsWith(parentSystemPath + File.separator))
                    continue;

                // The parent is recorded before the exclusion check, so subdirectories of an
                // excluded directory are skipped too; sorted keys "/a", "/a/b", "/c" yield only
                // "/a" and "/c".
                parentSystemPath = s;
                if (s.startsWith("~"))
                    s = s.replace("~", homeDir);

                for (final String pref : excludedPrefixes) {
                    if (s.startsWith(pref)) {
                        s = null;
                        break;
                    }
                }

                if (s != null)
                    result.add(s);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // Looks for the fc-list executable in the directories listed in PATH.
    private static String findFcList() {
        String[] pathDirList = System.getenv("PATH").split(File.pathSeparator);

        for (String pathDir : pathDirList) {
            final String fcListExe = pathDir + File.separator + "fc-list";
            File file = new File(fcListExe);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }
}
