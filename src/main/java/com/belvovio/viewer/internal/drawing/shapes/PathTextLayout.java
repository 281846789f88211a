/*
 * Lays out a string as a list of positioned text runs starting from a given point. layoutText
 * first sets the font, then derives the alignment (side) and an anchor offset from anchorIndex and
 * mode, and places the shared position field. It then splits the characters into runs at line
 * breaks and SO/SI codes. flushRun places each run around that position with computeRotatedPoint
 * and moves the position to the run's end. lastRun and position carry across runs, and across
 * calls, to decide the leading gap and where line moves return to. Modes 1 and 3 measure a run as
 * character count times ascent and pass coordinates as (y, x); modes 0 and 2 use string width.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.text.style.TextRun;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PathTextLayout {
    protected FontDescriptor font;
    protected FloatPoint cursor = new FloatPoint();
    /**
     * Values 1 to 19 choose side and offset, and 21 starts at the pen position. Any other value
     * leaves side as it was and gives a zero offset.
     */
    protected int anchorIndex = 1;
    protected FloatPoint anchorOffset = new FloatPoint();
    /**
     * Set only by setFont from the font size; for example, size 12 gives quarterSize 3 and
     * halfSize 6. updateAnchorOffset builds its offsets from these two values.
     */
    public float quarterSize;
    public float halfSize;
    /**
     * Values 1 and 3 make callers swap x and y before computeRotatedPoint. Mode 2, and modes 1 and
     * 3 with side 2, store run text reversed.
     */
    protected int mode;
    protected float dirX;
    protected float dirY;
    /**
     * True when rotation came from setAnglePercent, so that refreshAngle knows to recompute it
     * from dirX and dirY.
     */
    protected boolean percentBased = false;
    protected float rotation = 0;
    protected float spacing = 0;
    protected boolean enabled = false;
    /**
     * Horizontal scale factor, 1 by default. setWidth sets it, and fillRun stores it on each run
     * as a percentage.
     */
    protected float scale;
    /**
     * Compared against FlowMode NORMAL (0); any other value makes computeRotatedPoint ignore the
     * offsets it is given.
     */
    protected int flowValue;
    /**
     * Alignment 0, 1 or 2 set by updateSide; 1 centres a run on the position, and 0 and 2 anchor
     * it at one end or the other.
     */
    protected int side;
    /**
     * Pen point for the next run; flushRun, moveBy and the advance methods replace its coordinates
     * in place.
     */
    protected FloatPoint position = new FloatPoint();
    /**
     * Holds the characters of the run being built. flushRun replaces it with a new, empty buffer
     * after each flush.
     */
    public StringBuilderWrapper buffer;
    /**
     * Cleared after an SO or SI code, so the next leadingOffset call returns 0 and sets it back to
     * true.
     */
    protected boolean measureEnabled = true;
    BasicAllocator context;

    /**
     * Called from the constructor; the buffer must exist before layoutChars appends to it.
     */
    private void initState() {
        mode = 0;
        scale = 1.0f;
        flowValue = 0;
        side = 0;
        buffer = new StringBuilderWrapper();
    }

    public FontDescriptor getFont() {
        return font;
    }

    /**
     * The font must be non-null. When spacing is nonzero, setWidth runs again so scale follows the
     * new font; for example, spacing 10 with a space width of 5 gives scale 2.
     */
    public void setFont(FontDescriptor font) {
        this.font = font;
        quarterSize = font.getSize() / 4.0f;
        halfSize = font.getSize() / 2.0f;
        if (spacing != 0) setWidth(spacing);
    }

    public FloatPoint getPosition() {
        return position;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFlowValue(int value) {
        flowValue = value;
    }

    public void setAnchorIndex(int index) {
        this.anchorIndex = index;
    }

    public float getSpacing() {
        return spacing;
    }

    /**
     * A value of 0 leaves scale alone. If no font is set yet, setFont applies the spacing later.
     */
    public void setSpacing(float value) {
        spacing = value;
        if ((font != null) && (value != 0)) setWidth(value);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The last run emitted by flushRun. It is not cleared by layoutText, so a new call can still
     * match against, or step back over, a run from an earlier call.
     */
    public TextRun lastRun;

    PathTextLayout(BasicAllocator context) {
        initState();
        this.context = context;
    }

    /**
     * setFont must come before updateAnchorOffset, which reads quarterSize and halfSize.
     * updateSide must also run before any flush, which reads side. Null or empty text returns an
     * empty list, but position has still been moved to the anchored start.
     */
    public IndexedTermList<TextRun> layoutText(String text, float x, float y, FontDescriptor font) {
        ItemList<TextRun> runs = new ItemList<TextRun>();
        cursor = new FloatPoint(x, y);
        setFont(font);
        updateSide();
        updateAnchorOffset();
        advanceCursor();
        if ((text == null) || (text.length() == 0)) return runs;
        layoutChars(Strings.toCharArray(text), runs);
        return runs;
    }

    /**
     * dx counts space widths and dy counts lines of 1.1 times the font advance, with the sign
     * flipped. For example, dx 2 with space width 5 gives an offset of 10, and dy 1 with advance
     * 12 gives -13.2.
     */
    public void moveBy(float dx, float dy) {
        if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) computeRotatedPoint(position.getY(), position.getX(), dx * font.getSpaceWidth(), -dy * font.getAdvance() * 1.1f).copyTo(position);
        else computeRotatedPoint(position.getX(), position.getY(), dx * font.getSpaceWidth(), -dy * font.getAdvance() * 1.1f).copyTo(position);
    }

    /**
     * Projects an offset along (sx) and across (sy) the line onto the rotation angle and adds it
     * to the point. Modes 1 and 3 add 90 degrees, and because callers pass the point as (y, x)
     * while the result is built from the second argument first, the returned point is back in (x,
     * y) order. For any flow value other than NORMAL, the two given coordinates come back
     * unchanged.
     */
    public FloatPoint computeRotatedPoint(float x, float y, float sx, float sy) {
        FloatPoint result = new FloatPoint();
        if (EnumUtil.isSameEnumValue(FlowMode.class, flowValue, FlowMode.class, 0L)) {
            switch (mode) {
                case 1:
                    result = new FloatPoint(y - (PageLayoutUtils.projectY(rotation + 90, sx) + PageLayoutUtils.projectX(rotation + 90, sy)), x + (PageLayoutUtils.projectX(rotation + 90, sx) + PageLayoutUtils.projectY(rotation + 90, sy)));
                    break;
                case 2:
                    result = new FloatPoint(x - (PageLayoutUtils.projectX(rotation, sy) + PageLayoutUtils.projectY(rotation, sx)), y + (PageLayoutUtils.projectY(rotation, sy) + PageLayoutUtils.projectX(rotation, sx)));
                    break;
                case 3:
                    result = new FloatPoint(y + (PageLayoutUtils.projectY(rotation + 90, sx) + PageLayoutUtils.projectX(rotation + 90, sy)), x + (PageLayoutUtils.projectX(rotation + 90, sx) + PageLayoutUtils.projectY(rotation + 90, sy)));
                    break;
                default:
                    result = new FloatPoint(x + PageLayoutUtils.projectX(rotation, sy) + PageLayoutUtils.projectY(rotation, sx), y - PageLayoutUtils.projectY(rotation, sy) + PageLayoutUtils.projectX(rotation, sx));
            }
        } else result = new FloatPoint(x, y);
        return result;
    }

    /**
     * Moves down one line and then back over the last run's extent, returning to the start of the
     * run on the next line.
     */
    public void advanceLine() {
        this.advanceLineStart();
        this.advanceRunEnd();
    }

    /**
     * Applies an across-line offset of one font advance with no along-line offset, using the same
     * (y, x) argument order as flushRun for modes 1 and 3.
     */
    public void advanceLineStart() {
        float advance = font.getAdvance();
        switch (this.mode) {
            case 1:
                computeRotatedPoint(position.getY(), position.getX(), 0, advance).copyTo(position);
                break;
            case 2:
                computeRotatedPoint(position.getX(), position.getY(), 0, advance).copyTo(position);
                break;
            case 3:
                computeRotatedPoint(position.getY(), position.getX(), 0, advance).copyTo(position);
                break;
            default:
                computeRotatedPoint(position.getX(), position.getY(), 0, advance).copyTo(position);
        }
    }

    /**
     * Does nothing before any run exists. Otherwise it shifts position back by the last run's
     * extent: scaled string width in modes 0 and 2, and character count times ascent in mode 3.
     * Mode 1 uses a positive shift. For example, a run 18 wide at scale 1 gives a shift of -18.
     */
    public void advanceRunEnd() {
        if (lastRun == null) return;
        float shift = 0;
        switch (mode) {
            case 1:
                shift = lastRun.getText().length() * lastRun.getFont().getAscent();
                computeRotatedPoint(position.getY(), position.getX(), shift, 0).copyTo(position);
                break;
            case 2:
                shift = -lastRun.getFont().getStringWidth(lastRun.getText()) * scale;
                computeRotatedPoint(position.getX(), position.getY(), shift, 0).copyTo(position);
                break;
            case 3:
                shift = -lastRun.getText().length() * lastRun.getFont().getAscent();
                computeRotatedPoint(position.getY(), position.getX(), shift, 0).copyTo(position);
                break;
            default:
                shift = -lastRun.getFont().getStringWidth(lastRun.getText()) * scale;
                computeRotatedPoint(position.getX(), position.getY(), shift, 0).copyTo(position);
        }
    }

    /**
     * A newline flushes the current run and then either only moves down a line or also returns to
     * the run start. Moving down only happens at index 0 in modes 0, 2 and 3, or after a character
     * other than CR in modes 0 and 3. Mode 1 always calls advanceLine, as does any newline
     * preceded by CR.
     */
    protected final void layoutChars(char[] chars, IndexedTermList<TextRun> runs) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch == '\n') {
                this.flushRun(runs, false);
                if (((i == 0) && ((IntFormatter.areEqual(mode, 2) || IntFormatter.areEqual(mode, 0)) || IntFormatter.areEqual(mode, 3))) || ((i > 0) && (chars[i - 1] != '\r') && (IntFormatter.areEqual(mode, 0) || IntFormatter.areEqual(mode, 3)))) this.advanceLineStart();
                else this.advanceLine();
                continue;
            }
            if (ch == '\r') {
                // A CR followed by LF is skipped so the LF handles the line move. A lone CR
                // flushes the run and returns to its start without changing line.
                if (((i == chars.length - 1) || (chars[i + 1] != '\n'))) {
                    this.flushRun(runs, false);
                    this.advanceRunEnd();
                }
                continue;
            }
            if ((ch == 14)) // shift out (SO)
            {
                this.flushRun(runs, false);
                context.shiftOut();
                measureEnabled = false;
                continue;
            }
            if ((ch == 15)) // shift in (SI)
            {
                this.flushRun(runs, false);
                context.shiftIn();
                measureEnabled = false;
                continue;
            }

            buffer.append(ch);
        }
        // Emits any text left after the last control character.
        this.flushRun(runs, false);
    }

    /**
     * Does nothing but reset the buffer when it is empty. lead is computed while position still
     * sits where the previous run ended, which is what matchesLastRun tests against.
     */
    public final void flushRun(IndexedTermList<TextRun> runs, boolean forcefully) {
        if (buffer.length() != 0) {
            TextRun run = new TextRun();
            if ((buffer.charAt(buffer.length() - 1) == '\n'));
            fillRun(run);
            runs.addItem(run);
            float lead = leadingOffset(run);
            float width = measureWidth(run);
            float bufHeight = getBufferHeight();
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            // The along-line start and end offsets depend on side. For example, in mode 0 with
            // width 30 and lead 0: side 0 gives 0 to 30, side 1 gives -15 to 15, and side 2 gives
            // -30 to 0. In mode 2, side 0 runs from 30 back to 0.
            float span = width;
            // Modes 1 and 3 use the buffer height, meaning character count times ascent, in place
            // of width. In mode 3 with side 2 the range is shifted back by one ascent.
            if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) {
                float rowHeight = bufHeight;
                if (IntFormatter.areEqual(mode, 3)) {
                    if (side == 1) {
                        startY = (-rowHeight / 2) + lead;
                        endY = (rowHeight / 2) + lead;
                    } else if (side == 2) {
                        startY = lead - font.getAscent();
                        endY = rowHeight - font.getAscent() + lead;
                    } else {
                        startY = lead;
                        endY = rowHeight + lead;
                    }
                } else {
                    if (side == 1) {
                        startY = (-rowHeight / 2) + lead;
                        endY = (rowHeight / 2) + lead;
                    } else if (side == 2) {
                        startY = lead;
                        endY = -rowHeight + lead;
                    } else {
                        startY = lead;
                        endY = rowHeight + lead;
                    }
                }
            } else {
                if (IntFormatter.areEqual(mode, 2)) {
                    if (side == 1) {
                        startX = (-span / 2) + lead;
                        endX = (span / 2) + lead;
                    } else if (side == 2) {
                        startX = lead;
                        endX = span + lead;
                    } else {
                        startX = span + lead;
                        endX = lead;
                    }
                } else {
                    if (side == 1) {
                        startX = (-span / 2) + lead;
                        endX = (span / 2) + lead;
                    } else if (side == 2) {
                        startX = -span + lead;
                        endX = lead;
                    } else {
                        startX = lead;
                        endX = span + lead;
                    }
                }
            }
            // The run is anchored at the start offset, and position moves to the end offset, so
            // the next run begins where this one ended.
            FloatPoint anchorPoint = new FloatPoint();
            if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) {
                computeRotatedPoint(position.getY(), position.getX(), startY, startX).copyTo(anchorPoint);
                computeRotatedPoint(position.getY(), position.getX(), endY, endX).copyTo(position);
            } else {
                computeRotatedPoint(position.getX(), position.getY(), startX, startY).copyTo(anchorPoint);
                computeRotatedPoint(position.getX(), position.getY(), endX, endY).copyTo(position);
            }
            run.setPositionX(anchorPoint.getX());
            run.setPositionY(anchorPoint.getY());
            this.lastRun = run;
        }
        // A fresh buffer is created even when nothing was flushed, so each run starts empty.
        buffer = new StringBuilderWrapper();
    }

    protected final float measureWidth(TextRun run) {
        return font.getStringWidth(run.getText()) * scale;
    }

    /**
     * Must be called before the buffer is reset. For example, 4 characters with ascent 10 give 40.
     */
    protected final float getBufferHeight() {
        return buffer.length() * font.getAscent();
    }

    /**
     * Rotation is stored only when nonzero. After the reversal, the buffer holds the reversed
     * text, which has the same length, so getBufferHeight is unaffected.
     */
    protected final void fillRun(TextRun run) {
        run.setText(buffer.toString());
        run.setFont(font);
        run.setAlignment(side);
        run.setRenderMode(mode);
        run.setScalePercent(scale * 100);
        if (rotation != 0) run.setRotation(rotation);

        if (((IntFormatter.areEqual(mode, 1) && (side == 2)) || (IntFormatter.areEqual(mode, 3) && (side == 2))) || IntFormatter.areEqual(mode, 2)) {
            char[] chars = Strings.toCharArray(buffer.toString());

            // reverse chars
            ArrayUtils2.reverse(ArrayUtils2.wrap(chars));
            buffer = new StringBuilderWrapper(Strings.fromChars(chars));
            run.setText(buffer.toString());
        }
    }

    /**
     * Returns a gap only when the run continues the previous one: one ascent in modes 1 and 3,
     * otherwise one scaled space width. When measureEnabled is false, the call returns 0 and
     * re-enables it, so only the first run after SO or SI loses its gap.
     */
    public float leadingOffset(TextRun run) {
        float result = 0;
        if (measureEnabled) {
            if (matchesLastRun(run)) {
                if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) result = font.getAscent();
                else result = font.getSpaceWidth() * scale;
            }
        } else measureEnabled = true;
        return result;
    }

    /**
     * In modes 0 and 2, indices 1 to 3 and 11 to 13, 4 to 6 and 14 to 16, and 7 to 9 and 17 to 19
     * form three groups. Mode 0 maps them to sides 0, 1 and 2, and mode 2 swaps 0 and 2. For
     * example, anchor 5 gives side 1 in both modes. Modes 1 and 3 group by column instead, for
     * example 3, 6, 9, 13, 16 and 19. Unlisted indices such as 10 or 21 leave side unchanged.
     */
    public void updateSide() {
        if (IntFormatter.areEqual(mode, 1)) {
            if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9 || anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) side = 0;
            else if (anchorIndex == 12 || anchorIndex == 2 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) side = 1;
            else if (anchorIndex == 1 || anchorIndex == 4 || anchorIndex == 7 || anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) side = 2;
        } else if (IntFormatter.areEqual(mode, 3)) {
            if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9 || anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) side = 2;
            else if (anchorIndex == 12 || anchorIndex == 2 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) side = 1;
            else if (anchorIndex == 1 || anchorIndex == 4 || anchorIndex == 7 || anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) side = 0;
        } else if (IntFormatter.areEqual(mode, 2)) {
            if (anchorIndex > 0 && anchorIndex < 4 || anchorIndex > 10 && anchorIndex < 14) side = 2;
            else if (anchorIndex > 3 && anchorIndex < 7 || anchorIndex > 13 && anchorIndex < 17) side = 1;
            else if (anchorIndex > 6 && anchorIndex < 10 || anchorIndex > 16 && anchorIndex < 20) side = 0;
        } else {
            if (anchorIndex > 0 && anchorIndex < 4 || anchorIndex > 10 && anchorIndex < 14) side = 0;
            else if (anchorIndex > 3 && anchorIndex < 7 || anchorIndex > 13 && anchorIndex < 17) side = 1;
            else if (anchorIndex > 6 && anchorIndex < 10 || anchorIndex > 16 && anchorIndex < 20) side = 2;
        }
    }

    /**
     * Builds the offset from quarter and half font sizes, and any anchor not listed gets 0. For
     * example, in mode 0 with font size 12, anchor 13 gives offX 3 and offY -9.
     */
    public void updateAnchorOffset() {
        float offX = 0;
        float offY = 0;
        if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) {
            if (anchorIndex == 13 || anchorIndex == 12 || anchorIndex == 11) offX = quarterSize;
            else if (anchorIndex == 16 || anchorIndex == 6 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 4 || anchorIndex == 14) offX = -quarterSize;
            else if (anchorIndex == 9 || anchorIndex == 8 || anchorIndex == 7) offX = -halfSize;
            else if (anchorIndex == 19 || anchorIndex == 18 || anchorIndex == 17) offX = -(halfSize + quarterSize);
            if (IntFormatter.areEqual(mode, 1)) {
                if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) offY = -(halfSize + quarterSize);
                else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) offY = -halfSize;
                else if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) offY = quarterSize;
            } else {
                if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) offY = quarterSize;
                else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) offY = halfSize;
                else if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) offY = -quarterSize;
            }
        } else {
            if (anchorIndex == 11 || anchorIndex == 14 || anchorIndex == 17) offY = quarterSize;
            else if (anchorIndex == 2 || anchorIndex == 12 || anchorIndex == 5 || anchorIndex == 15 || anchorIndex == 8 || anchorIndex == 18) offY = -quarterSize;
            else if (anchorIndex == 3 || anchorIndex == 6 || anchorIndex == 9) offY = -(halfSize + quarterSize);
            else if (anchorIndex == 13 || anchorIndex == 16 || anchorIndex == 19) offY = -(halfSize + quarterSize);

            if (IntFormatter.areEqual(mode, 2)) {
                if (anchorIndex > 10 && anchorIndex < 14) offX = -quarterSize;
                else if (anchorIndex > 16 && anchorIndex < 20) offX = quarterSize;
            } else {
                if (anchorIndex > 10 && anchorIndex < 14) offX = quarterSize;
                else if (anchorIndex > 16 && anchorIndex < 20) offX = -quarterSize;
            }
        }
        anchorOffset = new FloatPoint(offX, offY);
    }

    /**
     * Anchor 21 ignores anchorOffset and takes the renderer's pen position. Otherwise the offset
     * is added to the cursor. position is a separate copy, so later moves do not change cursor.
     */
    public void advanceCursor() {
        // anchor 21 starts at the current pen position
        if (anchorIndex == 21) {
            FloatPoint pos = context.getRenderer().getState().getPen().getPosition();
            cursor.setX(pos.getX());
            cursor.setY(pos.getY());
        } else {
            cursor.setX(cursor.getX() + anchorOffset.getX());
            cursor.setY(cursor.getY() + anchorOffset.getY());
        }
        position = new FloatPoint(cursor.getX(), cursor.getY());
    }

    /**
     * True only when rotation, stroke and alignment match, and the current position sits at the
     * last run's end within half an ascent or half a space width. For example, in mode 0 with a
     * last run at x 100, width 30 at 100 percent and space width 6, x from 127 to 133 on the same
     * y matches. Modes 1 and 2 look for the end on the opposite side of the run's start.
     */
    private boolean matchesLastRun(TextRun run) {
        if (lastRun == null) return false;
        if (lastRun.getRotation() != run.getRotation()) return false;
        if (lastRun.isStroked() != run.isStroked()) return false;
        if (lastRun.getAlignment() != run.getAlignment()) return false;
        float offset;
        float low;
        float high;
        if (IntFormatter.areEqual(mode, 3) || IntFormatter.areEqual(mode, 1)) {
            if (lastRun.getPositionX() != position.getX()) return false;
            offset = lastRun.getText().length() * lastRun.getFont().getAscent();
            low = lastRun.getPositionY() + offset - lastRun.getFont().getAscent() / 2.0f;
            high = lastRun.getPositionY() + offset + lastRun.getFont().getAscent() / 2.0f;
            if (IntFormatter.areEqual(mode, 1)) {
                low = lastRun.getPositionY() - offset - lastRun.getFont().getAscent() / 2.0f;
                high = lastRun.getPositionY() - offset + lastRun.getFont().getAscent() / 2.0f;
            }
            if ((position.getY() < low) || (position.getY() > high)) return false;
        } else {
            if (lastRun.getPositionY() != position.getY()) return false;
            offset = lastRun.getFont().getStringWidth(lastRun.getText()) * lastRun.getScalePercent() / 100;
            low = lastRun.getPositionX() + offset - lastRun.getFont().getSpaceWidth() / 2.0f;
            high = lastRun.getPositionX() + offset + lastRun.getFont().getSpaceWidth() / 2.0f;
            if (IntFormatter.areEqual(mode, 2)) {
                low = lastRun.getPositionX() - offset - lastRun.getFont().getSpaceWidth() / 2.0f;
                high = lastRun.getPositionX() - offset + lastRun.getFont().getSpaceWidth() / 2.0f;
            }
            if ((position.getX() < low) || (position.getX() > high)) return false;
        }
        return true;
    }


    /**
     * Adds 180 degrees for a negative dx so the rotation keeps the direction's left-pointing
     * sense.
     */
    public void setAngle(float dx, float dy) {
        dirX = dx;
        dirY = dy;
        percentBased = false;
        rotation = PageLayoutUtils.angleDegrees(dx, dy);
        if (dx < 0) rotation += 180;
    }

    /**
     * Scales the direction by the context's relative size divided by 100 before taking the angle.
     * The raw values are kept so refreshAngle can repeat this after the size changes.
     */
    public void setAnglePercent(float dx, float dy) {
        dirX = dx;
        dirY = dy;
        percentBased = true;
        float z = context.getRelativeSize();
        rotation = PageLayoutUtils.angleDegrees(z * dx / 100, z * dy / 100);
        if (dx < 0) rotation += 180;
    }

    public void refreshAngle() {
        if (percentBased) this.setAnglePercent(dirX, dirY);
    }

    /**
     * Requires a font. For example, width 12 with space width 6 gives scale 2.
     */
    public void setWidth(float width) {
        scale = width / font.getSpaceWidth();
    }
}
