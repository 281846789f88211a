/*
 * Computes the pixel size text needs on a DrawingCanvas for a given angle and bounds, and draws
 * text stacked in vertical columns. The public sizing methods switch on the absolute angle: 0
 * measures inside the bounds with alignments from mapOrientation, 90 measures inside the swapped
 * bounds and swaps the result back, 255 (only in getRotatedSizeWithPadding) sizes a grid of cells
 * the size of an "H", and other angles measure without bounds and then shrink the rotated box into
 * the bounds through fitToBounds. wrapText finds the inked width by rendering into a small bitmap
 * and scanning its pixels, and getOverhang compares that with plain measurement. All methods are
 * static and keep no state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.cells.bridge.system.StringUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextAlignment;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

final class TextMeasurer3 {
    /**
     * Same as getRotatedSizeWithPadding with no padding.
     */
    public static Size2 getRotatedSize(final DrawingCanvas canvas, final String text, final int angle, final Font2 font, final TextSize bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        return getRotatedSizeWithPadding(canvas, text, angle, font, bounds, horizontalTextAlignment, verticalTextAlignment, null, ignoreNonPrinting);
    }

    /**
     * Padding, when given, adds twice padding.getSize() to the measured height in every case
     * except 255; negative angles act like their positive counterparts because the switch uses
     * Math.abs.
     */
    public static Size2 getRotatedSizeWithPadding(final DrawingCanvas canvas, final String text, final int angle, final Font2 font, final TextSize bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final TextPadding padding, final boolean ignoreNonPrinting) throws Exception {
        switch (Math.abs(angle)) {
            case 0: {
                final Size2 unrotatedSize = measureTextBlock(canvas, text, font, bounds, horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
                if (padding != null) {
                    unrotatedSize.setHeight(unrotatedSize.getHeight() + 2 * padding.getSize());
                }
                return unrotatedSize;
            }
            case 90: {
                // Measures as if the text were laid out unrotated in the turned box: bounds 100
                // wide by 40 high become 40 wide by 100 high.
                final TextSize bounds2 = new TextSize((int) bounds.getHeight(), (int) bounds.getWidth());
                final Size2 rotatedSize = measureTextBlock(canvas, text, font, bounds2, horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
                if (padding != null) {
                    // Padding goes on the unrotated height, which becomes the returned width after
                    // the swap below.
                    rotatedSize.setHeight(rotatedSize.getHeight() + 2 * padding.getSize());
                }
                // Swaps the axes back, so a 30-by-12 measurement is returned as 12 wide and 30
                // high.
                return new Size2(rotatedSize.getHeight(), rotatedSize.getWidth());
            }
            case 255: {
                // vertical text: characters are stacked in columns of equal-sized cells
                final Size2 charSize = measureText(canvas, "H", font);
                int resultHeight;
                int resultWidth;
                // Bounds smaller than one cell in either direction fall through to the zero size
                // below.
                if (!(bounds.getWidth() < charSize.getWidth())) {
                    if (!(bounds.getHeight() < charSize.getHeight())) {
                        final int deltaX = 0;
                        final int deltaY = 0;
                        // Whole cells that fit: bounds 50 wide by 100 high with a 10-by-20 cell
                        // give 5 rows and 5 columns.
                        final int maxCharacterInHeight = (int) (bounds.getHeight() / charSize.getHeight());
                        final int maxCharacterInWidth = (int) (bounds.getWidth() / charSize.getWidth());
                        final int textLength = (text == null) ? 0 : text.length();
                        // Columns the text needs: 12 characters at 5 per column need ceil(12/5) =
                        // 3; null text counts as length 0.
                        final int maxCountInWidth = (int) Math.ceil(textLength / (float) maxCharacterInHeight);
                        // Text that fits in one column is one cell wide and exactly as tall as its
                        // characters, so empty text gives a cell-wide, zero-high size.
                        if (maxCharacterInHeight >= textLength) {
                            resultHeight = textLength * charSize.getHeight();
                            resultWidth = charSize.getWidth();
                        } else {
                            // Otherwise the column count is capped by the columns that fit and the
                            // height is a full column; in the example, 3 columns give 30 wide by
                            // 100 high.
                            final int horCount = (maxCountInWidth <= maxCharacterInWidth) ? maxCountInWidth : maxCharacterInWidth;
                            resultWidth = charSize.getWidth() * horCount;
                            resultHeight = charSize.getHeight() * maxCharacterInHeight;
                        }
                        return new Size2(resultWidth, resultHeight);
                    }
                }
                resultHeight = 0;
                resultWidth = 0;
                return new Size2(resultWidth, resultHeight);
            }
            default: {
                TextSize realSize;
                // Null or empty text yields an empty size without touching the canvas.
                if (StringUtils.isNullOrEmpty(text)) {
                    realSize = TextSize.empty();
                } else {
                    // Measures without bounds using the generic typographic style and honouring
                    // ignoreNonPrinting; the bounds only apply afterwards, in fitToBounds.
                    final TextStyle style = new TextStyle(TextStyle.genericTypographic());
                    realSize = MathUtil.measureString(canvas, ignoreNonPrinting, text, font, style);
                }
                if (padding != null) {
                    realSize.setHeight(realSize.getHeight() + 2 * padding.getSize());
                }
                return fitToBounds(realSize, bounds, Math.abs(angle));
            }
        }
    }

    /**
     * Returns an empty size for null or empty text; otherwise measures inside bounds with both
     * alignments mapped through mapOrientation and rounds width and height to whole pixels.
     */
    private static Size2 measureTextBlock(final DrawingCanvas canvas, final String text, final Font2 font, final TextSize bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) {
        Size2 result;
        if (StringUtils.isNullOrEmpty(text)) {
            result = Size2.empty();
        } else {
            final TextStyle style = new TextStyle();
            style.setAlignment(mapOrientation(horizontalTextAlignment));
            style.setLineAlignment(mapOrientation(verticalTextAlignment));
            // The 0x800 bit is added to the style's existing flags; measureFittedSize and wrapText
            // set the same bit.
            style.setFormatFlags(style.getFormatFlags() | 0x800);
            final TextSize measuredSize = canvas.measureString(text, font, bounds, style);
            final int width = MathUtil.round((double) measuredSize.getWidth());
            final int height = MathUtil.round((double) measuredSize.getHeight());
            result = new Size2(width, height);
        }
        return result;
    }

    /**
     * Returns the axis-aligned box of the text rotated by the angle, scaled down proportionally to
     * fit the bounds; only the angle modulo 90 matters, so 180 or 270 give the unrotated size and
     * 135 acts like 45.
     */
    private static Size2 fitToBounds(final TextSize absolute, final TextSize bounds, final int angle) {
        final double angle2 = Math.abs(angle % 90) / 180.0 * 3.141592653589793;
        // Box of a w-by-h rectangle turned by a: w cos a + h sin a wide and w sin a + h cos a
        // high, so 100 by 20 at 30 degrees gives about 96.6 by 67.3.
        double newWidth = absolute.getWidth() * Math.cos(angle2) + absolute.getHeight() * Math.sin(angle2);
        double newHeight = absolute.getWidth() * Math.sin(angle2) + absolute.getHeight() * Math.cos(angle2);
        // Width is clamped first, keeping the aspect ratio: with bounds 80 by 100 the example
        // becomes 80 by about 55.8; the height is then clamped the same way if it is still too
        // tall.
        if (newWidth > bounds.getWidth()) {
            newHeight = bounds.getWidth() * newHeight / newWidth;
            newWidth = bounds.getWidth();
        }
        if (newHeight > bounds.getHeight()) {
            newWidth = bounds.getHeight() * newWidth / newHeight;
            newHeight = bounds.getHeight();
        }
        final int width = MathUtil.round(newWidth);
        final int height = MathUtil.round(newHeight);
        return new Size2(width, height);
    }

    /**
     * Measurement without bounds, rounded to whole pixels; used for the H cell, single tokens and
     * the overhang reference.
     */
    static Size2 measureText(final DrawingCanvas canvas, final String text, final Font2 font) {
        final TextSize stringSize = canvas.measureString(text, font);
        final int width = MathUtil.round((double) stringSize.getWidth());
        final int height = MathUtil.round((double) stringSize.getHeight());
        return new Size2(width, height);
    }

    /**
     * Works like getRotatedSizeWithPadding without padding, but 0 and 90 measure through
     * measureFittedSize with the typographic style, and 255 has no case of its own, so it reaches
     * fitToBounds and acts as 75 degrees.
     */
    public static Size2 getRotatedFitSize(final DrawingCanvas canvas, final String text, final int angle, final Font2 font, final TextSize bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        switch (Math.abs(angle)) {
            case 0: {
                return measureFittedSize(canvas, text, font, bounds, horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
            }
            case 90: {
                // Bounds are swapped and truncated to whole pixels before measuring, and the
                // result is swapped back.
                final Size2 bounds2 = new Size2((int) bounds.getHeight(), (int) bounds.getWidth());
                final Size2 rotatedSize = getFittedSize(canvas, text, font, bounds2, horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
                return new Size2(rotatedSize.getHeight(), rotatedSize.getWidth());
            }
            default: {
                TextSize realSize;
                if (StringUtils.isNullOrEmpty(text)) {
                    realSize = TextSize.empty();
                } else {
                    final TextStyle style = new TextStyle(TextStyle.genericTypographic());
                    realSize = MathUtil.measureString(canvas, ignoreNonPrinting, text, font, style);
                }
                return fitToBounds(realSize, bounds, Math.abs(angle));
            }
        }
    }

    /**
     * Null or empty text measures as empty; otherwise the text is measured inside bounds through
     * MathUtil.measureString with the typographic style, the 0x800 bit and mapped alignments, and
     * both sides are rounded.
     */
    private static Size2 measureFittedSize(final DrawingCanvas canvas, final String text, final Font2 font, final TextSize bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        final TextStyle style = new TextStyle(TextStyle.genericTypographic());
        style.setFormatFlags(style.getFormatFlags() | 0x800);
        style.setAlignment(mapOrientation(horizontalTextAlignment));
        style.setLineAlignment(mapOrientation(verticalTextAlignment));
        final TextSize stringSize = StringUtils.isNullOrEmpty(text) ? TextSize.empty() : MathUtil.measureString(canvas, ignoreNonPrinting, text, font, bounds, style);
        final int width = MathUtil.round((double) stringSize.getWidth());
        final int height = MathUtil.round((double) stringSize.getHeight());
        return new Size2(width, height);
    }

    /**
     * Integer.MAX_VALUE as the layout width means the text is never forced to wrap; the size is
     * rounded but returned as a TextSize.
     */
    public static TextSize getTextBounds(final DrawingCanvas canvas, final String text, final Font2 font) {
        final TextSize bounds = canvas.measureString(text, font, Integer.MAX_VALUE, new TextStyle(TextStyle.genericTypographic()));
        final int width = MathUtil.round((double) bounds.getWidth());
        final int height = MathUtil.round((double) bounds.getHeight());
        return new TextSize(width, height);
    }

    /**
     * Converts the integer size to a TextSize for wrapText.
     */
    private static TextSize wrapTextToSize(final DrawingCanvas canvas, final String text, final Font2 font, final Size2 size) {
        return wrapText(canvas, text, font, new TextSize(size.getWidth(), size.getHeight()));
    }

    /**
     * Returns the size of text laid out in bounds, with the width trimmed to the rightmost inked
     * pixel column found by rendering; bounds are copied into result, which serves as the layout
     * area and may be widened below.
     */
    private static TextSize wrapText(final DrawingCanvas canvas, String text, final Font2 font, final TextSize bounds) {
        final TextSize result = new TextSize(bounds.getWidth(), bounds.getHeight());
        // Despite its name, spaceWidth holds the font's rounded line height; it is the unit for
        // the one-line tests and the fallback widths.
        final int spaceWidth = MathUtil.round((double) canvas.getFontMetrics().getLineHeight(font));
        if (text == null || text.length() == 0) {
            // Empty or null text is zero wide and one line high.
            return new TextSize(0.0f, spaceWidth);
        }
        final RegexSplitter lineBreaks = new RegexSplitter("\\n");
        // Anchored at both ends, this pattern matches text that is whitespace from start to end.
        final RegexSplitter blankStartOfLineCheck = new RegexSplitter("^\\s{1,}$");
        // Text that is not all whitespace but ends in a whitespace character gets a trailing bar,
        // so that whitespace lies before a visible character inside the measured run.
        if (!blankStartOfLineCheck.isMatch(text) && blankStartOfLineCheck.isMatch(text.substring(text.length() - 1))) {
            text += "|";
        }
        // Single-line, whitespace-only text leaves no ink to scan, so this branch works from
        // string measurements alone.
        if (!lineBreaks.isMatch(text) && blankStartOfLineCheck.isMatch(text)) {
            // 2048 is the same 0x800 flag bit; the text is measured from the origin with no layout
            // bounds.
            final TextSize onebigSize = canvas.measureString(text, font, new PointF2(0.0f, 0.0f), new TextStyle(2048));
            // A result taller than one and a half lines is returned unchanged.
            if (onebigSize.getHeight() > 1.5f * spaceWidth) {
                return onebigSize;
            }
            // width of whitespace-only text: measure it between two fixed runs and subtract them
            final String twobigs = "aaaaaaaaaa";
            // Example: if ten a's measure 60 and a's plus whitespace plus a's measure 132, the
            // whitespace is 12 wide; a difference of zero or less falls back to a fifth of the
            // line height.
            final String fullstr = twobigs + text + twobigs;
            // Roughly Integer.MAX_VALUE as a float, giving an effectively unbounded layout area.
            final TextSize maxBounds = new TextSize(2.14748365E9f, 2.14748365E9f);
            // These recursive calls end because neither string is all whitespace, so both take the
            // other branch.
            final TextSize twobigsSize = wrapText(canvas, twobigs, font, maxBounds);
            final TextSize fullstrSize = wrapText(canvas, fullstr, font, maxBounds);
            float w = (fullstrSize.getWidth() - 2.0f * twobigsSize.getWidth() > 0.0f) ? (fullstrSize.getWidth() - 2.0f * twobigsSize.getWidth()) : (spaceWidth / 5.0f);
            final TextSize textSize2 = new TextSize(w, onebigSize.getHeight());
            return textSize2;
        } else {
            final TextStyle textStyle = new TextStyle(TextStyle.genericTypographic());
            textStyle.setFormatFlags(textStyle.getFormatFlags() | 0x800);
            TextSize stringSize = canvas.measureString(text, font, result, textStyle);
            boolean needSpecialTreatment = false;
            // A height under one and a half lines means a single line: a bar is appended, the area
            // is widened by one line height so the bar fits, and the text is measured again.
            if (stringSize.getHeight() < 1.5f * spaceWidth) {
                text += "|";
                needSpecialTreatment = true;
                result.setWidth(result.getWidth() + spaceWidth);
                stringSize = canvas.measureString(text, font, result, textStyle);
            }
            final int height = MathUtil.round((double) stringSize.getHeight());
            // A measurement with no height, or less than one pixel wide, is returned as it is,
            // skipping the bitmap.
            if (height < 1 || stringSize.getWidth() < 1.0f) {
                return stringSize;
            }
            // The bitmap is a tenth of the measured width but at least 10 pixels, so 240 gives 24
            // and 60 gives 10; it is one rounded text height tall.
            final int width = (int) (stringSize.getWidth() * 0.1);
            final int canvasWidth = (width < 10) ? 10 : width;
            final int CANVAS_HEIGHT = height;
            // render the text right-aligned into a narrow bitmap and trim blank columns from the right
            final Bitmap2 bitmap = new Bitmap2(canvasWidth, CANVAS_HEIGHT);
            final GraphicsRenderer g = GraphicsRenderer.createFor(bitmap);
            float resultWidth = MathUtil.round((double) stringSize.getWidth());
            if (!needSpecialTreatment) {
                g.setColor(ArgbColor.white());
                // The layout rectangle's right side meets the bitmap's right edge, so only the
                // tail of the text lands inside the bitmap, which is all the scan needs.
                final RectangleF2 sourceRect = new RectangleF2(canvasWidth - resultWidth, 0.0f, resultWidth, CANVAS_HEIGHT);
                g.drawString(text, font, TextAlignment.black(), sourceRect, textStyle);
                // Each scanned column first takes one pixel off the width; a column with any pixel
                // whose red byte is not 255 puts it back and stops the scan, so 120 measured with
                // three blank columns on the right yields 117.
                for (int x = canvasWidth - 1; x >= 0; --x) {
                    --resultWidth;
                    int y = 0;
                    while (y < CANVAS_HEIGHT && (bitmap.getPixel(x, y).getR() & 0xFF) == 255) {
                        ++y;
                    }
                    if (y < CANVAS_HEIGHT) {
                        ++resultWidth;
                        break;
                    }
                }
            } else {
                g.setColor(ArgbColor.white());
                final float usedPtX = canvasWidth - resultWidth;
                final float toptextS = 0;
                // This variant draws at a point and tests only the row at half the line height.
                g.drawString(text, font, TextAlignment.black(), usedPtX, toptextS, textStyle);
                // Here the inked column is also subtracted, so 50 measured with two blank columns
                // before the ink yields 47.
                for (int x2 = canvasWidth - 1; x2 >= 0; --x2) {
                    --resultWidth;
                    if ((bitmap.getPixel(x2, spaceWidth / 2).getR() & 0xFF) != 255) {
                        break;
                    }
                }
            }
            if (bitmap != null) {
                bitmap.dispose();
            }
            if (g != null) {
                g.dispose();
            }
            // A scan that drove the width below zero, such as 8 measured in a 10-wide bitmap with
            // no ink found, falls back to the measured width.
            if (resultWidth < 0.0f) {
                resultWidth = stringSize.getWidth();
            }
            final TextSize newbounds = new TextSize(resultWidth, height);
            return newbounds;
        }
    }

    /**
     * Maps an alignment code to the value passed to the TextStyle alignment setters: 1 gives 1, 7
     * and 9 give 0, 0 and 8 give 2, and every other code, such as 3, gives 1.
     */
    public static int mapOrientation(final int pptTextAlignment) {
        int result;
        if (pptTextAlignment == 1) {
            result = 1;
        } else if (pptTextAlignment == 7 || pptTextAlignment == 9) {
            result = 0;
        } else if (pptTextAlignment != 0 && pptTextAlignment != 8) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Returns the width of the widest whitespace-separated token, each measured without bounds and
     * rounded, or 0 when there are no tokens.
     */
    public static float measureMaxLineWidth(final DrawingCanvas canvas, final String text, final Font2 font) {
        final RegexSplitter lwsplitter = new RegexSplitter("\\s+");
        final String[] tokens = lwsplitter.split(text);
        float resultWidth = 0.0f;
        for (int i = 0; i < tokens.length; ++i) {
            final Size2 objRes = measureText(canvas, tokens[i], font);
            if (objRes.getWidth() > resultWidth) {
                resultWidth = objRes.getWidth();
            }
        }
        return resultWidth;
    }

    /**
     * Difference between the plainly measured size and wrapText's ink-trimmed size in an
     * effectively unbounded area: 120 by 20 against 117 by 20 gives an overhang of 3 by 0.
     */
    public static TextSize getOverhang(final DrawingCanvas canvas, final String text, final Font2 font) {
        final Size2 bounds = new Size2(Integer.MAX_VALUE, Integer.MAX_VALUE);
        final Size2 fullSize = measureText(canvas, text, font);
        final TextSize wrappedSize = wrapTextToSize(canvas, text, font, bounds);
        return new TextSize(fullSize.getWidth() - wrappedSize.getWidth(), fullSize.getHeight() - wrappedSize.getHeight());
    }

    /**
     * Converts the integer bounds to a TextSize and delegates to getRotatedSize.
     */
    public static Size2 getRotatedSizeFromSize(final DrawingCanvas canvas, final String text, final int angle, final Font2 font, final Size2 bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        return getRotatedSize(canvas, text, angle, font, new TextSize(bounds.getWidth(), bounds.getHeight()), horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
    }

    /**
     * Converts the integer bounds to a TextSize and delegates to getRotatedFitSize.
     */
    public static Size2 getRotatedFitSizeFromSize(final DrawingCanvas canvas, final String text, final int angle, final Font2 font, final Size2 bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        return getRotatedFitSize(canvas, text, angle, font, new TextSize(bounds.getWidth(), bounds.getHeight()), horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
    }

    /**
     * No rotation is applied; the integer bounds go straight to measureFittedSize.
     */
    public static Size2 getFittedSize(final DrawingCanvas canvas, final String text, final Font2 font, final Size2 bounds, final int horizontalTextAlignment, final int verticalTextAlignment, final boolean ignoreNonPrinting) throws Exception {
        return measureFittedSize(canvas, text, font, new TextSize(bounds.getWidth(), bounds.getHeight()), horizontalTextAlignment, verticalTextAlignment, ignoreNonPrinting);
    }

    /**
     * Draws one character per H-sized cell, filling columns from top to bottom and using as many
     * columns as fit in textWidth; characters beyond those columns are not drawn. Angle 2 starts
     * at the right edge and moves left, while any other angle starts at the left and moves right.
     */
    public static void drawText(final DrawingCanvas canvas, final String text, final Font2 font, final ArgbColor color, final float left, final float top, final float textWidth, final float textHeight, final int angle) {
        final Size2 charSize = measureText(canvas, "H", font);
        final int maxCharacterInHeight = (int) (textHeight / charSize.getHeight());
        final int maxCharacterInWidth = (int) (textWidth / charSize.getWidth());
        final float CHAR_WIDTH = charSize.getWidth();
        final float CHAR_HEIGHT = charSize.getHeight();
        final Brush2 brush = new SolidBrush2(color);
        try {
            float x = left;
            // angle 2 fills the columns from right to left
            if (angle == 2) {
                x = left + textWidth - CHAR_WIDTH;
            }
            final float startY = top;
            for (int drawnLines = 0; drawnLines < maxCharacterInWidth; ++drawnLines) {
                float y = top;
                // the last, partly filled column is centred vertically
                if (drawnLines == maxCharacterInWidth - 1 && drawnLines != 0) {
                    // Centring applies to the final column slot when more than one column fits: 12
                    // characters at 5 per column leave a remainder of 2, so that column starts (5
                    // - 2) × cell height / 2 = 1.5 cells down.
                    final int isdoublecharrequired = text.length() % maxCharacterInHeight;
                    if (isdoublecharrequired != 0) {
                        y = top + (maxCharacterInHeight - isdoublecharrequired) * charSize.getHeight() / 2;
                    }
                }
                for (int lineCharacter = 0; lineCharacter < maxCharacterInHeight; ++lineCharacter) {
                    // Characters are taken in order, maxCharacterInHeight per column, and the loop
                    // stops early once the text runs out.
                    final int textIndex = drawnLines * maxCharacterInHeight + lineCharacter;
                    if (textIndex >= text.length()) {
                        break;
                    }
                    final String chars = text.substring(textIndex, textIndex + 1);
                    final TextSize realSize = canvas.measureString(chars, font);
                    // Characters flagged by CharClassifier.needsRotation are turned 90 degrees
                    // about the cell centre; saving and restoring the canvas state keeps the
                    // transform from reaching later cells.
                    if (CharClassifier.needsRotation(chars.charAt(0))) {
                        final GraphicsState oldstate = canvas.save();
                        canvas.translateTransform(x + CHAR_WIDTH / 2.0f, y + CHAR_HEIGHT / 2.0f);
                        canvas.rotateTransform(90.0f);
                        canvas.drawString(chars, font, brush, -CHAR_WIDTH / 2.0f, -CHAR_HEIGHT / 2.0f);
                        canvas.restore(oldstate);
                    } else {
                        // Other characters are centred horizontally in the cell by their own
                        // width, so a 14-wide glyph in a 10-wide cell starts 2 to the left.
                        canvas.drawString(chars, font, brush, x - (realSize.getWidth() - CHAR_WIDTH) / 2.0f, y);
                    }
                    y += CHAR_HEIGHT;
                }
                if (angle == 2) {
                    x -= CHAR_WIDTH;
                } else {
                    x += CHAR_WIDTH;
                }
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }
}
