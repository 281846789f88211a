/*
 * Resolves the generic families to an installed font family on Linux and caches the loaded family
 * per generic name. getGenericFamily maps 0 to serif, 1 to sans-serif and anything else to
 * monospace. resolveFamily asks the fc-match command first and, if that yields no name, scans
 * alias files under /etc/fonts/conf.d with FontConfigAliasParser. The name found, or null, goes to
 * TextFontUtils.tryLoadFont, and whatever that returns is cached, so each generic name is resolved
 * at most once.
 */
package com.belvovio.viewer.internal.font;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.io.Directory2;
import com.belvovio.viewer.internal.io.StreamReader3;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxFamilyResolver
{
    private static HashMap<String, FontFamily2> familiesByName = new HashMap<String, FontFamily2>(3);

    public static FontFamily2 getGenericFamily(int fontType)
    {
        String genericFamilyName;
        switch (fontType)
        {
            case 0:
                genericFamilyName = "serif";
                break;

            case 1:
                genericFamilyName = "sans-serif";
                break;

            default:
                genericFamilyName = "monospace";
                break;
        }

        return resolveFamily(genericFamilyName);
    }

    private static FontFamily2 resolveFamily(String genericFamilyName)
    {
        if (!familiesByName.containsKey(genericFamilyName))
        {
            String actualFamilyName = queryFontconfigMatch(genericFamilyName);
            if (actualFamilyName == null)
            {
                actualFamilyName = searchFontconfigConfs(genericFamilyName);
            }

            // Stored even when both lookups found nothing, so a missing family is never looked up
            // again.
            familiesByName.put(genericFamilyName, TextFontUtils.tryLoadFont(actualFamilyName));
        }
        return familiesByName.get(genericFamilyName);
    }

    /**
     * Returns the text between the first two double quotes after the first colon of fc-match's
     * output, or null when the exit code is non-zero or the output has no colon after position 0.
     * Every exception is logged and turns into null.
     */
    private static String queryFontconfigMatch(String genericFamilyName)
    {
        String defaultFamily = null;
        try
        {
            Process process = Runtime.getRuntime().exec("fc-match " + genericFamilyName);
            // Waits for the process to exit before reading stdout, since the exit code decides
            // whether the output is read at all.
            process.waitFor();
            if (process.exitValue() == 0)
            {
                BufferedReader standardInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

                // read the output from the command
                String s = null;
                StringBuilder defaultFontCandidateBuilder = new StringBuilder();
                // Lines are joined without separators, so multi-line output becomes one string.
                while ((s = standardInput.readLine()) != null)
                {
                    defaultFontCandidateBuilder.append(s);
                }

                // Reads as if: Font.conf: "Font.Name"
                if (defaultFontCandidateBuilder.length() > 0)
                {
                    String defaultFontCandidate = defaultFontCandidateBuilder.toString();
                    if (defaultFontCandidate.indexOf(":") > 0)
                    {
                        // Example: font.ttf: "Some Face" "Regular" leaves  "Some Face" "Regular"
                        // after the colon; the quotes sit at 1 and 11, so substring(2, 11) returns
                        // Some Face.
                        defaultFontCandidate = defaultFontCandidate.substring(defaultFontCandidate.indexOf(":") + 1);
                        int idx1, idx2;
                        idx1 = idx2 = -1;
                        for (int i = 0; i < defaultFontCandidate.length(); i++)
                        {
                            if (defaultFontCandidate.charAt(i) == 34) // "
                            {
                                if (idx1 >= 0)
                                {
                                    idx2 = i;
                                    break;
                                }
                                else
                                {
                                    idx1 = i;
                                }
                            }
                        }
                        // With fewer than two quotes idx2 stays -1, substring throws
                        // StringIndexOutOfBoundsException, and the final catch logs it so null is
                        // returned.
                        defaultFamily = defaultFontCandidate.substring(idx1 + 1, idx2);
                    }
                }
            }
        }
        catch (IOException ioExc)
        {
            DebugLog.log("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ioExc.getMessage());
        }
        catch (InterruptedException iExc)
        {
            DebugLog.log("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + iExc.getMessage());
        }
        catch (SecurityException secExc)
        {
            DebugLog.log("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + secExc.getMessage());
        }
        catch (Exception exc)
        {
            DebugLog.log("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + exc.getMessage());
        }
        return defaultFamily;
    }

    /**
     * Parses each file that Directory2.getFiles returns for the pattern 6?-*.conf in
     * /etc/fonts/conf.d/, in that order, and returns the first preferred family found. A file
     * yielding a name ends the loop, so any exception comes while index is still null and null is
     * returned.
     */
    private static String searchFontconfigConfs(String genericFamilyName)
    {
        String index = null;

        try
        {
            for (String confFilePath : Directory2.getFiles("/etc/fonts/conf.d/", "6?-*.conf"))
            {
                StreamReader3 reader = new StreamReader3(confFilePath);

                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null)
                {
                    // Skip DOCTYPE declarations
                    if (line.contains("<!DOCTYPE"))
                        continue;

                    // Lines are joined without line breaks before parsing.
                    builder.append(line);
                }

                String templateContent = builder.toString();
                reader.close();

                // A fresh parser per file keeps matched and the result from carrying over between
                // files.
                FontConfigAliasParser parser = new FontConfigAliasParser(genericFamilyName);
                parser.parse(templateContent);

                index = parser.getResolvedFamily();
                if (index != null)
                {
                    break;
                }
            }
        }
        catch (Exception e) { }
        return index;
    }
}
