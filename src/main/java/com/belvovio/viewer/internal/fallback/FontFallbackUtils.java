/*
 * Static helpers that choose and size a fallback font for text the original font cannot display,
 * and that scale font metrics, convert units and adjust strings. findFallbackFontFrom is the core
 * path. It finds the first char the original font cannot show and flags the scripts whose
 * FontFallbackManager ranges contain the chars from there up to index 99. It then walks the
 * manager's per-script font rows for a font that displays the whole string, and sizes it by the
 * script's scale factor or by comparing ascent plus descent. The glyph source set here is also
 * passed to FontFallbackManager, whose cached tables are rebuilt whenever it changes.
 */
package com.belvovio.viewer.internal.fallback;

import com.belvovio.viewer.internal.core.rendering.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.rendering.imaging.internal.drawing.Canvas;
import com.belvovio.viewer.internal.core.rendering.imaging.internal.drawing.FontFamily;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.core.rendering.imaging.internal.fonts.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.AbstractGlyphSource;
import com.belvovio.viewer.internal.core.rendering.imaging.internal.text.CharacterClassifier;

import java.awt.Font;

/**
 * Contains methods related to font fallback.
 */
public class FontFallbackUtils {
    /**
     * Source used by createFont. It stays null until setFontSource is called, and resetFontSource
     * sets it back to null while the manager switches to a new default source.
     */
    private static AbstractGlyphSource fontSource = null;
    private static final int DEFAULT_LINE_HEIGHT = 571;

    public static void setFontSource(AbstractGlyphSource source) {
        fontSource = source;
        // Forwarding makes the manager drop its cached tables, so they are rebuilt from this
        // source.
        FontFallbackManager.setFontSource(source);
    }

    public static AbstractGlyphSource getFontSource() {
        return fontSource;
    }

    public static void resetFontSource() {
        fontSource = null;
        FontFallbackManager.resetFontSource();
    }

    public static float getAscent(TextFont textFont, int styleFlags) {
        FontFamily family = textFont.getFontFamily();
        // Takes the family's ascent in font units for these style flags and converts it to the
        // TextFont's size with scaleMetric.
        return scaleMetric(family, textFont, styleFlags, family.getAscentOrGlyph(styleFlags));
    }

    public static float getDescent(TextFont textFont, int styleFlags) {
        FontFamily family = textFont.getFontFamily();
        return scaleMetric(family, textFont, styleFlags, family.getDescent(styleFlags));
    }

    public static float getLineSpacing(TextFont textFont, int styleFlags) {
        FontFamily family = textFont.getFontFamily();
        return scaleMetric(family, textFont, styleFlags, family.getLineSpacing(styleFlags));
    }

    public static float getExternalLeading(TextFont textFont, int styleFlags) {
        FontFamily family = textFont.getFontFamily();
        // Leading is the line spacing left over after ascent and descent, in font units before
        // scaling; for example, 2355 − 1854 − 434 = 67 units.
        return scaleMetric(family, textFont, styleFlags, family.getLineSpacing(styleFlags) - family.getAscentOrGlyph(styleFlags) - family.getDescent(styleFlags));
    }

    public static float scaleMetric(FontFamily family, TextFont textFont, int styleFlags, int value) {
        // The AWT font's point size acts as emSize and the family's em size for these style flags
        // acts as cellSize, so a metric in font units becomes one in the font's size units.
        return scaleValue(textFont.getAwtFont().getSize2D(), family.getEmSize(styleFlags), value);
    }

    public static float scaleValue(float emSize, float cellSize, int value) {
        // Multiplies before dividing, in float; for example, value 1854, emSize 12 and cellSize
        // 2048 give 1854 × 12 / 2048 ≈ 10.86. A cellSize of 0 yields infinity or NaN rather than
        // an exception.
        return value * emSize / cellSize;
    }

    public static float toPixels(float emSize, int format, Canvas canvas) {
        // When canvas is null, FontMath.convertSize receives 1 as its second argument instead of
        // canvas.getAlpha().
        double pixPerInch = (double) FontMath.convertSize(format, canvas == null ? 1 : canvas.getAlpha(), (double) emSize);
        return (float) pixPerInch / (float) 1;
    }

    public static float convertUnits(Canvas canvas, float value, int oldFormat, int newFormat) {
        // Equal formats return the value untouched, so no canvas is needed in that case.
        if (oldFormat == newFormat)
            return value;
        double ptPixels = 0;
        double ptInches = 0;
        double baseValue;
        // convert oldFormat to the intermediate unit
        switch (oldFormat) {
            // Each format is first brought to one intermediate unit. Formats 0, 1 and 2 divide by
            // the canvas X scale, so they need a non-null canvas; 3, 5 and 6 divide by 72, 300 and
            // 25.4; and 4 is already the intermediate unit.
            case 0:
            case 2:
                baseValue = value / canvas.getScaleX();
                break;
            case 1:
                baseValue = value / canvas.getScaleX();
                break;
            case 3:
                baseValue = value / (float) 72.0;
                break;
            case 4:
                baseValue = value;
                break;
            case 5:
                baseValue = value / (float) 300.0;
                break;
            case 6:
                baseValue = value / (float) 25.4;
                break;
            default:
                // An unknown oldFormat throws before newFormat is looked at.
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        // convert the intermediate unit to newFormat
        switch (newFormat) {
            // The second switch multiplies back by the same factors. For example, 144 in format 3
            // converted to format 6 gives 144 / 72 = 2, then 2 × 25.4 = 50.8.
            case 0:
            case 2:
                value = (float) (baseValue * canvas.getScaleX());
                break;
            case 1:
                value = (float) (baseValue * canvas.getScaleX());
                break;
            case 3:
                value = (float) (baseValue * (double) 72.0);
                break;
            case 4:
                value = (float) baseValue;
                break;
            case 5:
                value = (float) (baseValue * (double) 300.0);
                break;
            case 6:
                value = (float) (baseValue * (double) 25.4F);
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return value;
    }

    public static String replaceEllipsis(TextFont textFont, String str) {
        // If the font cannot display the string with the ellipsis (U+2026),
        // use '...' instead when the font can display that.
        if (str.contains("\u2026")) {
            // canDisplayUpTo returns -1 only when every char displays, so the swap is tried only
            // for strings the font cannot fully show.
            if (textFont.getAwtFont().canDisplayUpTo(str) != -1) {

                // U+2026 has no regex meaning, so replaceAll swaps every occurrence for three
                // periods.
                String newStr = str.replaceAll("\u2026", "...");
                // The new string is kept only if the font can show all of it; otherwise the
                // original string is returned unchanged.
                if (textFont.getAwtFont().canDisplayUpTo(newStr) == -1) {
                    str = newStr;
                }
            }
        }
        return str;
    }

    public static TextFont findFallbackFont(TextFont origFont, String str) {
        // A start index of 0 returns the first usable fallback.
        return findFallbackFontFrom(origFont, str, 0);
    }

    /*
     * Looks up a fallback font able to display the string; startAt skips
     * earlier matching fallback fonts.
     */
    public static TextFont findFallbackFontFrom(TextFont origFont, String str, int startAt) {

        String[] fallbackDefaults = FontFallbackManager.getDefaultFontNames();
        UnicodeScript[] scripts = UnicodeScript.values();

        // Already on a fallback font, so do not keep recursing there
        for (String defaultName : fallbackDefaults) {
            // The name comparison ignores case, so a font already named like a default fallback is
            // returned as it is and repeated lookups stop there.
            if (defaultName.equalsIgnoreCase(origFont.getName())) {
                return origFont;
            }
        }

        // Check the whole string in one pass.
        int startAtChar = TextFont.toNativeFont(origFont).canDisplayUpTo(str);
        // -1 means the native font displays every char. Otherwise startAtChar is the index of the
        // first char it cannot display, and the script scan begins there.
        if (startAtChar == -1) {
            return origFont;
        }

        boolean[] considerScript = new boolean[scripts.length];
        for (UnicodeScript potentialScript : scripts) {
            considerScript[potentialScript.ordinal()] = false;
        }
        // Counts the flags set, so the scan can stop once every script has been flagged.
        int numConsidered = 0;

        char[] chars = str.toCharArray();

        // Only look at up to the first 100 characters.
        int searchLimit = Math.min(chars.length, 100);

        // Only indexes from the first undisplayable char up to 99 are scanned. If that char sits
        // at index 100 or later, nothing is flagged and the original font is returned at the end.
        for (int cChar = startAtChar; cChar < searchLimit; cChar++) {
            if (numConsidered >= considerScript.length) {
                // Already considered all possible scripts, so can stop now
                break;
            }
            for (UnicodeScript potentialScript : scripts) {
                if (considerScript[potentialScript.ordinal()]) {
                    continue;
                }

                // Scripts without ranges are never flagged.
                int[][] range = FontFallbackManager.getUnicodeRanges(potentialScript);
                if (range == null) {
                    continue;
                }

                for (int i = 0; i < range.length; i++) {
                    // Ranges are inclusive and compared one UTF-16 char at a time, so a character
                    // above 65535 flags HIGH_AND_LOW_SURROGATES rather than its own script. A
                    // space flags LATIN even though 32 lies below Latin's start of 33.
                    if ((chars[cChar] >= range[i][0] && chars[cChar] <= range[i][1]) //
                            // Spaces always match Latin
                            || (chars[cChar] == ' ' && potentialScript == UnicodeScript.LATIN)) {
                        // Match!
                        considerScript[potentialScript.ordinal()] = true;
                        // Each script is counted once, because scripts already flagged are skipped
                        // above.
                        numConsidered++;
                        break;
                    }
                }
            }
        }

        // We have a set of Unicode ranges that are present in this string that the
        // current font does not support - so look for fonts that do support them
        final TextFont DEFAULT_FALLBACK_FONT = new TextFont(FontFamily.getSansSerif(), 10.0F);
        // Counts qualifying fonts that were passed over; it is compared with startAt to skip
        // earlier matches.
        int fallbackPage = 0;
        // Both tables are indexed by the script ordinal, the same index i used below for
        // considerScript and scripts.
        Font[][] fallbacks = FontFallbackManager.getInstance().getFallbackFonts();
        String[][] fallbackNames = FontFallbackManager.getInstance().getFontNames();
        for (int i = 0; i < scripts.length; i++) {
            for (int fontIndex = 0; fontIndex < fallbacks[i].length; fontIndex++) {
                Font f = fallbacks[i][fontIndex];

                // When built from AWT fonts (rather than a predefined list),
                // the name of the AWT font will not match the normalised name,
                // so take this one.
                String normalizedName = fallbacks[i].length > fallbackNames[i].length ? f.getFamily() : fallbackNames[i][fontIndex];

                // Skip fonts that only resolved to the default sans-serif font
                // under another name.
                if (DEFAULT_FALLBACK_FONT.getName().equalsIgnoreCase(f.getName()) //
                        && !DEFAULT_FALLBACK_FONT.getName().equalsIgnoreCase(normalizedName)) {
                    // Both sides are compared ignoring case, and a font whose configured name is
                    // itself the sans-serif name is still allowed.
                    continue;
                }

                // A candidate must display the whole string, not only the flagged chars, and the
                // script of its row must have been flagged by the scan.
                if (f.canDisplayUpTo(str) == -1 //
                        && ((i < scripts.length && considerScript[i]) //
                        || (i >= scripts.length) && numConsidered > 0)) {

                    // With startAt 1, the first qualifying font is skipped and the second is
                    // returned, unless the first sits at or after the last name index of its row,
                    // which is always accepted; in a three-name row, for example, index 2 is taken
                    // whatever startAt is.
                    if (startAt <= fallbackPage || fontIndex >= fallbackNames[i].length - 1) {
                        float scaleFactor = FontFallbackManager.getInstance().getScaleFactor(scripts[i]);

                        // The size is the original em size times the script's factor; style, unit,
                        // charset and vertical setting are copied from the original font.
                        TextFont resultFallbackPhrase = new TextFont(normalizedName, origFont.getEmSize() * scaleFactor, origFont.getStyleFlags(), origFont.getUnit(), origFont
                                .getCharSet(), origFont.isVertical());

                        if (scaleFactor != 1.0f) {
                            // A scale factor is set for this script, so use it as is.
                            return resultFallbackPhrase;
                        }

                        /*
                         * If the fallback font is shorter than the original font,
                         * scale the fallback font size up. Scale is capped at 1.1
                         */
                        float origHeight = getAscent(origFont, origFont.getStyleFlags()) + getDescent(origFont, origFont.getStyleFlags());
                        // Each height is ascent plus descent, with each font's metrics scaled to
                        // that font's own size.
                        float newHeight = getAscent(resultFallbackPhrase, resultFallbackPhrase.getStyleFlags()) + getDescent(resultFallbackPhrase, resultFallbackPhrase.getStyleFlags());

                        if (newHeight < origHeight) {

                            // For example, origHeight 14 and newHeight 12 give 1.167, which is
                            // capped to 1.1, while newHeight 13.5 gives about 1.037; a taller
                            // fallback is never shrunk.
                            float scaleAmt = origHeight / newHeight;

                            scaleAmt = Math.min(scaleAmt, 1.1f);

                            // Redefine the font, using the scale
                            resultFallbackPhrase = new TextFont(resultFallbackPhrase.getFontFamily(), resultFallbackPhrase.getEmSize() * scaleAmt, resultFallbackPhrase.getStyleFlags(),
                                    resultFallbackPhrase.getUnit(), resultFallbackPhrase.getCharSet(), resultFallbackPhrase.isVertical());

                        }
                        return resultFallbackPhrase;
                    }
                    // Reached only by a qualifying font that was skipped because of startAt.
                    fallbackPage++;
                }
            }
        }

        // Nothing matched, so keep the original font
        return origFont;
    }


    /*
     * Moves the characters into the U+F000 private use area when the font name
     * is one of the known font names.
     */
    public static String remapToPrivateUse(String aPhraseFontName, String aPhrase) {
        // Matching is case-insensitive against every known name; an unknown name returns the
        // phrase unchanged.
        String[] fontNames = FontFallbackManager.getAllFontNames();
        for (String fontName : fontNames) {
            if (fontName.equalsIgnoreCase(aPhraseFontName)) {
                char[] data = aPhrase.toCharArray();
                for (int i = 0; i < data.length; i++) {
                    int decVal = data[i];
                    // OR-ing sets the top four bits, so only the low 12 bits of each char survive;
                    // for example, 65 becomes 61505 (0xF041), and 0x1234 becomes 0xF234.
                    decVal |= 0xF000;
                    data[i] = (char) decVal;
                }
                return new String(data);
            }
        }
        return aPhrase;
    }

    public static boolean canRenderScript(String text, UnicodeScript us) {
        // A null script accepts any text.
        if (us == null)
            return true;
        char[] chars = text.toCharArray();
        // Only the first 100 chars are tested, and empty text passes.
        int searchLimit = Math.min(chars.length, 100);
        int[][] range = FontFallbackManager.getUnicodeRanges(us);

        // A script that has no ranges returns false whatever the text is.
        if (range != null) {
            for (int i = 0; i < searchLimit; i++) {
                int t = 0;
                // Each char must fall within one inclusive range or be a space, which counts for
                // every script. For LATIN, "a b" (97, 32, 98) passes, and any char of 128 or above
                // fails.
                for (int j = 0; j < range.length; j++)
                    if ((chars[i] >= range[j][0] && chars[i] <= range[j][1]) || // spaces
                            // match
                            // every
                            // script
                            chars[i] == ' ') {
                        t++;
                        break;
                    }
                // t only records whether a match was found; a single char that matches no range
                // rejects the whole text.
                if (t == 0)
                    return false;
            }
            return true;

        }
        return false;
    }

    public static int getDefaultLineHeight(int textAlpha) {
        // Returns the same constant for any textAlpha.
        return DEFAULT_LINE_HEIGHT;
    }

    public static boolean isKnownFontName(String fullname) {
        // A null name is never known; otherwise the match ignores case.
        if (fullname != null) {
            String[] fontNames = FontFallbackManager.getAllFontNames();
            for (String fontName : fontNames) {
                if (fontName.equalsIgnoreCase(fullname)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FontFamily createFont(String fullname) {
        try {
            // Uses the source set by setFontSource, which may be null; any exception yields the
            // default sans-serif family instead.
            return new FontFamily(fullname, fontSource);
        } catch (Exception e) {
            return FontFamily.getSansSerif();
        }
    }

    public static FontFamily tryCreateFont(String fullname) {
        try {
            // Built without a source; callers get null rather than a default family when
            // construction throws.
            return new FontFamily(fullname);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasNoControlCharacters(TextFont textFont, String value) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            // codePointAt at each char index reads a whole surrogate pair at its high half, then
            // tests the low half alone at the next index. Any control code point returns false,
            // and an empty string returns true.
            if (CharacterClassifier.isControlCharacter(value.codePointAt(i)))
                return false;
        }
        return true;
    }

}
