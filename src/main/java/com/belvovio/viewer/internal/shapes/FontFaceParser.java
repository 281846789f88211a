/*
 * Reads CSS text and registers the fonts its @font-face rules declare with a FontSearchPath. A
 * regex cuts out each rule, and extractBetween takes the family and src values, each ending at the
 * first line break, so every property must sit on its own line. Inline base64 data is registered
 * under the family name. A URL is instead reduced to its directory, resolved against the CSS
 * file's folder, and added as a search folder if that folder exists.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.FontSearchPath;
import com.belvovio.viewer.internal.util.SystemProperties;
import com.belvovio.viewer.internal.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.platform.system.io.DiagonalPaintContext;
import com.belvovio.viewer.internal.shapes.platform.system.io.PathSeparators;
import com.belvovio.viewer.internal.codec.regex.RegexMatch;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;

class FontFaceParser
{
    /**
     * Base folder for relative font paths when no CSS URL is given.
     */
    private static String defaultFolder = SystemProperties.getUserDir();

    static void parseFontFaces(String cssText, String cssUrl, FontSearchPath paths)
            throws Exception
    {
        // The lazy match stops at the first closing brace, and (.|\n) lets a rule span several
        // lines.
        String[] font_faces = findMatches(cssText, "@font-face(.|\\n)*?}");
        for (String font_face : font_faces)
        {
            String family = extractBetween(font_face, "font-family:", "\n");
            // Keeps the text between the first pair of double quotes, so ` "Open Sans";` becomes
            // `Open Sans`; an unquoted value passes through whole and is then trimmed.
            family = extractBetween(family, "\"", "\"");
            family = family.trim();

            String src = extractBetween(font_face, "src:", "\n");
            if (src.indexOf("base64,") > -1)
            {
                String base64 = extractBetween(src, "base64,", "\"");

                paths.registerFont(family, base64);
            }
            else
            {
                String fontPath = extractBetween(src, "url(\"", "\"");

                // The file name is dropped because only folders are added to the search path.
                fontPath = PathSeparators.getDirectoryName(fontPath);
                // A path with no colon is treated as relative and resolved against a base folder.
                if ((fontPath.indexOf(":") < 0))
                {
                    String cssFolder = defaultFolder;
                    if (!StringUtils.isNullOrEmpty(cssUrl))
                    {
                        cssFolder = PathSeparators.getDirectoryName(cssUrl);
                    }
                    if (cssFolder != null)
                    {
                        // A leading ".\" is removed, and a trailing backslash is added to the
                        // combined folder.
                        cssFolder = PathSeparators.combine(cssFolder,
                                StringUtils.replace(fontPath, ".\\", ""));
                        fontPath = cssFolder + "\\";
                    }
                }
                if (DiagonalPaintContext.exists(fontPath))
                {
                    paths.addFolder(fontPath);
                }
            }
        }
    }

    private static String[] findMatches(String text, String regex)
    {
        ArrayList matches = new ArrayList();
        for (RegexMatch match : (Iterable<RegexMatch>)RegexSplitter.matches(text, regex, 66))
        {
            // Empty matches are dropped.
            if (!StringUtils.isNullOrEmpty(match.getMatchedText()))
            {
                ListUtils.add(matches, match.getMatchedText());
            }
        }
        return (String[])ListUtils.toArray(matches, String.class);
    }

    private static String extractBetween(String text, String start, String end)
    {
        // If start is missing, the text is read from its beginning; if end is missing, it is read
        // to the end. For example, ("a:b\n", ":", "\n") gives "b".
        int startIndex = text.indexOf(start);
        int endIndex;
        if (startIndex == -1)
        {
            startIndex = 0;
        }
        else
        {
            startIndex += start.length();
        }
        endIndex = text.indexOf(end, startIndex);
        if (endIndex == -1)
        {
            endIndex = text.length();
        }
        int len = endIndex - startIndex;
        return text.substring(startIndex, startIndex + len);
    }
}
