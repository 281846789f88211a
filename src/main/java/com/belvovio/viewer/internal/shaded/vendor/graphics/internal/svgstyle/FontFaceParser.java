package com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle;

import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.c.a.i.internal.lo.Stylesheet;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.escape.CharSource;
import com.belvovio.viewer.internal.c.a.i.internal.escape.CssParser;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.tokenizer.CssTokenizer;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.tokenizer.TextSource;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.io.File;
import java.util.Iterator;

/// <summary>
/// Parses the font-face element in an svg document.
/// </summary>
public final class FontFaceParser {

    /// <summary>
    /// Collects all the fonts from the font-face element in an SVG document.
    /// </summary>
    /// <param name="content">The SVG document content.</param>
    /// <param name="documentPath">The path to the folder containing the SVG document.</param>
    /// <param name="fontSettings">The font configurations to update.</param>
    public static void collectFonts(String content, String documentPath, FontCollection2 fontSettings) {
        // Find each font face block in the SVG document and process it.
        for (String fontFaceBlock : splitFontFaces(content, fontFacePattern)) {
            String fontFamily = extractFontFamily(fontFaceBlock);
            String fontSource = substringBetween(fontFaceBlock, "src:", "\n");
            if (StringHelper.indexOf(fontSource, base64Prefix) >= 0) {
                // If the font is embedded in base64 format, add it to the font substitutes.
                String fontData = substringBetween(fontSource, base64Prefix, "\"");
                fontSettings.addSubstitute(fontFamily, fontData);
            } else {
                // If the font is linked to a file, add its folder to the font folders.
                String fontUrl = substringBetween(fontSource, "url(\"", "\"");
                String fontPath = FontUtils.normalizePath(fontUrl);
                if (isRelativeUrl(fontUrl)) {
                    fontPath = resolveUrl(fontUrl, documentPath);
                }
                String fontFolder = Directories.exists(fontPath) ? fontPath : new File(fontPath).getParent();
                if (fontFolder != null && Directories.exists(fontFolder)) {
                    fontSettings.addFontFolder(fontFolder);
                }
            }
        }
    }

    /// <summary>
    /// Extracts the font family name from a font face block.
    /// </summary>
    /// <param name="fontFaceBlock">The font face block.</param>
    /// <returns>The font family name.</returns>
    private static String extractFontFamily(String fontFaceBlock) {
        // Extract the font family name from the font face block.
        String fontFamily = StringHelper.trim(substringBetween(fontFaceBlock, "font-family:", "\n"));
        final String[] outArr = {"\"", "'"};
        if (StringHelper.startsWith(fontFamily, outArr[0])) {
            fontFamily = substringBetween(fontFamily, outArr[0], outArr[0]);
        }
        if (StringHelper.startsWith(fontFamily, outArr[1])) {
            fontFamily = substringBetween(fontFamily, outArr[1], outArr[1]);
        }
        return StringHelper.trim(fontFamily);
    }

    /**
     * Resolves a URL for a font file.
     *
     * @param fontPath     The path to the font file.
     * @param documentPath The path to the folder containing the SVG document.
     * @returns The resolved URL.
     */
    private static String resolveUrl(String fontPath, String documentPath) {
        // Resolve the URL for a font file.
        String resolvedUrl = FontUtils.normalizePath(fontPath);
        String baseUrl = StringHelper.isNullOrEmpty(resolvedUrl) || StringHelper.isNullOrEmpty(documentPath) ? baseDirectory : FontUtils.normalizePath(documentPath);
        if (StringHelper.isNullOrEmpty(baseUrl)) {
            // If the base URL is empty, use the resolved URL.
            return resolvedUrl;
        } else if (fontPath.startsWith("./") || fontPath.startsWith(".\\")) {
            // If the font path starts with "./", resolve the URL against the base URL.
            return FontUtils.normalizePath(baseUrl + File.separator + fontPath.substring(2));
        }
        // Otherwise, resolve the URL against the base URL.
        return FontUtils.normalizePath(baseUrl + File.separator + fontPath);
    }

    /**
     * Checks if a URL is relative.
     *
     * @param url The URL to check.
     * @returns True if the URL is relative, false otherwise.
     */
    private static boolean isRelativeUrl(String url) {
        // Check if the URL is relative.
        return url.indexOf(58) < 0 && url.charAt(0) != '/' && !url.startsWith("\\");
    }

    /**
     * The regular expression pattern for font face blocks.
     */
    private static final String fontFacePattern = "@font-face(.|\\n)*?}";

    /**
     * The "base64," prefix for base64-encoded font data.
     */
    private static final String base64Prefix = "base64,";

    /**
     * The base directory for resolving relative paths.
     */
    private static final String baseDirectory = Directories.getHomeDirectory();

    /**
     * Splits the SVG document into font face blocks.
     *
     * @param content The SVG document content.
     * @param pattern The regular expression pattern for font face blocks.
     * @returns An array of font face blocks.
     */
    private static String[] splitFontFaces(String content, String pattern) {
        ObjectList<String> fontFaceBlocks = new ObjectList<>();
        try {
            // Parse the content using the CSS parser and find the rules for the font face.
            CssParser parser = new CssParser(new CssTokenizer(new CharSource(new TextSource(content))));
            Stylesheet stylesheet = parser.parse();
            stylesheet.getRule(0);
            int ruleCount = stylesheet.ruleCount();
            if (ruleCount > 0) {
                // Find the start and end positions of the font face block in the content.
                String[] lines = content.split("\n");
                for (int i = 0; i < ruleCount; i++) {
                    CssRule rule = stylesheet.getRule(i);
                    if (rule.getSelector().equals("@font-face")) {
                        int end;
                        int endOffset;
                        if (ruleCount > i + 1) {
                            end = stylesheet.getRule(i + 1).getLine() - 1;
                            endOffset = stylesheet.getRule(i + 1).getColumn();
                        } else {
                            end = lines.length - 1;
                            endOffset = lines[end].length();
                        }
                        // Extract the font face block from the content and add it to the list of blocks.
                        StringBuilder result = new StringBuilder();
                        String startLine = lines[rule.getLine() - 1].substring(rule.getColumn());
                        result.append(startLine);
                        for (int j = rule.getLine(); j < end - 1; j++) {
                            result.append('\n').append(lines[j]);
                        }
                        result.append(lines[end], 0, endOffset);
                        result.append("\n}\n");
                        fontFaceBlocks.add(result.toString());
                    }
                }
                return fontFaceBlocks.toArray(new String[0]);
            }
        } catch (RuntimeException exception) {
            // If an exception occurs, write an error message and the exception to the debug output.
            Debug2.writeMessage("Error parsing the font section in svg!");
            Debug2.writeException(exception);
        }
        // If the CSS parser found no rules or failed, fall back to a regular expression.
        try {
            Iterator matchIterator = TextSearch.findMatches(content, pattern, 66).iterator();
            try {
                // Extract the font face block from each match and add it to the list of blocks.
                while (matchIterator.hasNext()) {
                    Match2 match = (Match2) matchIterator.next();
                    if (!StringHelper.isNullOrEmpty(match.getValue())) {
                        fontFaceBlocks.addItem(match.getValue());
                    }
                }
            } finally {
                if (TypeHelper.isInstance(matchIterator, Disposable.class)) {
                    ((Disposable) matchIterator).dispose();
                }
            }
        } catch (StackOverflowError exception) {
            // Log a stack overflow from the regular expression and continue.
            Debug2.writeException(exception);
        }
        return fontFaceBlocks.toArray(new String[0]);
    }

    /**
     * Extracts a substring from between the specified start and end substrings.
     *
     * @param source         The source string.
     * @param startSubstring The start substring.
     * @param endSubstring   The end substring.
     * @return The substring between the specified start and end substrings.
     */
    private static String substringBetween(String source, String startSubstring, String endSubstring) {
        int start = StringHelper.indexOf(source, startSubstring);
        start = start == -1 ? 0 : (start + startSubstring.length());
        int end = StringHelper.indexOfFrom(source, endSubstring, start);
        end = end == -1 ? source.length() : end;
        return StringHelper.substring(source, start, end - start);
    }

    /**
     * Initializes a new instance of the FontFaceParser class.
     */
    private FontFaceParser() {
    }
}
