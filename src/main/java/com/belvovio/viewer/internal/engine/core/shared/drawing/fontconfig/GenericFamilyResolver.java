/*
 * Resolves generic kinds 0, 1 and any other value to a FontFamily2 by asking fontconfig, first
 * through the fc-match command and then through alias rules in /etc/fonts/conf.d. The name found
 * is passed to FontFallbackHelper.tryCreateFont, and the result is cached per generic name. As a
 * result, the process runs and the files are read at most once per name.
 */
package com.belvovio.viewer.internal.engine.core.shared.drawing.fontconfig;

import com.belvovio.viewer.internal.fileio.Directory2;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.engine.core.shared.system.io.LineReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GenericFamilyResolver {
    private static HashMap<String, FontFamily2> familyCache = new HashMap<String, FontFamily2>(3);

    public static FontFamily2 getFamily(int generic) {
        String familyName = null;
        switch (generic) {
            case 0: {
                familyName = "serif";
                break;
            }
            case 1: {
                familyName = "sans-serif";
                break;
            }
            default: {
                familyName = "monospace";
                break;
            }
        }
        return resolveFamily(familyName);
    }

    private static FontFamily2 resolveFamily(String name) {
        if (!GenericFamilyResolver.familyCache.containsKey(name)) {
            // fc-match gives null after a failed run, a nonzero exit or output it cannot parse; in
            // each case the lookup falls back to the config files.
            String resolved = findDefaultFamily(name);
            if (resolved == null) {
                resolved = searchConfFiles(name);
            }
            // Whatever tryCreateFont returns is stored, including when both lookups gave null, so
            // a miss is not retried.
            GenericFamilyResolver.familyCache.put(name, FontFallbackHelper.tryCreateFont(resolved));
        }
        return GenericFamilyResolver.familyCache.get(name);
    }

    // Runs fc-match and takes the first quoted name after the colon of its output.
    private static String findDefaultFamily(String name) {
        String familyNameRes = null;
        try {
            // waitFor runs before any output is read. Only a zero exit code leads to parsing;
            // otherwise the method returns null.
            final Process process = Runtime.getRuntime().exec("fc-match " + name);
            process.waitFor();
            if (process.exitValue() == 0) {
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                final StringBuilder sb = new StringBuilder();
                // Lines are joined with no separator, so the quote search below spans the whole
                // output.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.length() > 0) {
                    final String resultLine = sb.toString();
                    if (resultLine.indexOf(":") > 0) {
                        final String familyLine = resultLine.substring(resultLine.indexOf(":") + 1);
                        int startPos = -1;
                        int endPos = -1;
                        // Example: the output x.ttf: "Some Serif" "Regular" leaves  "Some Serif"
                        // "Regular" after the colon. The first quote is at index 1 and the second
                        // at 12, so the substring gives Some Serif.
                        for (int i = 0; i < familyLine.length(); ++i) {
                            if (familyLine.charAt(i) == '\"') {
                                if (startPos < 0) {
                                    startPos = i;
                                } else {
                                    endPos = i;
                                    break;
                                }
                            }
                        }
                        // With fewer than two quotes, endPos stays -1 and substring throws; the
                        // generic catch below logs it and null is returned.
                        familyNameRes = familyLine.substring(startPos + 1, endPos);
                    }
                }
            }
        } catch (IOException e) {
            Logger2.logMessage("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (InterruptedException e2) {
            Logger2.logMessage("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e2.getMessage());
        } catch (SecurityException e3) {
            Logger2.logMessage("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e3.getMessage());
        } catch (Exception e4) {
            Logger2.logMessage("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e4.getMessage());
        }
        return familyNameRes;
    }

    private static String searchConfFiles(String name) {
        String familyRes = null;
        final String directory = "/etc/fonts/conf.d/";
        // Only files named 6?-*.conf are searched, in the order Directory2 returns them, and the
        // first file whose alias rules give a result wins.
        final String[] files = Directory2.listFilesMatching(directory, "6?-*.conf");
        final String[] array = files;
        int n = 0;
        final int length = array.length;
        while (n < length) {
            final String file = array[n];
            final LineReader reader = new LineReader(file);
            String line = null;
            final StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Whole lines containing a DOCTYPE declaration are dropped before parsing, and the
                // kept lines are joined without newlines.
                if (!line.contains("<!DOCTYPE")) {
                    sb.append(line);
                }
            }
            final String doc = sb.toString();
            reader.close();
            // Each file gets a fresh handler, so a family match in one file cannot carry into the
            // next.
            final FamilyAliasHandler handler = new FamilyAliasHandler(name);
            handler.parse(doc);
            familyRes = handler.getResult();
            if (familyRes != null) {
                break;
            }
            ++n;
        }
        return familyRes;
    }
}
