/*
 * Lays out HPGL/2 label text as TextElement2 objects placed along a rotated baseline in one of
 * four directions. layoutText fixes the origin, derives quarter and half font sizes in setFont,
 * picks alignment and an anchor offset from anchorIndex and places the cursor. layoutChars then
 * splits the input at CR, LF and the control characters 14 and 15, and flushBuffer turns each
 * buffered run into one element placed at the cursor, moving the cursor to that element's end. The
 * cursor, buffer, continuous flag and lastElement are shared state; lastElement survives across
 * layoutText calls, so a new run can be spaced as a continuation of the previous one. All movement
 * goes through offsetPoint, relative to angle and direction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements text layout for HPGL/2
 */
public class TextLayoutEngine<T extends Hpgl2GraphicsContext> {

    public static final String LINE_BREAKS = "\n\r";
    public static final float DEFAULT_SCALE = 1.0F;

    /**
     * current typeface
     */
    protected PaintObject font;

    /**
     * Position passed to layoutText; applyOffset shifts it by the anchor offset, or replaces it
     * with the composer's current point for anchor 21.
     */
    protected Point2D.Float origin;

    /**
     * label anchor position code
     */
    protected int anchorIndex = 1;

    /**
     * delta[x,y] to offset anchor to final cursor position
     */
    protected Point2D.Float offset;

    /**
     * A quarter of font.getHeight(), recomputed by setFont; computeOffset uses it for anchor
     * shifts, so a font height of 8 gives 2.
     */
    protected float quarterSize;

    /**
     * Half of font.getHeight(), recomputed by setFont; together with quarterSize it gives the
     * three-quarter shift that computeOffset applies to some anchors.
     */
    protected float halfSize;

    /**
     * text direction
     * <p> default = RIGHT
     */
    protected TextDirection direction = TextDirection.RIGHT;

    /**
     * text rotation vector x, y (as entered)
     */
    protected float vectorX;

    /**
     * Kept as entered, together with vectorX, so refreshVector can recompute a scaled angle from
     * the original values.
     */
    protected float vectorY;
    /**
     * flag that the rotation vector is scaled by the host's distance
     */
    protected boolean usesScaledVector = false;
    /**
     * rotation angle of the text vector in degrees
     * <p> 180 is added when the vector's x is negative
     */

    protected float angle = 0.0F;
    /**
     * target size of a character cell in its text direction
     * <p> default 0 = use current font's cell width
     */
    protected float targetSize = 0.0F;

    /**
     * fixed pitch flag
     * default = false
     */
    protected boolean fixedPitch = false;

    /**
     * scale of a character cell in its text direction
     */
    protected float scale = DEFAULT_SCALE;
    /**
     * text rendering mode; offsets are applied only in NORMAL mode
     */
    protected RenderMode mode = RenderMode.NORMAL;

    /**
     * alignment of text along the path
     * <p> BEGIN, CENTER, END
     */
    protected TextAlignment alignment = TextAlignment.BEGIN;

    /**
     * Running position where the next element starts; applyOffset resets it to the anchored
     * origin, and flushBuffer, the line-end helpers and offsetCursor move it.
     */
    protected Point2D.Float cursor;

    protected String text;

    /**
     * characters collected for the next text element
     */
    protected StringBuffer buffer = new StringBuffer();

    /**
     * whether the next text element may continue the previous one
     */
    protected boolean continuous = true;
    /**
     * host graphics context
     */
    protected T host;
    /**
     * record of previous text element
     */
    protected TextElement2 lastElement;

    /**
     * host must be non-null before setScaledVector, anchor 21 or the control characters 14 and 15
     * are used, since those paths dereference it.
     */
    public TextLayoutEngine(T host) {
        this.host = host;
    }

    public List<TextElement2> layoutText(String _text, float x, float y, PaintObject font) {
        List<TextElement2> result;
        result = new ArrayList<TextElement2>();
        this.origin = new Point2D.Float(x, y);

        // setFont must run before computeOffset because it sets quarterSize and halfSize, and
        // resolveAlignment must run before any flush because fillElement and flushBuffer read
        // alignment; font must be non-null.
        setFont(font);

        resolveAlignment();
        computeOffset();
        applyOffset();

        // The cursor has already been positioned, so null or empty text still leaves it at the
        // anchored origin and returns an empty list.
        if ((_text == null) || (_text.length() == 0)) {
            return result;
        }

        char[] chars = _text.toCharArray();

        layoutChars(chars, result);

        return result;
    }

    /**
     * dx counts character cells and dy counts lines, with dy negated; offsetCursor(2, 1) with cell
     * width 10 and line spacing 12 passes 20 and -12 to offsetPoint.
     */
    public void offsetCursor(float dx, float dy) {
        this.cursor = offsetPoint(
                cursor.x, cursor.y, dx * font.getCellWidth(), -dy * font.getLineSpacing());
    }

    /**
     * Maps an offset given along the text (dx) and across it (dy) to page coordinates through
     * PCLCalculator's scaledSin and scaledCos of angle, or of angle + 90 for the vertical
     * directions. For UP and DOWN the callers pass the point as (y, x), and these branches build
     * x1 from y and y1 from x, so the result comes back in normal x, y order. Outside NORMAL mode
     * the result is just a new point built from x and y as passed, with no offset.
     */
    public Point2D.Float offsetPoint(
            final float x,
            final float y,
            final float dx,
            final float dy) {
        Point2D.Float result = null;
        if (mode.equals(RenderMode.NORMAL)) {
            switch (direction) {
                case DOWN: {
                    // @formatter:off
                    float x1 = y - ((PCLCalculator.scaledCos(angle + 90, dx)
                            + PCLCalculator.scaledSin(angle + 90, dy)));
                    float y1 = x + ((PCLCalculator.scaledSin(angle + 90, dx)
                            + PCLCalculator.scaledCos(angle + 90, dy)));
                    // @formatter:on
                    result = new Point2D.Float(x1, y1);
                    break;
                }
                case LEFT: {
                    // @formatter:off
                    float x1 = x - (PCLCalculator.scaledSin(angle, dy)
                            + PCLCalculator.scaledCos(angle, dx));
                    float y1 = y + (PCLCalculator.scaledCos(angle, dy)
                            + PCLCalculator.scaledSin(angle, dx));
                    // @formatter:on
                    result = new Point2D.Float(x1, y1);
                    break;
                }
                case UP: {
                    // @formatter:off
                    float x1 = y + (PCLCalculator.scaledCos(angle + 90, dx)
                            + PCLCalculator.scaledSin(angle + 90, dy));
                    float y1 = x + (PCLCalculator.scaledSin(angle + 90, dx)
                            + PCLCalculator.scaledCos(angle + 90, dy));
                    // @formatter:on
                    result = new Point2D.Float(x1, y1);
                    break;
                }
                default: {
                    // @formatter:off
                    float x1 = x + PCLCalculator.scaledSin(angle, dy)
                            + PCLCalculator.scaledCos(angle, dx);
                    float y1 = y - PCLCalculator.scaledCos(angle, dy)
                            + PCLCalculator.scaledSin(angle, dx);
                    // @formatter:on
                    result = new Point2D.Float(x1, y1);
                    break;
                }
            }
        } else {
            result = new Point2D.Float(x, y);
        }
        return result;
    }

    /**
     * Line feed followed by a return: first moves across by one line spacing, then back along the
     * text by the last element's length.
     */
    public void advanceCursor() {
        advanceLineEnd();
        advancePastLast();
    }

    /**
     * Moves across the text by one line spacing, with dx 0 and dy set to font.getLineSpacing(); UP
     * and DOWN pass the cursor swapped to match offsetPoint's vertical branches.
     */
    public void advanceLineEnd() {
        final float fontSize = font.getLineSpacing();
        switch (direction) {
            case DOWN:
                cursor = offsetPoint(
                        cursor.y, cursor.x, 0.0F, fontSize);
                break;
            case LEFT:
                cursor = offsetPoint(
                        cursor.x, cursor.y, 0.0F, fontSize);
                break;
            case UP:
                cursor = offsetPoint(
                        cursor.y, cursor.x, 0.0F, fontSize);
                break;
            default:
                cursor = offsetPoint(
                        cursor.x, cursor.y, 0.0F, fontSize);
        }
    }

    public void advancePastLast() {
        if (lastElement == null) // nothing to go "past"
        {
            return;
        }
        // Steps back by the last element's extent: for horizontal text its measured width times
        // the current scale (not its own), and for vertical text its character count times the
        // cell height, positive for DOWN and negative for UP. Example: text "ABC" going UP with
        // cell height 5 gives dx -15.
        switch (direction) {
            case DOWN: {
                // @formatter:off
                final float dx = lastElement.getText().length()
                        * lastElement.getFont().getCellHeight();
                // @formatter:on
                cursor = offsetPoint(
                        cursor.y, cursor.x, dx, 0.0F);
                break;
            }
            case LEFT: {
                // @formatter:off
                final float dx = -lastElement.getFont().measureText(
                        lastElement.getText()) * scale;
                // @formatter:on
                cursor = offsetPoint(
                        cursor.x, cursor.y, dx, 0.0F);
                break;
            }
            case UP: {
                // @formatter:off
                final float dx = -lastElement.getText().length()
                        * lastElement.getFont().getCellHeight();
                // @formatter:on
                cursor = offsetPoint(
                        cursor.y, cursor.x, dx, 0.0F);
                break;
            }
            default: {
                // @formatter:off
                final float dx = -lastElement.getFont().measureText(
                        lastElement.getText()) * scale;
                // @formatter:on
                cursor = offsetPoint(
                        cursor.x, cursor.y, dx, 0.0F);
            }
        }
    }

    /**
     * Characters other than CR, LF, 14 and 15 accumulate in buffer; each of these control
     * characters except a CR that is followed by LF first flushes the buffer, so each element
     * holds one uninterrupted run, and the trailing flush emits what remains.
     */
    protected void layoutChars(char[] chars, List<TextElement2> result) {
        for (int i = 0; i < chars.length; i++) {
            final char aChar = chars[i];

            if (aChar == '\n') {
                flushBuffer(result, false);
                // a LF not preceded by CR only moves to the next line
                // for RIGHT and UP; otherwise it also returns the cursor
                boolean crLfDetected = i != 0 && chars[i - 1] == '\r';
                // Worked cases for RIGHT: in "AB\nC" the LF takes advanceLineEnd, while in
                // "AB\r\nC" the CR is skipped and the LF takes advanceCursor. LEFT takes
                // advanceLineEnd only for a LF at index 0, and DOWN always takes advanceCursor.
                if (
                        (i == 0 && (
                                direction.equals(TextDirection.LEFT)
                                        || direction.equals(TextDirection.RIGHT)
                                        || direction.equals(TextDirection.UP)
                        )) || (!crLfDetected && (
                                direction.equals(TextDirection.RIGHT)
                                        || direction.equals(TextDirection.UP)
                        ))
                ) {
                    advanceLineEnd();
                } else {
                    advanceCursor();
                }
            } else if (aChar == '\r') {
                // look ahead for a LF sequence: CR LF
                if ((i == (chars.length - 1)) || (chars[i + 1] != '\n')) {
                    // carriage Return (no LF)
                    flushBuffer(result, false);
                    // A lone CR returns back along the text by the last element's length without a
                    // line feed; a CR followed by LF does nothing and leaves the whole move to the
                    // LF.
                    advancePastLast();
                }
            } else if (aChar == 14) {
                // CTRL-N
                flushBuffer(result, false);
                // The host strokes its path, and clearing continuous stops the next element from
                // getting leading space even if it lines up with the last one.
                host.strokePath();
                continuous = false;
            } else if (aChar == 15) {
                // CTRL-O
                flushBuffer(result, false);
                // Same as CTRL-N, except that the host ends its path instead of stroking it.
                host.endPath();
                continuous = false;
            } else {
                buffer.append(aChar);
            }
        }
        // flush remaining buffer
        flushBuffer(result, false);
    }

    /**
     * The buffer is non-empty when flushed, so result.get(0) exists; any characters already
     * buffered are merged into that one element, which gets no leading space.
     */
    protected TextElement2 layoutSingleChar(char aChar) {
        continuous = false;
        buffer.append(aChar);

        List<TextElement2> result = new ArrayList<TextElement2>();
        flushBuffer(result, false);
        return result.get(0);
    }

    /**
     * clear and release buffer while laying out new text element
     *
     * @param result list receiving the resulting TextElement
     */
    protected void flushBuffer(List<TextElement2> result, boolean isMarker) {
        // An empty buffer yields no element and leaves the cursor and lastElement untouched, so
        // consecutive control characters add nothing.
        if (buffer.length() == 0) {
            return;
        }
        final TextElement2 newElement = new TextElement2();
        // Must run before leadingSpace, because matchesLast compares the new element's rotation,
        // style and alignment; reversing in fillElement does not change the length measureBuffer
        // reads.
        fillElement(newElement);

        result.add(newElement);
        // @formatter:off
        final float leading = leadingSpace(newElement);
        final float width = measureWidth(newElement);
        final float height = measureBuffer();
        // @formatter:on
        float dystart = 0.0F;
        float dyend = 0.0F;
        float dxstart = 0.0F;
        float dxend = 0.0F;

        // For horizontal text the extent is the scaled width, and the dy* variables hold the
        // offsets along the text because they are passed as offsetPoint's dx. Example: RIGHT with
        // width 30 and leading 0 gives BEGIN 0 to 30, CENTER -15 to 15 and END -30 to 0.
        float domain = width;
        if (!direction.equals(TextDirection.UP) && !direction.equals(TextDirection.DOWN)) {
            if (direction.equals(TextDirection.LEFT)) {
                if (alignment.equals(TextAlignment.CENTER)) {
                    dystart = -domain / 2 + leading;
                    dyend = domain / 2 + leading;
                } else if (alignment.equals(TextAlignment.END)) {
                    dystart = leading;
                    dyend = domain + leading;
                } else {
                    dystart = domain + leading;
                    dyend = leading;
                }
            } else if (alignment.equals(TextAlignment.CENTER)) {
                dystart = -domain / 2 + leading;
                dyend = domain / 2 + leading;
            } else if (alignment.equals(TextAlignment.END)) {
                dystart = -domain + leading;
                dyend = leading;
            } else {
                dystart = leading;
                dyend = domain + leading;
            }
        } else {
            // Vertical extent is character count times cell height; only dxstart and dxend move
            // along the text, while dystart and dyend stay 0.
            domain = height;

            if (direction.equals(TextDirection.UP)) {
                if (alignment.equals(TextAlignment.CENTER)) {
                    dxstart = -domain / 2 + leading;
                    dxend = domain / 2 + leading;
                } else if (alignment.equals(TextAlignment.END)) {
                    // For UP with END alignment both ends are pulled back by one cell height.
                    dxstart = leading - font.getCellHeight();
                    dxend = domain - font.getCellHeight() + leading;
                } else {
                    dxstart = leading;
                    dxend = domain + leading;
                }
            } else if (alignment.equals(TextAlignment.CENTER)) {
                dxstart = -domain / 2 + leading;
                dxend = domain / 2 + leading;
            } else if (alignment.equals(TextAlignment.END)) {
                dxstart = leading;
                dxend = -domain + leading;
            } else {
                dxstart = leading;
                dxend = domain + leading;
            }
        }
        Point2D.Float start = null;
        Point2D.Float end = null;

        // The start becomes the element's position and the end becomes the new cursor, so the next
        // run continues where this one stops.
        if (direction.equals(TextDirection.UP) || direction.equals(TextDirection.DOWN)) {
            start = offsetPoint(
                    cursor.y, cursor.x, dxstart, dystart);
            end = offsetPoint(
                    cursor.y, cursor.x, dxend, dyend);
            cursor = end;
        } else {
            start = offsetPoint(
                    cursor.x, cursor.y, dystart, dxstart);
            end = offsetPoint(
                    cursor.x, cursor.y, dyend, dxend);
            cursor = end;
        }
        newElement.setX(start.x);
        newElement.setY(start.y);

        // Read by matchesLast and advancePastLast on later flushes and later layoutText calls.
        lastElement = newElement;

        // A fresh buffer starts the next run; fillElement may have reversed the old one in place.
        buffer = new StringBuffer();
    }

    protected float measureWidth(TextElement2 element) {
        // Uses the current scale, so a scale of 2 doubles the measured width.
        return font.measureText(element.getText())
                * scale;
    }

    protected float measureBuffer() {
        // Ignores scale: 4 buffered characters with cell height 6 give 24.
        return buffer.length() * font.getCellHeight();
    }

    /**
     * Scale is stored as a percentage, so 1.5 becomes 150. Rotation is set only when angle is
     * non-zero. Text is stored reversed for LEFT and for UP or DOWN with END alignment.
     */
    protected void fillElement(TextElement2 element) {
        element.setText(buffer.toString());
        element.setFont(font);
        element.setAlignment(alignment);
        element.setDirection(direction);
        element.setScalePercent(scale * 100.0F);
        if (angle != 0) {
            element.setRotation(angle);
        }
        if ((direction.equals(TextDirection.DOWN) && alignment.equals(TextAlignment.END)) || (direction.equals(TextDirection.UP) && alignment.equals(TextAlignment.END)) || direction.equals(TextDirection.LEFT)) {
            element.setText(buffer.reverse().toString());
        }
    }

    /**
     * Gives the gap placed before an element that continues the last one: one scaled cell width
     * for horizontal text, or one cell height for vertical text, and 0 when matchesLast fails.
     * When continuous is false it returns 0 and resets the flag, so a control character suppresses
     * the gap for one element only.
     */
    protected float leadingSpace(TextElement2 newElement) {
        float result = 0.0F;
        if (continuous) {
            if (matchesLast(newElement)) {
                if (!direction.equals(TextDirection.UP) && !direction.equals(TextDirection.DOWN)) {
                    result = font.getCellWidth() * scale;
                } else {
                    result = font.getCellHeight();
                }
            }
        } else {
            continuous = true;
        }
        return result;
    }

    /**
     * set alignment based on label anchor, given direction
     */
    protected void resolveAlignment() {
        // For RIGHT, anchors 1-3 and 11-13 give BEGIN, 4-6 and 14-16 give CENTER, and 7-9 and
        // 17-19 give END; LEFT swaps BEGIN and END. Vertical text groups by position within each
        // triple instead (3,6,9,13,16,19 / 2,5,8,12,15,18 / 1,4,7,11,14,17), with UP and DOWN
        // choosing opposite ends. Any other code, such as 21, keeps the previous alignment.
        if (direction.equals(TextDirection.DOWN)) {
            if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9 || anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) {
                alignment = TextAlignment.BEGIN;
            } else if (anchorIndex == 12 || anchorIndex == 2 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) {
                alignment = TextAlignment.CENTER;
            } else if (anchorIndex == 1 || anchorIndex == 4 || anchorIndex == 7 || anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) {
                alignment = TextAlignment.END;
            }
        } else if (direction.equals(TextDirection.UP)) {
            if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9 || anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) {
                alignment = TextAlignment.END;
            } else if (anchorIndex == 12 || anchorIndex == 2 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) {
                alignment = TextAlignment.CENTER;
            } else if (anchorIndex == 1 || anchorIndex == 4 || anchorIndex == 7 || anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) {
                alignment = TextAlignment.BEGIN;
            }
        } else if (direction.equals(TextDirection.LEFT)) {
            if ((anchorIndex > 0 && anchorIndex < 4) || (anchorIndex > 10 && anchorIndex < 14)) {
                alignment = TextAlignment.END;
            } else if ((anchorIndex > 3 && anchorIndex < 7) || (anchorIndex > 13 && anchorIndex < 17)) {
                alignment = TextAlignment.CENTER;
            } else {
                if ((anchorIndex > 6 && anchorIndex < 10) || (anchorIndex > 16 && anchorIndex < 20)) {
                    alignment = TextAlignment.BEGIN;
                }
            }
        } else {
            if ((anchorIndex > 0 && anchorIndex < 4) || (anchorIndex > 10 && anchorIndex < 14)) {
                alignment = TextAlignment.BEGIN;
            } else if ((anchorIndex > 3 && anchorIndex < 7) || (anchorIndex > 13 && anchorIndex < 17)) {
                alignment = TextAlignment.CENTER;
            } else {
                if ((anchorIndex > 6 && anchorIndex < 10) || (anchorIndex > 16 && anchorIndex < 20)) {
                    alignment = TextAlignment.END;
                }
            }
        }
    }

    /**
     * Builds a page-space shift from quarterSize and halfSize without rotating it by angle.
     * Example: RIGHT with font height 8 (quarter 2, half 4) and anchor 13 gives dy -(4 + 2) = -6
     * and dx 2; the default anchor 1 gives (0, 0).
     */
    protected void computeOffset() {
        float dy = 0;
        float dx = 0;

        if (!direction.equals(TextDirection.UP)
                && !direction.equals(TextDirection.DOWN)) {
            if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) {
                dy = quarterSize;
            } else {
                if (anchorIndex == 2 || anchorIndex == 12 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) {
                    dy = -quarterSize;
                } else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) {
                    dy = -(halfSize + quarterSize);
                } else if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) {
                    dy = -(halfSize + quarterSize);
                }
            }

            // For LEFT the horizontal shift of the 11-13 and 17-19 groups is negated.
            if (direction.equals(TextDirection.LEFT)) {
                if (anchorIndex > 10 && anchorIndex < 14) {
                    dx = -quarterSize;
                } else if (anchorIndex > 16 && anchorIndex < 20) {
                    dx = quarterSize;
                }
            } else {
                if (anchorIndex > 10 && anchorIndex < 14) {
                    dx = quarterSize;
                } else if (anchorIndex > 16 && anchorIndex < 20) {
                    dx = -quarterSize;
                }
            }
        } else {
            // In vertical text dx depends on the anchor's triple (11-13 +quarter, 4-6 and 14-16
            // -quarter, 7-9 -half, 17-19 -three quarters, 1-3 none), and dy depends on the
            // position within the triple, with different amounts for DOWN and UP.
            if (anchorIndex == 13 || anchorIndex == 12 || anchorIndex == 11) {
                dx = quarterSize;
            } else {
                if (anchorIndex == 16 || anchorIndex == 6 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 4 || anchorIndex == 14) {
                    dx = -quarterSize;
                } else if (anchorIndex == 9 || anchorIndex == 8 || anchorIndex == 7) {
                    dx = -halfSize;
                } else if (anchorIndex == 19 || anchorIndex == 18 || anchorIndex == 17) {
                    dx = -(halfSize + quarterSize);
                }
            }

            if (direction.equals(TextDirection.DOWN)) {
                if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) {
                    dy = -(halfSize + quarterSize);
                } else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) {
                    dy = -halfSize;
                } else if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) {
                    dy = quarterSize;
                }
            } else {
                if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) {
                    dy = quarterSize;
                } else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) {
                    dy = halfSize;
                } else if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) {
                    dy = -quarterSize;
                }
            }
        }
        this.offset = new Point2D.Float(dx, dy);
    }

    protected void applyOffset() {
        if (anchorIndex == 21) // start at the composer's current point
        {
            Point2D.Float lastPoint = host.getComposer().
                    getCurrentPath().
                    getCurrentPoint();
            origin.x = lastPoint.x;
            origin.y = lastPoint.y;
        } else {
            origin.x += offset.x;
            origin.y += offset.y;
        }
        // cursor is a separate point, so later cursor moves leave origin at the anchored start.
        cursor = new Point2D.Float(origin.x, origin.y);
    }

    /**
     * The new element continues the previous one only if rotation, style (compared with !=) and
     * alignment match, the baseline coordinate matches exactly, and the cursor lies within half a
     * cell of where the last element ended. After a line move or a carriage return the baseline or
     * position no longer matches.
     */
    private boolean matchesLast(TextElement2 newElement) {
        if (lastElement == null) // 1st char in text
        {
            return false;
        }
        if (lastElement.getRotation() != newElement.getRotation()) {
            return false;
        }
        if (lastElement.getStyle() != newElement.getStyle()) {
            return false;
        }
        if (!lastElement.getAlignment().equals(newElement.getAlignment())) {
            return false;
        }

        if (!direction.equals(TextDirection.UP) && !direction.equals(TextDirection.DOWN)) {
            if (lastElement.getY() != cursor.y) {
                return false;
            }

            // Uses the last element's own scale factor. Example: RIGHT with last x 100, width 40
            // and cell width 10 accepts a cursor x from 135 to 145; LEFT measures from x minus
            // width instead.
            final float width = lastElement.getFont().measureText(lastElement.getText()) * lastElement.getScaleFactor();
            float min = lastElement.getX()
                    + width - (lastElement.getFont().getCellWidth() / 2);

            float max = lastElement.getX()
                    + width + (lastElement.getFont().getCellWidth() / 2);
            if (direction.equals(TextDirection.LEFT)) {
                min = (lastElement.getX() - width) - (lastElement.getFont().getCellWidth() / 2);
                max = (lastElement.getX() - width) + (lastElement.getFont().getCellWidth() / 2);
            }
            if ((cursor.x < min) || (cursor.x > max)) {
                return false;
            }

        } else {
            if (lastElement.getX() != cursor.x) {
                return false;
            }

            // Vertical analogue: x must match exactly, and cursor y must lie within half a cell
            // height of y plus character count times cell height, or y minus that amount for DOWN.
            final float height = lastElement.getText().length() * lastElement.getFont().getCellHeight();
            float min = lastElement.getY()
                    + height - (lastElement.getFont().getCellHeight() / 2);

            float max = lastElement.getY()
                    + height + (lastElement.getFont().getCellHeight() / 2);
            if (direction.equals(TextDirection.DOWN)) {
                min = (lastElement.getY() - height) - (lastElement.getFont().getCellHeight() / 2);
                max = (lastElement.getY() - height) + (lastElement.getFont().getCellHeight() / 2);
            }
            if ((cursor.y < min) || (cursor.y > max)) {
                return false;
            }

        }

        return true;
    }

    public PaintObject getFont() {
        return font;
    }

    /**
     * Requires a non-null font; when a target size is set, it also refits scale so the cell keeps
     * targetSize across font changes.
     */
    public void setFont(PaintObject font) {
        this.font = font;
        this.quarterSize = font.getHeight() / 4;
        this.halfSize = font.getHeight() / 2;
        if (targetSize != 0) {
            fitScale(targetSize);
        }
    }

    public Point2D.Float getOrigin() {
        return origin;
    }

    public void setOrigin(Point2D.Float point) {
        this.origin = point;
    }

    public Point2D.Float getCursor() {
        return cursor;
    }

    public void setCursor(Point2D.Float cursor) {
        this.cursor = cursor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The angle comes from PCLCalculator.vectorAngle, with 180 added for negative dx; marking the
     * vector unscaled makes refreshVector leave it alone.
     */
    public void setVector(float dx, float dy) {
        this.vectorX = dx;
        this.vectorY = dy;
        this.usesScaledVector = false;
        this.angle = PCLCalculator.vectorAngle(dx, dy);
        if (dx < 0) {
            angle += 180;
        }
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Stores the raw vector but computes the angle from it multiplied by host.computeDistance() /
     * 100; refreshVector repeats this with the stored values, so the angle follows later changes
     * in that distance.
     */
    public void setScaledVector(float dx, float dy) {
        this.vectorX = dx;
        this.vectorY = dy;
        this.usesScaledVector = true;
        final float factor = this.host.computeDistance();
        this.angle = PCLCalculator.vectorAngle(factor * dx / 100.0F, factor * dy / 100.0F);
        if (dx < 0) {
            this.angle += 180.0F;
        }
    }

    public void refreshVector() {
        if (usesScaledVector) {
            setScaledVector(vectorX, vectorY);
        }
    }

    public void resetAngle() {
        this.angle = 0.0F;
    }

    /**
     * Returns the same value as getAngle.
     */
    public float getRotation() {
        return angle;
    }

    public float getVectorX() {
        return vectorX;
    }

    public float getVectorY() {
        return vectorY;
    }

    public boolean isScaledVector() {
        return usesScaledVector;
    }

    public TextDirection getDirection() {
        return direction;
    }

    public void setDirection(TextDirection direction) {
        this.direction = direction;
    }

    public RenderMode getMode() {
        return mode;
    }

    public void setMode(RenderMode mode) {
        this.mode = mode;
    }

    public Point2D.Float getOffset() {
        return offset;
    }

    public void setOffset(Point2D.Float offset) {
        this.offset = offset;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public int getAnchorIndex() {
        return anchorIndex;
    }

    public void setAnchorIndex(int anchorIndex) {
        this.anchorIndex = anchorIndex;
    }

    public float getTargetSize() {
        return targetSize;
    }

    /**
     * With no font yet, fitting is deferred to setFont; a size of 0 leaves scale unchanged instead
     * of resetting it.
     */
    public void setTargetSize(float size) {
        this.targetSize = size;
        if (font != null && size != 0) {
            this.fitScale(size);
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Makes one cell width equal vectorDistance, so 20 over a cell width of 10 gives scale 2,
     * stored on elements as 200 percent.
     */
    public void fitScale(float vectorDistance) {
        scale = vectorDistance / font.getCellWidth();
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(boolean fixedPitch) {
        this.fixedPitch = fixedPitch;
    }
}
