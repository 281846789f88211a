/*
 * Static helpers for text rendering that measure glyph metrics, rewrite text for particular fonts
 * and pick a substitute font when the requested one cannot draw a string. Each measure method
 * reads one per-character value from the font's family and scales it from font units to the AWT
 * point size through measureScaled and scaleByRatio. chooseFallbackFont works with
 * ScriptFontRegistry: it marks which script blocks occur in the part of the text the font cannot
 * draw. It then walks the registry's font table, whose rows follow ScriptBlock order, for the
 * first font that draws the whole text. The family helpers turn construction failures into the
 * default family or null.
 */
package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.NativeFontResource;
import com.belvovio.viewer.internal.support.rendering.Defaults;
import com.belvovio.viewer.internal.text.CodePointFilter;

import java.awt.Font;

/**
 * Contains methods for processing fallback fonts and determining character dimensions
 */
public class FontFallback {
    /**
     * Read by getFontSource and passed by createFontOrDefault; nothing in this class assigns it,
     * so both see null.
     */
    private static NativeFontResource fontSource = null;

    public static NativeFontResource getFontSource() {
        return fontSource;
    }

    /**
     * Scales the family's getCapHeight value for ch to the font's point size; measureAscent and
     * measureDescent do the same with getDescent4 and getLineHeight.
     */
    public static float measureAdvance(TextFont textFont, int ch) {
        FontFamily2 family = textFont.getFamily();
        return measureScaled(family, textFont, ch, family.getCapHeight(ch));
    }

    public static float measureAscent(TextFont textFont, int ch) {
        FontFamily2 family = textFont.getFamily();
        return measureScaled(family, textFont, ch, family.getDescent4(ch));
    }

    public static float measureDescent(TextFont textFont, int ch) {
        FontFamily2 family = textFont.getFamily();
        return measureScaled(family, textFont, ch, family.getLineHeight(ch));
    }

    public static float measureLeading(TextFont textFont, int ch) {
        FontFamily2 family = textFont.getFamily();
        // Leading is what the line height leaves after the other two values, e.g. 2355 - 1854 -
        // 434 = 67 units before scaling.
        return measureScaled(family, textFont, ch, family.getLineHeight(ch) - family.getCapHeight(ch) - family.getDescent4(ch));
    }

    public static float measureScaled(FontFamily2 family, TextFont textFont, int ch, int output) {
        // Units per em come from the family for the same character, so the result is value × point
        // size / units per em.
        return scaleByRatio(textFont.getAwtFont().getSize2D(), family.getUnitsPerEm(ch), output);
    }

    public static float scaleByRatio(float inputSize, float inputRatioUnit, int output) {
        // Example: a 12-point font, a value of 1024 and 2048 units per em give 12 × 1024 / 2048 =
        // 6.0. The arithmetic is float, so zero units per em yields infinity or NaN rather than an
        // exception.
        return inputSize * output / inputRatioUnit;
    }

    public static float convertSize(float size, int inputFunit, GraphicsContext graphics) {
        double newSize;

        // Without a graphics context, 1 takes the place of the join style as the second argument
        // to Defaults.convertUnits.
        if (graphics == null) {
            newSize = Defaults.convertUnits(inputFunit, 1, size);
        } else {
            newSize = Defaults.convertUnits(inputFunit, graphics.getJoinStyle(), size);
        }

        return (float) newSize / 1.0f;
    }

    /**
     * Replaces the ellipsis character with three dots if the font cannot display it but can display the dots
     */
    public static String replaceEllipsis(TextFont textFont, String text) {
        // canDisplayUpTo returns -1 only when the font draws every character. The dotted text is
        // used only when the original fails somewhere and the dotted version draws fully;
        // otherwise the text comes back unchanged.
        String result = text;

        if (result.contains("\u2026") && textFont.getAwtFont().canDisplayUpTo(result) != -1) {
            String alternateEllipse = result.replaceAll("\u2026", "...");
            if (textFont.getAwtFont().canDisplayUpTo(alternateEllipse) == -1) {
                result = alternateEllipse;
            }
        }

        return result;
    }

    /**
     * Provides access to finding fallback fonts for missing glyphs
     */
    public static TextFont findFallbackFont(TextFont textFont, String remainingText) {
        // Passing 0 as maxScripts means no suitable font is skipped, so the first one found is
        // returned.
        return chooseFallbackFont(textFont, remainingText, 0);
    }

    /**
     * Returns textFont unchanged when it is a default family, when it draws all of remainingText,
     * or when no registry font qualifies. Otherwise it returns a new font that keeps the original
     * style, units and size flags. maxScripts is the number of suitable fonts to skip before one
     * is accepted.
     */
    public static TextFont chooseFallbackFont(TextFont textFont, String remainingText, int maxScripts) {
        String[] defaultFonts = ScriptFontRegistry.getFamilyGroup36();
        ScriptBlock[] substituteScripts = ScriptBlock.copyValues();

        // no need to process if we already have one of the default fonts
        for (String defaultFont : defaultFonts) {
            if (defaultFont.equalsIgnoreCase(textFont.getName())) {
                return textFont;
            }
        }

        // no need to process if the selected font contains all character glyphs
        int stopIndex = TextFont.toAwtFont(textFont).canDisplayUpTo(remainingText);
        if (stopIndex == -1) {
            return textFont;
        }

        // we check to see which scripts we have to search for fonts
        boolean[] searchedFor = new boolean[substituteScripts.length];
        for (ScriptBlock script : substituteScripts) {
            searchedFor[script.ordinal()] = false;
        }

        int requiredScripts = 0;
        char[] characters = remainingText.toCharArray();

        // Only characters from the first undrawable one up to index 99 are classified, so text
        // whose first missing glyph lies past index 99 marks no script. Each script is counted
        // once, and the loop ends early once every script is marked. Characters are compared as
        // UTF-16 units, so a character outside the Basic Multilingual Plane matches the surrogate
        // block.
        for (int i = stopIndex, n = Math.min(characters.length, 100); i < n && requiredScripts < searchedFor.length; i++) {
            for (ScriptBlock script : substituteScripts) {
                if (searchedFor[script.ordinal()])
                    continue;
                int[][] ranges = ScriptFontRegistry.getUnicodeRanges(script);
                if (ranges == null)
                    continue;
                for (int j = 0; j < ranges.length; j++) {
                    // A space counts as LATIN because LATIN's range starts at 0x21.
                    if ((characters[i] >= ranges[j][0] && characters[i] <= ranges[j][1])
                            || characters[i] == ' ' && script == ScriptBlock.LATIN) {
                        searchedFor[script.ordinal()] = true;
                        requiredScripts++;
                        break;
                    }
                }
            }
        }

        TextFont defaultFontFamily = new TextFont(FontFamily2.getDefaultFamily(), 10.0f);
        int scriptCount = 0; // number of suitable fonts skipped so far
        Font[][] fonts = ScriptFontRegistry.getInstance().getFonts();
        String[][] fontNames = ScriptFontRegistry.getInstance().getFontNames();

        for (int i = 0; i < substituteScripts.length; i++) {
            for (int j = 0; j < fonts[i].length; j++) {
                Font font = fonts[i][j];

                // A row can hold more fonts than names when the registry replaced its candidates
                // with installed fonts. In that case the family is taken from the font itself;
                // otherwise it is the listed name at the same index.
                String actualFontFamily = fonts[i].length > fontNames[i].length ? font.getFamily() : fontNames[i][j];

                if (defaultFontFamily.getName().equalsIgnoreCase(font.getName()) && !defaultFontFamily.getName().equalsIgnoreCase(actualFontFamily)) {
                    continue; // discard if the font is not default font but resolves to the default font
                }

                // A font must draw the entire remaining text, not just the first missing
                // character.
                if (font.canDisplayUpTo(remainingText) != -1) // skip font if it cannot display the whole text
                    continue;

                // Fonts in rows whose script was not found in the text are passed over. With
                // maxScripts 2, the first two suitable fonts are counted and skipped and the third
                // is returned. A font at the last name index of its row is never skipped.
                if ((i < substituteScripts.length && !searchedFor[i])
                        || (i >= substituteScripts.length && requiredScripts <= 0)) {
                    continue;
                } else if (maxScripts > scriptCount && j < fontNames[i].length - 1) {
                    scriptCount++;
                    continue;
                }

                float scale = ScriptFontRegistry.getInstance().getScale(substituteScripts[i]);

                // Generate a new TextFont based on the selected font
                TextFont newFont = new TextFont(actualFontFamily, textFont.getEmSize() * scale,
                        textFont.getStyle(), textFont.getUnits(), textFont.getGraphicsUnit(), textFont.isSizeFixed());

                // A registry scale other than 1 is applied as is, and the size comparison below is
                // not done.
                if (scale != 1.0f) {
                    return newFont;
                }

                // validate the size of the fallback font relative to the original
                float targetFontSize = measureAdvance(textFont, textFont.getStyle()) + measureAscent(textFont, textFont.getStyle());
                float currentFontSize = measureAdvance(newFont, newFont.getStyle()) + measureAscent(newFont, newFont.getStyle());

                // Only a smaller candidate is enlarged, by at most 10 percent. A target sum of 12
                // and a candidate sum of 10 give 12 / 10 = 1.2, which is capped to 1.1, so the em
                // size is multiplied by 1.1. A larger candidate keeps its size.
                if (currentFontSize < targetFontSize) {
                    float newScale = Math.min(targetFontSize / currentFontSize, 1.1f);

                    newFont = new TextFont(newFont.getFamily(), newFont.getEmSize() * newScale,
                            newFont.getStyle(), newFont.getUnits(), newFont.getGraphicsUnit(), newFont.isSizeFixed());
                }

                return newFont;
            }
        }
        return textFont;
    }

    public static String shiftToPrivateUse(String font, String text) {
        // check if the font is one of our symbol fonts
        for (String builtInFont : ScriptFontRegistry.getFamilyGroup1()) {
            // The font is matched case-insensitively against the symbol family list; for any other
            // font the text comes back unchanged.
            if (builtInFont.equalsIgnoreCase(font)) {
                char[] codePoints = text.toCharArray();

                for (int i = 0; i < codePoints.length; i++) {
                    // Setting the top four bits of each char moves it into the range starting at
                    // 0xF000, e.g. 'A' (0x41) becomes 0xF041. A char already above 0x0FFF has
                    // those bits merged into it rather than replaced.
                    codePoints[i] |= 0xF000;
                }

                return new String(codePoints);
            }
        }
        return text;
    }

    public static boolean isBuiltinFamily(String font) {
        // A null name returns false without consulting the list.
        if (font != null) {
            for (String builtInFont : ScriptFontRegistry.getFamilyGroup1()) {
                if (builtInFont.equalsIgnoreCase(font)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FontFamily2 createFontOrDefault(String familyName) {
        // Any exception thrown while building the family yields the default family instead.
        try {
            return new FontFamily2(familyName, fontSource);
        } catch (Exception ex) {
            return FontFamily2.getDefaultFamily();
        }
    }

    public static FontFamily2 tryCreateFont(String defaultFamily) {
        // Unlike createFontOrDefault, no font source is passed and a failure returns null, so
        // callers must check the result.
        try {
            return new FontFamily2(defaultFamily);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isSafeText(TextFont textFont, String value) {
        // The index advances one char at a time. For a surrogate pair, the full code point is
        // checked at the high surrogate and the low surrogate alone at the next index. One
        // restricted code point makes the method return false; an empty string returns true.
        for (int i = 0, n = value.length(); i < n; i++) {
            int codePoint = value.codePointAt(i);
            if (CodePointFilter.isRestricted(codePoint)) {
                return false;
            }
        }

        return true;
    }
}
