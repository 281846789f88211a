/*
 * Resolves the generic names serif, sans-serif and monospace to a font family and caches one
 * result per name. genericFamily maps a type code to a name. resolveFamily first runs the fc-match
 * command and parses the family out of its output; when that yields null it scans the alias rules
 * in fontconfig configuration files instead. Whatever FontUtils.tryCreateFont returns for the name
 * found is cached, and later calls reuse it.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.genericfonts;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontUtils;
import com.belvovio.viewer.internal.io7.DirectoryHelper;
import com.belvovio.viewer.internal.ported.platform.system.base.io.LabelSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GenericFamilyHelper
{
    /**
     * Keyed by generic name, so type 2 and every other code outside 0 and 1 share the monospace
     * entry.
     */
    private static HashMap<String, FontFamily2> cache = new HashMap<String, FontFamily2>(3);

    public static FontFamily2 genericFamily(int type)
    {
        String queryName;
        // 0 maps to serif, 1 to sans-serif, and every other value, negatives included, to
        // monospace.
        switch (type)
        {
            case 0:
                queryName = "serif";
                break;
            case 1:
                queryName = "sans-serif";
                break;
            default:
                queryName = "monospace";
        }
        return resolveFamily(queryName);
    }

    private static FontFamily2 resolveFamily(String queryName)
    {
        // Testing containsKey rather than null keeps a null result cached as well, so a failed
        // lookup is not retried.
        if (!cache.containsKey(queryName))
        {
            String name = queryFcMatch(queryName);
            if (name == null)
            {
                name = searchFontConfig(queryName);
            }

            cache.put(queryName, FontUtils.tryCreateFont(name));
        }
        return cache.get(queryName);
    }

    private static String queryFcMatch(String queryName)
    {
        String name = null;
        try
        {
            String command = "fc-match " + queryName;
            // exec splits this string on whitespace, giving fc-match and the generic name as
            // separate arguments.
            Process process = Runtime.getRuntime().exec(command);
            // Output is read only after the process ends, and only on exit status 0; any other
            // status falls through to return null.
            process.waitFor();
            if (process.exitValue() == 0)
            {
                BufferedReader reader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                StringBuilder content = new StringBuilder();
                while ((line = reader.readLine()) != null)
                {
                    content.append(line);
                }
                if (content.length() > 0)
                {
                    String s = content.toString();
                    // The family is the first quoted field after the first colon: output a.ttf:
                    // "Foo Sans" "Regular" leaves the text after the colon with quotes at 1 and
                    // 10, and substring(2, 10) gives Foo Sans.
                    if (s.indexOf(":") > 0)
                    {
                        s = s.substring(s.indexOf(":") + 1);
                        int i = 0;
                        int startQuote = -1;
                        int endQuote = -1;
                        while (i < s.length())
                        {
                            if (s.charAt(i) == '\"')
                            {
                                if (startQuote >= 0)
                                {
                                    endQuote = i;
                                    break;
                                }
                                else
                                {
                                    startQuote = i;
                                }
                            }
                            i++;
                        }

                        // With fewer than two quotes endQuote stays -1 and substring throws, which
                        // the last catch logs before null is returned.
                        return s.substring(startQuote + 1, endQuote);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            DiagnosticLog.warning(
                "Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ex
                    .getMessage());
        }
        catch (java.lang.InterruptedException ex)
        {
            DiagnosticLog.warning(
                "Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily."
                    +
                    ex.getMessage());
        }
        catch (java.lang.SecurityException ex)
        {
            DiagnosticLog.warning(
                "Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily."
                    + ex
                    .getMessage());
        }
        catch (java.lang.Exception ex)
        {
            DiagnosticLog.warning("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily."
                            + ex.getMessage());
        }
        return name;
    }

    private static String searchFontConfig(String queryName)
    {
        String name = null;
        try
        {
            String path = "/etc/fonts/conf.d/";
            // Reads each entry matching 6?-*.conf in the order DirectoryHelper returns them, and
            // the first file that yields a family wins.
            for (String file : DirectoryHelper.listDirectoriesMatching(path, "6?-*.conf"))
            {
                LabelSize reader = new LabelSize(file);
                StringBuilder content = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // The DOCTYPE line is skipped before the XML is parsed
                    if (line.contains("<!DOCTYPE"))
                    {
                        continue;
                    }
                    content.append(line);
                }
                String xml = content.toString();
                reader.close();
                // A new parser for each file keeps matched state and a found family from carrying
                // over between files.
                FamilyAliasParser parser = new FamilyAliasParser(queryName);
                parser.parse(xml);
                name = parser.getFamily();
                if (name != null)
                {
                    return name;
                }
            }
        }
        catch (Exception ex)
        {
        }
        // Any name found returns inside the loop, so this line returns null, both after the last
        // file and after an exception.
        return name;
    }
}
