package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FontProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unicode.CharacterClassifier;

import java.awt.Font;

/**
 * Various font utils.
 */
public class FontUtils {
    /**
     * Provider used by createFont. It stays null until setFontSource is called and is reset to
     * null by clearFontSource.
     */
    private static FontProvider fontSource = null;
    private static final int fontSourceId = 571;

    /**
     * Set the font files source
     *
     * @param fontProvider FontProvider
     */
    public static void setFontSource(FontProvider fontProvider) {
        // The field is stored before the fallback manager reloads, so getFontSource already
        // returns the new provider while the reload runs.
        fontSource = fontProvider;
        FontFallbackManager.loadFonts(fontProvider);
    }

    /**
     * Gets the font files source
     */
    public static FontProvider getFontSource() {
        return fontSource;
    }

    /**
     * Remove font files source
     */
    public static void clearFontSource() {
        // Clearing both the field and the fallback manager keeps them in step. Resetting only one
        // would leave createFont and the fallback lookups using different fonts.
        fontSource = null;
        FontFallbackManager.resetFontProvider();
    }

    /**
     * Gets the ascent, in pixels, of this font.
     *
     * @param imageFont ImageFont
     * @param style     FontStyle
     * @return The ascent, in pixels, of this font.
     */
    public static float getAscent(ImageFont imageFont, int style) {
        FontFamily2 fontFamily = imageFont.getFamily();
        int ascentMetric = fontFamily.getAscentMetric(style);
        return scaleMetric(fontFamily, imageFont, style, ascentMetric);
    }

    /**
     * Returns the distance between the baseline and the descent line of the specified font in the specified style.
     *
     * @param style     FontStyle
     * @param imageFont ImageFont
     * @return The distance, in pixels, between the baseline and the descent line.
     */
    public static float getDescent(ImageFont imageFont, int style) {
        FontFamily2 fontFamily = imageFont.getFamily();
        int descentMetric = fontFamily.getDescentMetric(style);
        return scaleMetric(fontFamily, imageFont, style, descentMetric);
    }

    /**
     * Returns the height of the standard line spacing of the specified font in the specified style.
     *
     * @param style     FontStyle
     * @param imageFont ImageFont
     * @return The height, in pixels, of the standard line spacing for the font's family
     */
    public static float getLineSpacing(ImageFont imageFont, int style) {
        FontFamily2 fontFamily = imageFont.getFamily();
        int lineSpacingMetric = fontFamily.getLineSpacingMetric(style);
        return scaleMetric(fontFamily, imageFont, style, lineSpacingMetric);
    }

    /**
     * Returns the external leading of the specified font in the specified style.
     *
     * @param style     FontStyle
     * @param imageFont ImageFont
     * @return The height, in pixels, of the external leading of the font's family
     */
    public static float getExternalLeading(ImageFont imageFont, int style) {
        FontFamily2 fontFamily = imageFont.getFamily();
        int ascentMetric = fontFamily.getAscentMetric(style);
        int descentMetric = fontFamily.getDescentMetric(style);
        int lineSpacingMetric = fontFamily.getLineSpacingMetric(style);
        // External leading is line spacing minus ascent and descent, in font units. For example,
        // 2355 - 1854 - 434 = 67 units, which at 12pt with 2048 units per em scales to about 0.39.
        int externalLeading = lineSpacingMetric - ascentMetric - descentMetric;

        return scaleMetric(fontFamily, imageFont, style, externalLeading);
    }

    /**
     * Returns the scaled font metric (using the font's size).
     *
     * @param fontFamily Font FontFamily
     * @param imageFont  ImageFont
     * @param style      Font FontStyle
     * @param metric     Font element value
     * @return scaled font element
     */
    public static float scaleMetric(FontFamily2 fontFamily, ImageFont imageFont, int style, int metric) {
        // Converts a value in design units to the font's size through scaleValue. The style picks
        // which units-per-em value applies.
        return scaleValue(imageFont.getFont().getSize2D(), fontFamily.getUnitsPerEm(style), metric);
    }

    public static float scaleValue(float emSize, float unitsPerEm, int element) {
        // For example, 1854 * 12 / 2048 = about 10.86. The arithmetic is float, so a units-per-em
        // of zero gives Infinity or NaN rather than an exception.
        return element * emSize / unitsPerEm;
    }

    public static float convertToPixels(float value, int unitsType, Renderer renderer) {
        // With no renderer, a resolution of 1 is passed to the conversion.
        double pt = DefaultValues.convert(unitsType, renderer == null ? 1 : renderer.getDpi(), value);
        float dpi = 1;
        return (float) pt / dpi;
    }

    /**
     * Converts through inches. Codes 6 (mm), 3 (points), 4 (inches) and 5 (1/300 inch) are fixed
     * ratios, and codes 0, 1 and 2 use the renderer's horizontal DPI. Equal codes return before
     * the renderer is touched, so it may be null then. For example, 72 points gives 1 inch, which
     * gives 25.4 mm.
     */
    public static float convertGraphicsUnit(Renderer renderer, float value, int srcUnit, int dstUnit) {
        // If unit values are equal return value
        if (srcUnit == dstUnit) return value;

        // Convert source unit to Inch
        double inches = 0;
        switch (srcUnit) {
            case 6: // millimeters
                inches = value / 25.4f;
                break;
            case 3: // points
                inches = value / 72.0f;
                break;
            case 4: // inches
                inches = value;
                break;
            case 1:
            case 2:
                inches = value / renderer.getDpiX();
                break;
            case 5: // 1/300 inch
                inches = value / 300.0f;
                break;
            case 0:
                inches = value / renderer.getDpiX();
                break;
            default:
                // Any code outside 0 to 6 is rejected, on both the source and the destination
                // side.
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        // Convert Inch to destination unit
        double outValue = 0;
        switch (dstUnit) {
            case 6:
                outValue = inches * 25.4f;
                break;
            case 3:
                outValue = inches * 72.0f;
                break;
            case 4:
                outValue = inches;
                break;
            case 1:
            case 2:
                outValue = inches * renderer.getDpiX();
                break;
            case 5:
                outValue = inches * 300.0f;
                break;
            case 0:
                outValue = inches * renderer.getDpiX();
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return (float) outValue;
    }

    /**
     * Replace a non-visual ellipsis for single character in the passed string
     *
     * @param graphicsFont ImageFont
     * @param source       String
     * @return String
     */
    public static String replaceEllipsis(ImageFont graphicsFont, String source) {
        // The string is only rewritten when it holds an ellipsis the font cannot fully show. The
        // three-dot form is kept only if the font can show all of it; otherwise the input is
        // returned as is.
        if (source.contains("\u2026") && graphicsFont.getFont().canDisplayUpTo(source) != -1) {
            String newText = source.replaceAll("\u2026", "...");
            if (graphicsFont.getFont().canDisplayUpTo(newText) == -1) {
                source = newText;
            }
        }
        return source;
    }

    /**
     * Gets an ImageFont with fallback font.
     *
     * @param font ImageFont
     * @param txt  String
     * @return font instance
     */
    public static ImageFont resolveFallbackFont(ImageFont font, String txt) {
        // Fallback number 0 returns the first fallback font that qualifies.
        return FontUtils.findFallbackFont(font, txt, 0);
    }

    /**
     * Returns the font unchanged when its name is already a fallback name or when it can display
     * all of txt. Otherwise the result is a fallback font sized by its group's scale, or the
     * original font if none qualifies.
     */
    public static ImageFont findFallbackFont(ImageFont font, String txt, int fallbackNo) {
        String[] fallbackFontNames = FontFallbackManager.getFallbackFontNames();
        ScriptGroup[] scriptGroups = ScriptGroup.copyValues();

        // Is the supplied font name already one of the fallback font names
        for (String fallbackFontName : fallbackFontNames) {
            if (fallbackFontName.equalsIgnoreCase(font.getName())) {
                return font;
            }
        }

        // Does the fonts unicode ranges include all of the characters to be rendered
        java.awt.Font nativeFont = ImageFont.toNativeFont(font);
        int failIndex = nativeFont.canDisplayUpTo(txt);
        if (failIndex == -1) {
            return font;
        } else {
            boolean[] found = new boolean[scriptGroups.length];
            for (ScriptGroup group : scriptGroups) {
                found[group.ordinal()] = false;
            }
            int count = 0;
            char[] txtChar = txt.toCharArray();
            // Scanning starts at the first character the font cannot show and stops at index 100.
            // If that character lies past index 100, no group is marked. The loop also stops once
            // every group has been seen.
            for (int i = failIndex, noOfCharsToScan = Math.min(txtChar.length, 100); i < noOfCharsToScan && count < found.length; i++) {
                for (ScriptGroup group : scriptGroups) {
                    if (!found[group.ordinal()]) {
                        int[][] ranges = FontFallbackManager.getRanges(group);
                        if (ranges != null) {
                            for (int j = 0; j < ranges.length; j++) {
                                if (txtChar[i] >= ranges[j][0] && txtChar[i] <= ranges[j][1] ||
                                        (txtChar[i] == ' ' && group == ScriptGroup.LATIN)) {
                                    found[group.ordinal()] = true;
                                    count++;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Only the name of this sans-serif font is used, to detect the default font among the
            // fallbacks.
            ImageFont temp = new ImageFont(FontFamily2.getSansSerif(), 10f);
            boolean foundFont;
            int count2 = 0;
            Font[][] fallbackFonts = FontFallbackManager.getInstance().getFonts();
            String[][] fallbackFontNames2D = FontFallbackManager.getInstance().getNames();
            for (int j = 0; j < scriptGroups.length; j++) {
                for (int i = 0; i < fallbackFonts[j].length; i++) {
                    foundFont = true;

                    java.awt.Font fallbackFont = fallbackFonts[j][i];
                    // When a group has more fonts than names, the font's own family name is used.
                    String name = fallbackFonts[j].length > fallbackFontNames2D[j].length ? fallbackFont.getFamily() : fallbackFontNames2D[j][i];
                    // Detect if the current fallback font is the default and therefore do not select it
                    if (!temp.getName().equalsIgnoreCase(fallbackFont.getName()) || temp.getName().equalsIgnoreCase(name)) {
                        // Does the current fallback font contain all of the unicode ranges
                        int indexFailed = fallbackFont.canDisplayUpTo(txt);
                        if (indexFailed != -1) {
                            foundFont = false;
                        }

                        // Was the script group of the current fallback font detected in the text
                        if (j < scriptGroups.length && !found[j]) {
                            foundFont = false;
                        }

                        // Beyond the known script groups, require that some script was detected
                        if (j >= scriptGroups.length && count <= 0) {
                            foundFont = false;
                        }

                        if (foundFont) {
                            // Each match is skipped while fewer than fallbackNo have been skipped.
                            // The last named font in a group is never skipped. For example, with
                            // fallbackNo 1 the second match is returned.
                            if (fallbackNo > count2 && i < fallbackFontNames2D[j].length - 1) {
                                count2++;
                                foundFont = false;
                            }
                        }

                        if (foundFont) {
                            float scale = FontFallbackManager.getInstance().getScale(scriptGroups[j]);
                            ImageFont newFont = new ImageFont(name, font.getSize() * scale, font.getStyleFlags(), font.getUnit(), font.getCharSet(), font.isVertical());

                            // A scaled font is returned as is. Only an unscaled font gets the
                            // height uplift.
                            if (scale != 1.0f) {
                                return newFont;
                            } else {
                                float baseHeight = getAscent(font, font.getStyleFlags()) + getDescent(font, font.getStyleFlags());
                                float curHeight = getAscent(newFont, newFont.getStyleFlags()) + getDescent(newFont, newFont.getStyleFlags());
                                if (curHeight < baseHeight) {
                                    float maxFallbackUpliftFactor = 1.1f;// 10%
                                    // The uplift is capped at 10%. For example, a base height of
                                    // 12 and a current height of 10 gives a ratio of 1.2, which is
                                    // capped to 1.1. A height of 11.5 gives about 1.043.
                                    float upliftFactor = Math.min(baseHeight / curHeight, maxFallbackUpliftFactor);
                                    newFont = new ImageFont(newFont.getFamily(), newFont.getSize() * upliftFactor, newFont.getStyleFlags(), newFont.getUnit(),
                                            newFont.getCharSet(), newFont.isVertical());
                                }

                                return newFont;
                            }
                        }
                    }
                }
            }
        }

        return font;
    }

    public static String toSymbolCharacters(String fontName, String text) {
        for (String str : FontFallbackManager.getDefaultFontNames()) {
            if (str.equalsIgnoreCase(fontName)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    // Setting the top nibble moves codes 0x00 to 0xFF into U+F000 to U+F0FF; for
                    // example, 'A' (0x41) becomes 0xF041. Characters already in U+F000 to U+FFFF
                    // are unchanged.
                    chars[i] = (char) (chars[i] | 0xF000);
                }
                return new String(chars);
            }
        }
        return text;
    }

    /**
     * Determine if supplied font supports the script range
     *
     * @param txt   String
     * @param group ScriptGroup
     * @return Returns the status
     */
    public static boolean canDisplayScript(String txt, ScriptGroup group) {
        // A null group imposes no script, so any text passes.
        if (group == null) return true;

        char[] txtChar = txt.toCharArray();
        // Only the first 100 characters are checked, so empty text returns true. A space always
        // passes.
        int noOfCharsToScan = Math.min(txtChar.length, 100);
        int[][] rangesGroup3 = FontFallbackManager.getRanges(group);
        boolean found;
        if (rangesGroup3 != null) {
            for (int i = 0; i < noOfCharsToScan; i++) {
                found = false;
                for (int j = 0; j < rangesGroup3.length; j++) {
                    if ((txtChar[i] >= rangesGroup3[j][0] && txtChar[i] <= rangesGroup3[j][1]) ||
                            (txtChar[i] == ' ')) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        } else {
            // A group with no ranges cannot be confirmed and reports false.
            return false;
        }
        return true;
    }

    /**
     * Get FontSourceId based only on Font.
     *
     * @param hashCode Font hashCode.
     * @return FontSourceId.
     */
    public static int getFontSourceId(int hashCode) {
        // The hash code is ignored; every font gets the same id.
        return fontSourceId;
    }

    /**
     * Check if font is symbolic (symbol or Wingdings, etc...).
     *
     * @param fontName String
     * @return Returns the status
     */
    public static boolean isSymbolFont(String fontName) {
        // A null name is never a symbol font. Names are compared case-insensitively.
        if (fontName != null) {
            for (String str : FontFallbackManager.getDefaultFontNames()) {
                if (str.equalsIgnoreCase(fontName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Create font from supplied name if possible; otherwise simply return sans serif
     *
     * @param fontName String
     * @return FontFamily
     */
    public static FontFamily2 createFont(String fontName) {
        try {
            // Uses the configured font source, which may be null. Any failure falls back to
            // sans-serif, so this never returns null from a caught exception.
            return new FontFamily2(fontName, fontSource);
        } catch (Exception e) {
            return FontFamily2.getSansSerif();
        }
    }

    /**
     * Create font from supplied name if possible; NULL on error
     *
     * @param fontName String
     * @return FontFamily
     */
    public static FontFamily2 tryCreateFont(String fontName) {
        try {
            // Unlike createFont, this ignores the font source and returns null on any exception.
            return new FontFamily2(fontName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Determine if the supplied string of text contains any special characters
     *
     * @param imageFont ImageFont to check
     * @param text      String to check
     * @return Returns true if no special characters were found
     */
    public static boolean containsNoSpecialCharacters(ImageFont imageFont, String text) {
        int textLength = text.length();

        for (int i = 0; i < textLength; i++) {
            // i advances one char at a time, so a surrogate pair is checked first as a whole code
            // point and then as its lone low surrogate.
            int codePoint = text.codePointAt(i);
            if (CharacterClassifier.isSpecialCharacter(codePoint)) {
                return false;
            }
        }

        return true;
    }
}
