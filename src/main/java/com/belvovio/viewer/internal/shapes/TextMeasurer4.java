/*
 * Measures text widths in pixels for cell styles and splits text to fit given widths, caching both
 * kinds of result per font and text. Every width path ends in measureText. It strips zero-width
 * characters, switches to a fallback font when the requested one lacks glyphs, measures at the
 * font's size and converts to pixels at the converter's dpi. splitAtWidth and splitAtCenter build
 * on those widths. dispose drops both caches, so it must be the last call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.platform.lang.Drawable;
import com.belvovio.viewer.internal.cells.core.shapes.platform.lang.StringUtils;
import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.FontLookup;
import java.util.HashMap;

class TextMeasurer4 implements Drawable {

    private FontInfo3 defaultFont = null;
    private int dpi = 96;
    /**
     * Keyed by font and by the text as passed in, before zero-width characters are removed.
     */
    private HashMap widthCache = new HashMap();
    private HashMap wrapCache = new HashMap();
    private String prefix;

    TextMeasurer4(Workbook2 book) {
        this.defaultFont = book.getSheets().getDefaultFont();
        this.dpi = UnitConverter.getDpi();
    }

    TextMeasurer4(Workbook2 book, String prefix2) {
        this(book);
        this.prefix = prefix2;
    }

    int measureWidth(CellStyle style, String text) throws Exception {
        return measureWidthEmphasis(style.getFont(), text);
    }

    int measureWidthAlt(CellStyle style, String text) throws Exception {
        return measureWidthPlain(style.getFont(), text);
    }

    int measureWidthPlain(FontInfo3 font, String text) throws Exception {
        return measureText(font, text, false);
    }

    int measureWidthEmphasis(FontInfo3 font, String text) throws Exception {
        return measureText(font, text, true);
    }

    private int measureText(FontInfo3 font, String text, boolean crispLine) throws Exception {
        // Null or empty text gives 0 without touching the cache or the font.
        if (text == null || text.length() == 0) {
            return 0;
        }
        LookupKey key = new LookupKey(font, text);
        Object cached = this.widthCache.get(key);
        if (cached != null) {
            return ((Integer) cached).intValue();
        }
        String text2 = StringUtils.replace(StringUtils.replace(text, "\u200b", ""), "\u200c", "");
        // A null font falls back to the workbook's default font, while the cache key still holds
        // null.
        if (font == null) {
            font = this.defaultFont;
        }
        FontLookup lookup = FontCache.getLookup();
        String fontName = font.getName();
        // The glyph check uses the requested font name; a fallback name is chosen from the text
        // and style only when that check fails.
        if (!lookup.hasGlyphs(font.getName(), font.getStyle(), text2)) {
            fontName = MathUtil.findFallbackFont(text2, fontName, font.getStyle());
        }
        ArgumentSource fnt = lookup.findFontExact(fontName, font.getStyle(), false);
        float theoreticalWidth = crispLine ? fnt.measureEmphasized(text2, (float) font.getSize()) : fnt.measure(text2, (float) font.getSize());
        int pixelWidth = MetricsConverter.toPixelWidth(this.dpi, theoreticalWidth);
        this.widthCache.put(key, Integer.valueOf(pixelWidth));
        return pixelWidth;
    }

    /**
     * Room left after the first split characters, less a 4-pixel margin; a positive value means
     * more characters could fit.
     */
    private int computeOverflow(FontInfo3 font, String text, int targetWidth, int split) throws Exception {
        return targetWidth - measureWidthEmphasis(font, text.substring(0, 0 + split)) - 4;
    }

    /**
     * Returns {first, rest}. The split index is first estimated from the average character width
     * and is refined when the estimate is off by more than one character's width. Example: a full
     * width of 200 over 20 characters gives 10 per character, so a target of 95 starts at index 9.
     * Text no wider than the target, or a split at either end, returns {text, null}.
     */
    String[] splitAtWidth(FontInfo3 font, String text, int targetWidth, int alignmentCode) throws Exception {
        LookupKey key = new LookupKey(font, text, targetWidth, alignmentCode);
        Object cached = this.wrapCache.get(key);
        if (cached != null) {
            return (String[]) cached;
        }
        int index;
        String str1;
        String firstPart;
        String str2;
        int fullWidth = measureWidthEmphasis(font, text);
        if (fullWidth < targetWidth) {
            index = -1;
        } else if (fullWidth == targetWidth) {
            index = 0;
        } else {
            int len = text.length();
            float perChar = ((float) fullWidth) / ((float) len);
            // Past 1600 pixels, the measured width of "A" is used in place of the average.
            if (fullWidth > 1600) {
                perChar = (float) measureWidthEmphasis(font, "A");
            }
            index = (int) (((float) targetWidth) / perChar);
            if (index > len) {
                index = len;
            }
            int remainder = computeOverflow(font, text, targetWidth, index);
            if (((float) Math.abs(remainder)) > perChar) {
                if (remainder > 0) {
                    // Grows the prefix until it no longer fits, then steps back one character so
                    // that it fits again.
                    while (true) {
                        if (remainder <= 0) {
                            break;
                        }
                        index++;
                        remainder = computeOverflow(font, text, targetWidth, index);
                    }
                    if (remainder <= 0) {
                        index--;
                    }
                } else {
                    // Shrinks the prefix until it fits or is empty.
                    while (remainder < 0 && index > 0) {
                        index--;
                        remainder = computeOverflow(font, text, targetWidth, index);
                    }
                }
            }
        }
        if (index <= 0 || index >= text.length()) {
            str1 = text;
            firstPart = null;
            str2 = firstPart;
        } else if (alignmentCode == 259) {
            int prefixLen = text.length() - index;
            firstPart = text.substring(prefixLen);
            str2 = text.substring(0, 0 + prefixLen);
            str1 = firstPart;
        } else {
            firstPart = text.substring(0, 0 + index);
            str2 = text.substring(index);
            str1 = firstPart;
        }
        String[] result = {str1, str2};
        this.wrapCache.put(key, result);
        return result;
    }

    /**
     * If the whole text is narrower than the middle plus twice the smaller side, it is returned as
     * {null, text, null}. Otherwise the split is placed at the position whose prefix width is
     * closest to half the full width, searching forward and then backward from the middle
     * character. The left half is split with mode 259 and the right half with mode 257, and the
     * side budgets shift by how far that split is off center.
     */
    String[] splitAtCenter(FontInfo3 font, String text, int middleWidth, int leftWidth, int rightWidth) throws Exception {
        // The three widths are packed into one number, with 1802 in the alignment slot; left 5,
        // middle 20 and right 3 give 703.
        LookupKey key = new LookupKey(font, text, (leftWidth * 100) + (middleWidth * 10) + rightWidth, 1802);
        Object cached = this.wrapCache.get(key);
        if (cached != null) {
            return (String[]) cached;
        }
        String rightText = null;
        String rightResult = null;
        String middleResult = null;
        int fullWidth = measureWidthEmphasis(font, text);
        if (fullWidth < middleWidth + (Math.min(leftWidth, rightWidth) * 2)) {
            String[] result = {null, text, null};
            this.wrapCache.put(key, result);
            return result;
        }
        double centerTarget = ((double) fullWidth) / 2.0d;
        int currentWidth = measureWidthEmphasis(font, text.substring(0, 0 + (text.length() / 2)));
        int bestWidth = currentWidth;
        double bestDiff = Math.abs(centerTarget - ((double) bestWidth));
        int bestPos = text.length() / 2;
        int forwardWidth = currentWidth;
        // Zero-width characters are skipped without ending the walk; the first step that does not
        // bring the prefix closer to center stops it.
        for (int i = bestPos + 1; i < text.length(); i++) {
            if (!isZeroWidth(text.charAt(i - 1))) {
                forwardWidth += measureWidthEmphasis(font, Character.toString(text.charAt(i - 1)));
                double diff = Math.abs(((double) forwardWidth) - centerTarget);
                if (diff >= bestDiff) {
                    break;
                }
                bestPos = i;
                bestWidth = forwardWidth;
                bestDiff = diff;
            }
        }
        int backwardWidth = currentWidth;
        for (int i2 = bestPos - 1; i2 >= 0; i2--) {
            if (!isZeroWidth(text.charAt(i2))) {
                backwardWidth -= measureWidthEmphasis(font, Character.toString(text.charAt(i2)));
                double diff2 = Math.abs(((double) backwardWidth) - centerTarget);
                if (diff2 >= bestDiff) {
                    break;
                }
                bestPos = i2;
                bestWidth = backwardWidth;
                bestDiff = diff2;
            }
        }
        String leftText = text.substring(0, 0 + bestPos);
        String centerText = text.substring(bestPos);
        // Positive when the left part is narrower than half. Full 100 with left 40 gives 20, which
        // is taken from the left budget and given to the right.
        int overflow = fullWidth - (bestWidth * 2);
        int adjustedLeft = leftWidth - overflow;
        int adjustedRight = rightWidth;
        // A rightWidth of -1 means the right part is not split, and centerText is then appended
        // whole to the second slot.
        if (adjustedRight != -1) {
            adjustedRight += overflow;
        }
        int safeLeft = Math.max(adjustedLeft, 0);
        String[] rightPart = StringUtils.isEmpty(leftText) ? null : splitAtWidth(font, leftText, safeLeft + (middleWidth / 2), 259);
        String[] rightPart2 = adjustedRight != -1 && !StringUtils.isEmpty(centerText) ? splitAtWidth(font, centerText, adjustedRight + (middleWidth / 2), 257) : null;
        if (rightPart != null) {
            rightText = rightPart[1];
            rightResult = rightPart[0];
        }
        if (rightPart2 != null) {
            rightResult += rightPart2[0];
            middleResult = rightPart2[1];
        }
        String[] result2 = adjustedRight == -1 ? new String[]{rightText, rightResult + centerText, middleResult} : new String[]{rightText, rightResult, middleResult};
        this.wrapCache.put(key, result2);
        return result2;
    }

    private boolean isZeroWidth(char c) {
        return c == '\u200b' || c == '\u200c';
    }

    int measureSpaces(CellStyle style) throws Exception {
        if (style.getSpaceCount() == 0) {
            return 0;
        }
        return measureWidth(style, "O") * style.getSpaceCount();
    }

    float getDigitHeight(FontInfo3 font) throws Exception {
        FontLookup lookup = FontCache.getLookup();
        ArgumentSource fnt = lookup.findFontExact(font.getName(), font.getStyle(), false);
        float sum = 0.0f;
        // Sum the widths of the digits '0' to '9'.
        for (int i = 48; i < 58; i++) {
            sum += fnt.measureChar(i, (float) font.getSize());
        }
        // The average digit width is divided by four, doubled and increased by one. For example,
        // digits whose widths sum to 60 give an average of 6, then 1.5, then 4.0.
        float avgDigitWidth = (sum / 10.0f) / 4.0f;
        return (2.0f * avgDigitWidth) + 1.0f;
    }

    /**
     * Points are 1/72 inch, so at 96 dpi 12 points give 16 pixels; the cast truncates toward zero.
     */
    int toPixels(double points) {
        return (int) ((((double) this.dpi) * points) / 72.0d);
    }

    double toPoints(int pixels) {
        return (((double) pixels) * 72.0d) / ((double) this.dpi);
    }

    @Override
    public void dispose() {
        this.wrapCache = null;
        this.widthCache = null;
    }
}
