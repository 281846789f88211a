/*
 * Resolves the system font family for a generic code by asking fc-match for "serif", "sans-serif"
 * or "monospace", falling back to alias entries in fontconfig files, and handing the resulting
 * name to FontFallbackUtils.tryCreateFont. Results are cached per generic name, so later calls
 * with the same name reuse the stored family.
 */
package com.belvovio.viewer.internal.fontconfig2;

import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.system.io.LineReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/*
*  Utility class resolving the generic font families configured on the running system.
*/
public class GenericFamilyHelper {
    private static final HashMap<String, FontFamily2> cache = new HashMap<String, FontFamily2>(3);

    /*
     * Returns the font family configured for the given generic family
     *
     * @param generic 0 for serif, 1 for sans-serif, anything else for monospace
     * @return the configured font family
     */
    public static FontFamily2 getGenericFamily(int generic) {
        String family = null;
        switch (generic) {

            case 0:
                family = "serif";
                break;

            case 1:
                family = "sans-serif";
                break;

            default:
                family = "monospace";
                break;
        }

        return findFamily(family);
    }

    /**
     * A null result is cached too, because the lookup is guarded by containsKey rather than by a
     * null check.
     */
    private static FontFamily2 findFamily(String familyName) {
        if (!cache.containsKey(familyName)) {
            // try fc-match
            String fontName = queryFcMatch(familyName);
            // try search in font config files
            if (fontName == null)
                fontName = searchFontConfigFiles(familyName);
            FontFamily2 res = FontFallbackUtils.tryCreateFont(fontName);
            cache.put(familyName, res);
        }
        return cache.get(familyName);
    }

    /**
     * Runs fc-match with the name and waits for it; on exit code 0 it joins all output lines,
     * takes the text after the first colon and returns what lies between the first two double
     * quotes, so output DejaVuSans.ttf: "DejaVu Sans" "Book" yields DejaVu Sans.
     */
    private static String queryFcMatch(String familyName) {
        String res = null;
        try {
            Process process = Runtime.getRuntime().exec("fc-match " + familyName);
            process.waitFor();
            if (process.exitValue() == 0) {
                BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = input.readLine()) != null)
                    sb.append(line);

                if (sb.length() > 0) {
                    String genericFamily = sb.toString();
                    int index = genericFamily.indexOf(":");
                    if (index > 0) {
                        int startIndex = -1, endIndex = -1;
                        genericFamily = genericFamily.substring(index + 1);
                        for (int i = 0; i < genericFamily.length(); i++) {
                            if (genericFamily.charAt(i) == '\"') {
                                if (startIndex >= 0) {
                                    endIndex = i;
                                    break;
                                } else
                                    startIndex = i;
                            }
                        }
                        // With fewer than two quotes, substring gets an end index of -1 and
                        // throws, and the catch-all below turns that into a null result.
                        res = genericFamily.substring(startIndex + 1, endIndex);
                    }
                }
            }
        } catch (IOException e) {
            // Every failure is only logged, which leaves res null, so findFamily falls back to the
            // config files.
            Debug2.write("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (InterruptedException e) {
            Debug2.write("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        }  catch (SecurityException e) {
            Debug2.write("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (Exception e) {
            Debug2.write("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        }
        return res;
    }

    /**
     * Reads each file in /etc/fonts/conf.d matching 6?-*.conf, drops lines containing a DOCTYPE
     * declaration and joins the rest without line breaks before parsing.
     */
    private static String searchFontConfigFiles(String familyName) {
        final String PATH_TO_CONFIGS = "/etc/fonts/conf.d/";
        final String TEMPLATE_CONFIG_FILE = "6?-*.conf";
        String res = null;
        String[] fileNames = Directories.getFiles(PATH_TO_CONFIGS, TEMPLATE_CONFIG_FILE);
        for (String fileName : fileNames) {
            LineReader reader = new LineReader(fileName);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
                if (!line.contains("<!DOCTYPE"))
                    sb.append(line);
            String fileText = sb.toString();
            reader.close();

            // The handler compares lowercased alias names with the requested name, which matches
            // here because the generic names are lowercase; the first file that yields a preferred
            // family ends the search.
            FontConfigAliasHandler handler = new FontConfigAliasHandler(familyName);
            handler.parse(fileText);
            res = handler.getFamily();
            if (res != null)
                break;
        }
        return res;
    }
}
