/*
 * Measures and draws text inside rectangles, either as one block that the canvas lays out
 * (upright, a quarter turn or any other angle) or as vertical columns that are built one character
 * at a time. Drawing enters through drawTextInBounds, which lets the canvas draw in a box that may
 * be rotated and centered, or hands the text to drawWrappedText. Measuring enters through
 * measureTextLayoutInBox and measureRotatedTextInBox, which follow the same angle cases, and the
 * first of them repeats the column logic without drawing. Each rotation happens between saveState
 * and restoreState, so the canvas transform is put back after every draw. Helpers map alignment
 * codes, shrink a rotated bounding box to fit a box, and trim blank pixels off a measured width by
 * rendering into a small bitmap.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextAlignment;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.system.StringUtils;
import com.belvovio.viewer.internal.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so calls share no state beyond the canvas passed in.
 */
final class TextLayoutHelper {
    /**
     * Copies the integer rectangle into a float rectangle with the same position and size, so the
     * float overload does all the work.
     */
    public static void drawTextInRect(DrawingCanvas canvas, Rectangle2 bounds, String text, int angle, Font2 font,
                                      ArgbColor color, int vAlign, int hAlign, int wrapMode, int flowDirection) {
        RectangleF2 textBounds = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        drawTextInBounds(canvas, textBounds, text, angle, font, color, vAlign, hAlign, wrapMode, flowDirection);
    }

    public static void drawTextInBounds(DrawingCanvas canvas, RectangleF2 textBounds, String text, int angle, Font2 font,
                                        ArgbColor color, int vAlign, int hAlign, int wrapMode, int flowDirection) {
        GraphicsState graphicsState;

        TextStyle textStyle = new TextStyle();

        // toAlignmentCode folds several input codes onto 0, 1 or 2, so vAlign 7 and 9, for
        // example, both give alignment 0.
        textStyle.setAlignment(toAlignmentCode(vAlign));
        textStyle.setLineAlignment(toAlignmentCode(hAlign));

        if (wrapMode == 0) {
            graphicsState = null;
            // Switches on the absolute angle, so -90 reaches case 90 while the rotation below
            // still uses the signed angle; 180, 270 and every other value take the default path.
            switch (Math.abs(angle)) {
                case 0:
                    canvas.drawString(
                            text,
                            font,
                            new SolidBrush2(color),
                            textBounds,
                            textStyle);
                    return;

                case 90:
                    graphicsState = canvas.saveState();
                    // Moving the origin to the box center before rotating makes the text turn
                    // about the center rather than about the box corner.
                    canvas.translateTransform(
                            textBounds.getLeft() + textBounds.getWidth() / 2.0f,
                            textBounds.getTop() + textBounds.getHeight() / 2.0f);
                    canvas.rotateTransform((float) -angle);
                    // After a quarter turn the width and height trade places, and the swapped box
                    // is centered on the new origin; a 100x20 box becomes x -10, y -50, 20 wide
                    // and 100 tall.
                    RectangleF2 newTextBounds = new RectangleF2(
                            -textBounds.getHeight() / 2.0f,
                            -textBounds.getWidth() / 2.0f,
                            textBounds.getHeight(),
                            textBounds.getWidth());
                    canvas.drawString(
                            text,
                            font,
                            new SolidBrush2(color),
                            newTextBounds,
                            textStyle);
                    // Restoring the saved state undoes the translate and rotate, so later drawing
                    // on the canvas is not left rotated.
                    canvas.restoreState(graphicsState);
                    return;
                default:
                    graphicsState = canvas.saveState();
                    // The box diagonal is the longest straight line that fits inside it, so it
                    // serves as the wrapping width for text turned by an arbitrary angle; a 30x40
                    // box gives 50.
                    double textSize =
                            Math.sqrt(Math.pow(textBounds.getWidth(), 2) + Math.pow(textBounds.getHeight(), 2));
                    // The 4096 flag is set before measuring and stays on the same style when the
                    // text is drawn.
                    textStyle.setFormatFlags(4096);
                    TextSize len =
                            canvas.measureString(
                                    text,
                                    font,
                                    (int) textSize,
                                    textStyle);
                    canvas.translateTransform(
                            textBounds.getLeft() + textBounds.getWidth() / 2.0f,
                            textBounds.getTop() + textBounds.getHeight() / 2.0f);
                    canvas.rotateTransform((float) -angle);
                    // The drawing box is the measured text size centered on the rotated origin, so
                    // its extent follows the text rather than the target rectangle.
                    RectangleF2 textBounds2 = new RectangleF2(
                            -len.getWidth() / 2.0f,
                            -len.getHeight() / 2.0f,
                            len.getWidth(),
                            len.getHeight());
                    canvas.drawString(
                            text,
                            font,
                            new SolidBrush2(color),
                            textBounds2,
                            textStyle);
                    canvas.restoreState(graphicsState);
                    return;
            }
        } else {
            // Any nonzero wrapMode goes to the column layout, which is not given the angle or the
            // alignments; its returned end position is discarded here.
            drawWrappedText(canvas, text, font, color,
                    textBounds.getX(),
                    textBounds.getY(),
                    textBounds.getWidth(),
                    textBounds.getHeight(), wrapMode, flowDirection);
        }
    }

    /**
     * Wraps the integer size in a TextSize box and delegates; measure is passed on as the hinted
     * flag.
     */
    public static Size2 measureTextLayout(DrawingCanvas canvas, String text, int angle, Font2 font, Size2 size,
                                          int vAlign, int hAlign, int wrapMode, boolean measure)
            throws Exception {

        TextSize boxSize = new TextSize(size.getWidth(), size.getHeight());
        return measureTextLayoutInBox(canvas, text, angle, font, boxSize, vAlign, hAlign, wrapMode, measure);
    }

    /**
     * For wrapMode 0 returns the size of the single block for the same angle cases as
     * drawTextInBounds; otherwise returns the extent of the column layout, as the sum of the
     * column thicknesses by the length of the longest column.
     */
    public static Size2 measureTextLayoutInBox(DrawingCanvas canvas, String text, int angle, Font2 font,
                                               TextSize boxSize, int vAlign, int hAlign, int wrapMode, boolean hinted)
            throws Exception {
        TextSize measure;

        // A trailing newline gets a space so the last character is never a newline; the column
        // loop closes the final column only while handling a last character that is not a newline.
        if (text.endsWith("\n")) {
            text = text + " ";
        }

        if (wrapMode == 0) {
            Size2 size2;
            Size2 size3;
            switch (Math.abs(angle)) {
                case 0:
                    return measureLine(canvas, text, font, boxSize, vAlign, hAlign);

                case 90:
                    // Measures in the box turned a quarter, then swaps the result back so width
                    // and height are in the unturned frame.
                    size2 = measureLine(
                            canvas,
                            text,
                            font,
                            new TextSize((int) boxSize.getHeight(),
                                    (int) boxSize.getWidth()),
                            vAlign,
                            hAlign);
                    return new Size2(size2.getHeight(), size2.getWidth());
                default:
                    // Empty text skips the canvas measure and counts as zero size before rotation.
                    if (StringUtils.isNullOrEmpty(text)) {
                        measure = TextSize.empty();
                    } else {
                        measure = MathUtil.measureString(canvas, hinted, text, font,
                                new TextStyle(TextStyle.genericTypographic()));
                    }
                    // The bounding box of the turned text is shrunk, keeping its proportions,
                    // until it fits boxSize.
                    size3 = fitRotatedBounds(measure, boxSize, Math.abs(angle));
                    return size3;
            }
        }

        // In the column loop lineLength is the length run down the current column, maxLineHeight
        // is the thickness of the current column, totalWidth adds up the thickness of each closed
        // column, and maxLineWidth is the longest column so far; lineCount only shows whether the
        // first column is still open.
        float lineLength = 0;
        float lineCount = 0;
        float maxLineHeight = 0;
        float totalWidth = 0;
        float maxLineWidth = 0;
        int lineChars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                // A newline closes the column; a blank column still counts the height of the first
                // non-newline character in the text as its length, and it adds that character's
                // width, not maxLineHeight, to totalWidth.
                TextSize measureWidth =
                        MathUtil.toSizeF(
                                measureTextBounds(
                                        canvas,
                                        firstCharacter(text),
                                        font));
                if (lineLength == 0) {
                    lineLength = measureWidth.getHeight();
                }

                if (lineLength > maxLineWidth) {
                    maxLineWidth = lineLength;
                }

                totalWidth += measureWidth.getWidth();
                lineLength = 0;
                maxLineHeight = 0;
                lineCount++;
            } else {
                // The unwrapped typographic size gives the height of an upright character and the
                // width of a sideways one, while the plain bounds give the other side.
                TextSize measureHeight =
                        measureUnwrappedText(
                                canvas,
                                Character.toString(text.charAt(i)),
                                font);

                TextSize measureRotated =
                        MathUtil.toSizeF(
                                measureTextBounds(
                                        canvas,
                                        Character.toString(text.charAt(i)),
                                        font));

                // Upright characters keep their own height; the others are laid on their side
                if (!CharClassifier.isNarrow(text.charAt(i))
                        && (wrapMode != 2
                        || CharClassifier.isWide(text.charAt(i)))) {
                    // Upright characters are packed at 95% of their typographic height, so 20
                    // becomes 19.
                    measureRotated.setHeight(
                            measureHeight.getHeight() * 0.95f);
                } else {
                    measureRotated = new TextSize(
                            measureRotated.getHeight(),
                            measureHeight.getWidth());
                }

                // The thickness of a column is that of its widest cell after the upright or
                // sideways choice.
                if (measureRotated.getWidth() > maxLineHeight) {
                    maxLineHeight = measureRotated.getWidth();
                }

                // A character that would run past the box height closes the column unless the
                // column is still empty, so one oversized character takes a column of its own
                // instead of being retried forever.
                if (!(lineLength + measureRotated.getHeight() <= boxSize.getHeight()) && lineChars != 0) {
                    if (lineLength > maxLineWidth) {
                        maxLineWidth = lineLength;
                    }

                    totalWidth += maxLineHeight;
                    lineLength = 0;
                    maxLineHeight = 0;
                    lineCount++;
                    // Stepping i back makes the loop's i++ revisit the same character as the first
                    // of the next column.
                    i--;
                    lineChars = 0;
                } else {
                    lineLength += measureRotated.getHeight();

                    // While the first column is open, its length is added straight into
                    // maxLineWidth; later columns only reach it through the comparisons made when
                    // they close.
                    if (lineCount == 0) {
                        maxLineWidth += measureRotated.getHeight();
                    }

                    // The last character closes the final column here, because no newline or
                    // overflow comes after it.
                    if (i == text.length() - 1) {
                        if (lineLength > maxLineWidth) {
                            maxLineWidth = lineLength;
                        }

                        totalWidth += maxLineHeight;
                    }

                    lineChars++;
                }
            }
        }

        // With a box height of 30 and three upright characters each 12 long and 10 wide, the first
        // two fill 24 and the third starts a second column, giving width 20 and height 24; empty
        // text gives 0x0.
        return new Size2(
                MathUtil.round(totalWidth),
                MathUtil.round(maxLineWidth));
    }

    /**
     * Used as the reference size for blank columns; text that is empty or made only of newlines
     * falls back to "a".
     */
    private static String firstCharacter(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '\n') {
                return Character.toString(text.charAt(i));
            }
        }

        return "a";
    }

    /**
     * Measures the text wrapped within boxSize and rounds both sides to whole pixels; empty text
     * and any exception from the canvas both give 0x0.
     */
    private static Size2 measureLine(DrawingCanvas canvas, String text, Font2 font, TextSize boxSize, int vAlign,
                                     int hAlign) {
        TextSize textSize;
        TextStyle textStyle = new TextStyle();
        // The 0x800 flag is added only when the text ends in fewer than 20 spaces, so 3 trailing
        // spaces qualify and 25 do not.
        if (text.endsWith(" ")
                && countTrailingSpaces(text) < 20) {
            textStyle.setFormatFlags(
                    textStyle.getFormatFlags() | 0x800);
        }

        textStyle.setAlignment(toAlignmentCode(vAlign));
        textStyle.setLineAlignment(toAlignmentCode(hAlign));

        try {
            if (!StringUtils.isNullOrEmpty(text)) {
                textSize = canvas.measureString(text, font, boxSize, textStyle);
            } else {
                textSize = TextSize.empty();
            }
        } catch (Exception ex) {
            textSize = TextSize.empty();
        }

        int textWidth = MathUtil.round(textSize.getWidth());
        int textHeight = MathUtil.round(textSize.getHeight());
        return new Size2(textWidth, textHeight);
    }

    /**
     * Counts trailing ' ' characters only; a tab or other whitespace ends the count, and text
     * without a trailing space gives 0.
     */
    private static int countTrailingSpaces(String text) {
        int trailingSpaces = 0;
        String modifiedText = text;
        while (modifiedText.endsWith(" ")) {
            modifiedText = modifiedText.substring(0, modifiedText.length() - 1);
            trailingSpaces++;
        }

        return trailingSpaces;
    }

    /**
     * Takes the axis-aligned box around a rectangle turned by the angle modulo 90, then scales it
     * down in proportion until it fits bounds; it only ever shrinks.
     */
    private static Size2 fitRotatedBounds(TextSize textSize, TextSize bounds, int angle) {
        // Multiples of 90 give 0 radians here, so 180 measures the text unturned and 135 behaves
        // like 45.
        double angleRad = Math.abs(angle % 90) / 180d * Math.PI;
        // For text 100 wide and 20 tall at 45 degrees, both sides come to 120 times 0.7071, about
        // 84.85.
        double newWidth = textSize.getWidth() * Math.cos(angleRad) + textSize.getHeight() * Math.sin(angleRad);
        double newHeight = textSize.getWidth() * Math.sin(angleRad) + textSize.getHeight() * Math.cos(angleRad);

        // Fitting the width first and then the height keeps the ratio; the 84.85 square in bounds
        // 60 by 100 becomes 60 by 60 and then already fits the height.
        if (newWidth > bounds.getWidth()) {

            newHeight = bounds.getWidth() * newHeight / newWidth;
            newWidth = bounds.getWidth();
        }

        if (newHeight > bounds.getHeight()) {

            newWidth = bounds.getHeight() * newWidth / newHeight;
            newHeight = bounds.getHeight();
        }

        return new Size2(
                MathUtil.round(newWidth),
                MathUtil.round(newHeight));
    }

    /**
     * Uses the plain canvas text measure, with no style and no wrapping width, rounded to whole
     * pixels; the column layouts use it for character bounds.
     */
    static Size2 measureTextBounds(DrawingCanvas canvas, String text, Font2 font) {
        TextSize textSize = canvas.measureText(text, font);
        int x = MathUtil.round(textSize.getWidth());
        int y = MathUtil.round(textSize.getHeight());
        return new Size2(x, y);
    }

    /**
     * Integer-size entry point that wraps the size in a TextSize and calls
     * measureRotatedTextInBox.
     */
    public static Size2 measureRotatedTextSize(DrawingCanvas canvas, String text, int angle, Font2 font, Size2 size,
                                               int vAlign, int hAlign, boolean hinted) throws Exception {
        TextSize boxSize = new TextSize(size.getWidth(), size.getHeight());
        return measureRotatedTextInBox(canvas, text, angle, font, boxSize, vAlign, hAlign, hinted);
    }

    /**
     * Matches the wrapMode 0 cases of measureTextLayoutInBox, except that upright and quarter-turn
     * text go through measureWrappedLine, no space is added after a trailing newline, and the
     * default case measures without a style argument.
     */
    public static Size2 measureRotatedTextInBox(DrawingCanvas canvas, String text, int angle, Font2 font,
                                                TextSize boxSize, int vAlign, int hAlign, boolean hinted)
            throws Exception {
        switch (Math.abs(angle)) {
            case 0:
                return measureWrappedLine(canvas, text, font, boxSize, vAlign, hAlign, hinted);
            case 90:
                Size2 size2 =
                        measureWrappedLine(
                                canvas,
                                text,
                                font,
                                new TextSize((int) boxSize.getHeight(),
                                        (int) boxSize.getWidth()),
                                vAlign,
                                hAlign,
                                hinted);
                return new Size2(size2.getHeight(), size2.getWidth());
            default:
                // Any other angle, including 180 and 270, measures the whole string and then fits
                // its turned bounding box into the box.
                TextSize measure = MathUtil.measureString(canvas, hinted, text, font);
                return fitRotatedBounds(measure, boxSize, Math.abs(angle));
        }
    }

    /**
     * Measures wrapped within boxSize using the typographic style, the 0x800 flag and the mapped
     * alignments, then rounds; unlike measureLine it lets canvas exceptions propagate and has no
     * special case for empty text.
     */
    private static Size2 measureWrappedLine(
            DrawingCanvas canvas, String text, Font2 font, TextSize boxSize,
            int vAlign, int hAlign, boolean hinted) {
        TextStyle textStyle = new TextStyle(TextStyle.genericTypographic());
        textStyle.setFormatFlags(
                textStyle.getFormatFlags() | 0x800);
        textStyle.setAlignment(toAlignmentCode(vAlign));
        textStyle.setLineAlignment(toAlignmentCode(hAlign));
        TextSize textSize = canvas.measureString(
                text,
                font,
                boxSize,
                textStyle);
        int x = MathUtil.round(textSize.getWidth());
        int y = MathUtil.round(textSize.getHeight());
        return new Size2(x, y);
    }

    public static TextSize measureUnwrappedText(DrawingCanvas canvas, String text, Font2 font) {
        TextStyle textStyle = new TextStyle(TextStyle.genericTypographic());
        textStyle.setFormatFlags(
                textStyle.getFormatFlags() | 0x800);
        // Passing Integer.MAX_VALUE as the layout width leaves it effectively unbounded; the
        // rounded sides are stored back into a float size.
        TextSize len =
                canvas.measureString(
                        text,
                        font,
                        Integer.MAX_VALUE,
                        textStyle);
        int minWidth = MathUtil.round(len.getWidth());
        int minHeight = MathUtil.round(len.getHeight());
        len = new TextSize(minWidth, minHeight);
        return len;
    }

    /**
     * Wraps the integer size in a TextSize box and delegates to measureTextInBounds.
     */
    private static TextSize measureTextInSize(DrawingCanvas canvas, String text, Font2 font, Size2 size) {
        TextSize bounds = new TextSize(size.getWidth(), size.getHeight());
        return measureTextInBounds(canvas, text, font, bounds);
    }

    /**
     * Returns a width tightened to the drawn pixels and a rounded height; null or empty text gives
     * zero width and one rounded font height.
     */
    private static TextSize measureTextInBounds(
            DrawingCanvas canvas, String text,
            Font2 font, TextSize bounds) {
        // len is a new size built from bounds, so widening it below leaves the caller's bounds
        // untouched.
        TextSize len = new TextSize(bounds.getWidth(), bounds.getHeight());
        int textHeight = MathUtil.round(
                canvas.getMeasurer().getFontHeight(font));
        if (text == null || text.length() == 0) {
            return new TextSize(0.0f, textHeight);
        }

        RegexSplitter rgx = new RegexSplitter("\\n");
        RegexSplitter spcRgx = new RegexSplitter("^\\s{1,}$");

        // Text that ends in whitespace but is not all whitespace gets a bar appended, so the
        // trailing whitespace is followed by a visible character when measured and drawn.
        if (!spcRgx.isMatch(text) &&
                spcRgx.isMatch(text.substring(text.length() - 1))) {
            text = text + "|";
        }

        // Text that is all whitespace, and that the newline pattern does not match, is measured
        // from the origin with style flags 2048; a result taller than one and a half font heights
        // spans several lines and is returned as it is.
        if (!rgx.isMatch(text) && spcRgx.isMatch(text)) {
            TextSize fullTextSize = canvas.measureString(
                    text,
                    font,
                    new PointF2(0.0f, 0.0f),
                    new TextStyle(2048));

            if (fullTextSize.getHeight() > textHeight * 1.5f) {
                return fullTextSize;
            }

            // Width of the whitespace is the difference between padded and unpadded measurements
            String repeatedLiteral = "aaaaaaaaaa";
            String repeatedText =
                    repeatedLiteral
                            + text
                            + repeatedLiteral;

            // Both padding measurements recurse with an effectively unbounded box, and neither
            // padded string is all whitespace, so both take the general path; a literal 50 wide
            // inside a padded run 112 wide leaves 12.
            TextSize largeSize = new TextSize(2147483647f, 2147483647f);
            TextSize slackSize = measureTextInBounds(
                    canvas, repeatedLiteral,
                    font, largeSize);
            TextSize letterWidth = measureTextInBounds(
                    canvas, repeatedText,
                    font, largeSize);
            // If the difference is not positive, the width falls back to a fifth of the font
            // height, so 4 for a height of 20.
            float computedWidth = letterWidth.getWidth() - 2 * slackSize.getWidth() > 0
                    ? letterWidth.getWidth() - 2 * slackSize.getWidth()
                    : textHeight / 5f;
            len = new TextSize(computedWidth, fullTextSize.getHeight());
            return len;
        }

        // The general path measures with the typographic style and the 0x800 flag, wrapped within
        // len.
        TextStyle textStyle = new TextStyle(TextStyle.genericTypographic());
        textStyle.setFormatFlags(
                textStyle.getFormatFlags() | 0x800);
        TextSize textSize = canvas.measureString(
                text,
                font,
                len,
                textStyle);
        boolean barAppended = false;
        // A result under one and a half font heights is treated as a single line: a bar is
        // appended, the box is widened by one font height to make room for it, and the text is
        // measured again.
        if (textSize.getHeight() < textHeight * 1.5f) {
            barAppended = true;
            text += "|";
            len.setWidth(len.getWidth() + textHeight);
            textSize = canvas.measureString(
                    text,
                    font,
                    len,
                    textStyle);
        }

        int height = MathUtil.round(
                textSize.getHeight());
        // A height or width under one pixel is returned untrimmed, before any bitmap is created.
        if (height < 1 || textSize.getWidth() < 1.0f) {
            return textSize;
        }

        // The scan bitmap is a tenth of the measured width and at least 10 pixels, which caps how
        // many columns can be trimmed; width 250 gives 25 and width 60 gives 10.
        int width = (int) (textSize.getWidth() * 0.1d);
        if (width < 10) {
            width = 10;
        }

        // Render the tail of the text right-aligned on white and scan columns from the right
        // to trim blank space the measurement included
        Bitmap2 bitmap = new Bitmap2(width, height);
        GraphicsRenderer graphics = GraphicsRenderer.createFor(bitmap);
        // scaledTextWidth starts as the rounded measured width and loses one for each column
        // scanned.
        float scaledTextWidth = MathUtil.round(textSize.getWidth());
        if (!barAppended) {
            graphics.setColor(ArgbColor.white());
            // Offsetting the box by the bitmap width minus the text width puts the right end of
            // the text on the right edge of the bitmap.
            RectangleF2 rect = new RectangleF2(
                    width - scaledTextWidth,
                    0.0f,
                    scaledTextWidth,
                    height);
            graphics.drawString(
                    text,
                    font,
                    TextAlignment.defaultBrush(),
                    rect,
                    textStyle);

            // A column counts as blank when every pixel in it has red 255; the first column with a
            // darker pixel undoes its own decrement and stops the scan, so only fully blank
            // columns come off the width.
            for (int x = width - 1; x >= 0; x--) {
                scaledTextWidth--;
                boolean isWhite = true;
                for (int y = 0; y < height; y++) {
                    if ((bitmap.getPixel(x, y).getR() & 255) == 255) {
                        continue;
                    }

                    isWhite = false;
                    break;
                }

                if (isWhite) {
                    continue;
                }

                scaledTextWidth++;
                break;
            }
        } else {
            // With the bar appended, only the row at half the font height is scanned, and every
            // column up to and including the first with red below 255 is subtracted.
            graphics.setColor(ArgbColor.white());
            graphics.drawString(
                    text,
                    font,
                    TextAlignment.defaultBrush(),
                    width - scaledTextWidth,
                    0.0f,
                    textStyle);
            int midY = textHeight / 2;
            for (int x = width - 1; x >= 0; x--) {
                scaledTextWidth--;
                if ((bitmap.getPixel(x, midY).getR() & 255) != 255) {

                    break;
                }
            }
        }

        if (bitmap != null) {
            bitmap.dispose();
        }

        if (graphics != null) {
            graphics.dispose();
        }

        // If the scan took the width below zero, the untrimmed measured width is used instead.
        if (scaledTextWidth < 0.0f) {
            scaledTextWidth = textSize.getWidth();
        }

        return new TextSize(scaledTextWidth, height);
    }

    /**
     * Maps 7 and 9 to 0, 0 and 8 to 2, and every other value, such as 1 or 3, to 1.
     */
    public static int toAlignmentCode(int v) {
        if (v == 1) {
            return 1;
        }

        if (v == 7 || v == 9) {
            return 0;
        }

        if (v != 0 && v != 8) {
            return 1;
        }

        return 2;
    }

    /**
     * Splits on runs of whitespace, measures each piece with MathUtil.measureString and returns
     * the widest; if every piece measures zero or there are none, the result is 0.
     */
    public static float maxWordWidth(DrawingCanvas canvas, boolean hinted, String text, Font2 font, boolean useStyle)
            throws Exception {
        RegexSplitter splitter = new RegexSplitter("\\s+");
        String[] words = splitter.split(text);
        float maxWidth = 0.0f;
        TextSize measute;
        for (int j = 0; j < words.length; j++) {
            measute = TextSize.empty();

            TextStyle style;

            if (useStyle) {
                style = new TextStyle(TextStyle.genericTypographic());
            } else {
                style = new TextStyle();
            }

            measute = MathUtil.measureString(canvas, hinted, words[j], font);
            if (measute.getWidth() > maxWidth) {
                maxWidth = measute.getWidth();
            }
        }

        return maxWidth;
    }

    /**
     * For each axis, returns how much the plain canvas bounds exceed the pixel-trimmed size that
     * measureTextInBounds gives for an unbounded box.
     */
    public static TextSize measureTextSlack(DrawingCanvas canvas, String text, Font2 font) {
        Size2 bounds = new Size2(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Size2 fullSize = measureTextBounds(canvas, text, font);
        TextSize freeSize = measureTextInSize(canvas, text, font, bounds);
        return new TextSize(
                fullSize.getWidth() - freeSize.getWidth(),
                fullSize.getHeight() - freeSize.getHeight());
    }

    // Lays the text out in vertical columns, advancing right, or left when flowDirection is 2
    public static float drawWrappedText(
            DrawingCanvas canvas, String text, Font2 font,
            ArgbColor color, float startX, float startY,
            float rectWidth, float rectHeight, int wrapMode, int flowDirection) {

        // x is the column edge the layout advances from: the left edge, or the right edge when
        // flowDirection is 2.
        float x = startX;
        if (flowDirection == 2) {
            x += rectWidth;
        }

        float y = startY;

        // The three lists describe the current column together: each character, its cell size, and
        // whether it is drawn turned; they are filled and cleared in step.
        List<String> list = new ArrayList<>();
        List<TextSize> list2 = new ArrayList<>();
        List<Boolean> list3 = new ArrayList<>();
        Brush2 brush = new SolidBrush2(color);
        try {
            // maxWidth is the thickness of the current column, which is its widest cell.
            float maxWidth = 0;
            int i = 0;
            // i is advanced by hand at the end of the loop, so overflow handling can step back and
            // retry a character in the next column.
            while (i < text.length()) {
                if (text.charAt(i) == '\n') {
                    float columnHeight = 0;

                    int index = 0;
                    while (index < list.size()) {
                        columnHeight += list2.get(index).getHeight();
                        index++;
                    }

                    // At a newline the pending column is centered vertically when it is shorter
                    // than the rectangle; a taller column starts at startY.
                    float offsetY = rectHeight > columnHeight
                            ? startY + (rectHeight - columnHeight) / 2
                            : startY;
                    // offsetX is the center line of the column, half its thickness in from x on
                    // the side the layout grows toward.
                    float offsetX = x;
                    if (flowDirection == 2) {
                        offsetX -= maxWidth / 2;
                    } else {

                        offsetX += maxWidth / 2;
                    }

                    index = 0;
                    while (index < list.size()) {
                        TextSize textSize2 = list2.get(index);
                        // A turned cell is drawn by moving the origin to the cell center, rotating
                        // a quarter turn and drawing offset by half the cell so the glyph sits
                        // centered; the state is restored after each cell.
                        if (list3.get(index)) {
                            GraphicsState state = canvas.saveState();
                            canvas.translateTransform(offsetX, offsetY + textSize2.getHeight() / 2);
                            canvas.rotateTransform(90);
                            canvas.drawString(list.get(index), font, brush, -textSize2.getHeight() / 2, -textSize2.getWidth() / 2);
                            canvas.restoreState(state);
                            offsetY += textSize2.getHeight();
                        } else {
                            canvas.drawString(
                                    list.get(index),
                                    font,
                                    brush,
                                    offsetX - (textSize2.getWidth() / 2),
                                    offsetY);

                            offsetY += textSize2.getHeight();
                        }

                        index++;
                    }

                    TextSize measureHeight =
                            MathUtil.toSizeF(
                                    measureTextBounds(
                                            canvas,
                                            firstCharacter(text),
                                            font));

                    // After a newline, x moves by the width of the first non-newline character in
                    // the text rather than by the column thickness, so blank lines still take up
                    // space.
                    if (flowDirection == 2) {
                        x -= measureHeight.getWidth();
                    } else {
                        x += measureHeight.getWidth();
                    }

                    maxWidth = 0;
                    y = startY;
                    list.clear();
                    list2.clear();
                    list3.clear();
                } else {
                    TextSize measureHeight =
                            measureUnwrappedText(
                                    canvas,
                                    Character.toString(text.charAt(i)),
                                    font);

                    TextSize measureRotated =
                            MathUtil.toSizeF(
                                    measureTextBounds(
                                            canvas,
                                            Character.toString(text.charAt(i)),
                                            font));

                    // The sizing matches measureTextLayoutInBox; rotated records whether the
                    // cell's sides were swapped, so that the character is drawn turned.
                    measureRotated.setHeight(measureHeight.getHeight());
                    boolean rotated = false;

                    if (!CharClassifier.isNarrow(text.charAt(i))
                            && (wrapMode != 2
                            || CharClassifier.isWide(text.charAt(i)))) {
                        measureRotated.setHeight(
                                measureHeight.getHeight() * 0.95f);
                    } else {
                        rotated = true;
                        measureRotated = new TextSize(
                                measureRotated.getHeight(),
                                measureHeight.getWidth());
                    }

                    if (measureRotated.getWidth() > maxWidth) {
                        maxWidth = measureRotated.getWidth();
                    }

                    // A character joins the column while it fits and is not the last one; the last
                    // character always goes through the flush branch, so the final column gets
                    // drawn.
                    if (y + measureRotated.getHeight() <= startY + rectHeight
                            && i != text.length() - 1) {
                        y += measureRotated.getHeight();
                        ListUtils.add(list, Character.toString(text.charAt(i)));
                        ListUtils.add(list2, measureRotated);
                        ListUtils.add(list3, rotated);
                    } else {
                        boolean conVert = false;

                        // conVert records whether the last character fits; only then is it added,
                        // and the method returns after drawing.
                        if (y + measureRotated.getHeight() <= startY + rectHeight) {
                            conVert = true;
                        }

                        if (i == text.length() - 1) {
                            if (conVert) {
                                ListUtils.add(list, Character.toString(text.charAt(i)));
                                ListUtils.add(list2, measureRotated);
                                ListUtils.add(list3, rotated);
                            }
                        }

                        y = startY;
                        float offsetX = x;
                        if (flowDirection == 2) {
                            offsetX -= maxWidth / 2;
                        } else {

                            offsetX += maxWidth / 2;
                        }

                        float totalTextH = 0.0F;

                        for (int j = 0; j < list2.size(); j++) {
                            totalTextH += list2.get(j).getHeight();
                        }

                        float offsetY = 0.0F;

                        // Only the final column is centered vertically; columns closed by overflow
                        // start at startY.
                        if (i == text.length() - 1) {
                            if (totalTextH < rectHeight) {
                                offsetY = (rectHeight - totalTextH) / 2;
                            }
                        }

                        int k = 0;

                        while (k < list.size()) {
                            TextSize textSize2 = list2.get(k);
                            if (list3.get(k)) {
                                GraphicsState state = canvas.saveState();
                                canvas.translateTransform(offsetX, y + textSize2.getHeight() / 2 + offsetY);
                                canvas.rotateTransform(90);
                                canvas.drawString(list.get(k), font, brush, -textSize2.getHeight() / 2, -textSize2.getWidth() / 2);
                                canvas.restoreState(state);
                                y += textSize2.getHeight();
                            } else {
                                canvas.drawString(
                                        list.get(k),
                                        font,
                                        brush,
                                        offsetX - textSize2.getWidth() / 2,
                                        y + offsetY);

                                y += textSize2.getHeight();
                            }

                            k++;
                        }

                        if (i == text.length() - 1) {
                            if (conVert) {
                                // Returns the y just below the last drawn cell.
                                return y;
                            }
                        }

                        // Stepping i back makes the character that closed this column, or a last
                        // character that did not fit, start the next column.
                        i--;

                        // x moves by the thickness of this column, and the layout stops once x
                        // passes the far edge of the rectangle, leaving the remaining characters
                        // undrawn.
                        if (flowDirection == 2) {
                            x -= maxWidth;
                            if (x < startX) {
                                return y;
                            }
                        } else {
                            x += maxWidth;
                            if (x > startX + rectWidth) {
                                return y;
                            }
                        }

                        // Resetting the position, the thickness and the lists starts an empty
                        // column.
                        y = startY;
                        maxWidth = 0;
                        list.clear();
                        list2.clear();
                        list3.clear();
                    }
                }

                i++;
            }
        } finally {
            // The finally block disposes the brush on every early return too, and when drawing
            // throws.
            if (brush != null) {
                brush.dispose();
            }
        }

        // Reached when the loop ends without returning, as for empty text or text ending in a
        // newline, where y is back at startY.
        return y;
    }
}
