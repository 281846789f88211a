/*
 * Builds drawing nodes for layout: line shapes with optional dashed pens, single positioned text
 * runs, and groups of wrapped text lines. Widths come from the font request the measurer returns
 * for a page state, and placement uses fixed padding and a 5-unit gap between lines. createBrush
 * and createBrushFlagged choose between centred flow and left- or right-anchored wrapping, then
 * apply a fill brush taken from the state. wrapText splits text by measured width or at the string
 * from Platform.getPlatformName, stops once the baseline reaches the end limit, and may add
 * underline nodes. createLineGroup then sizes the group box that holds those nodes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class ShapeFrame implements DrawingContext {
    private final TextMeasurer2 measurer;
    /**
     * Vertical gap added between consecutive wrapped lines, and used in the multi-line group
     * height.
     */
    private final float spacing = 5;
    /**
     * When true, every line group keeps the caller's size; when false, its height is computed from
     * the node count.
     */
    private final boolean singleLine;
    private final Margins padding = new Margins(3, 2, 3, 2);

    /**
     * Defaults to single-line groups, which keep the caller's box size.
     */
    public ShapeFrame(TextMeasurer2 sc) {
        this(sc, true);
    }

    public ShapeFrame(TextMeasurer2 sc, boolean singleLine) {
        measurer = sc;
        this.singleLine = singleLine;
    }

    /**
     * Fills the group with a solid brush of the foreground only when three things hold: the state
     * exists, its foreground has the fill flag, and its angle is nonzero. Otherwise the group is
     * returned unchanged.
     */
    private static CloneableGroup applyStyle(CloneableGroup container, PageInfo state) {
        if ((state != null) && OperandFlags.hasFlag(state.getForegroundInfo(), OperandFlags.FILL) && (state.getAngle() != 0)) {
            container.applyStyle(new SolidBrush2(state.getForegroundInfo()));
        }

        return container;
    }

    /**
     * The line sits above the run's y by the font height times count/total, or times 0.5 when
     * count is not positive. Example: count 8, total 10, height 20 and y 100 give 100 - 16 = 84.
     */
    private static float computeBaseline(FontRequest font, TextRun run) {
        float ratio = font.getMetrics().getCount() > 0 ?
                ((float) font.getMetrics().getCount() / font.getMetrics().getTotal()) :
                0.5f;

        return run.getPosition().getY() - (run.getFont().getHeight() * ratio);
    }

    private CloneableGroup createLineGroup(FloatPoint location, FloatSize size, PageInfo state, VersionedList<Node2> nodes) {
        CloneableGroup group;
        if (this.singleLine) {
            group = new CloneableGroup(new FloatRectangle(location.copy(), size.copy()), null);
        } else {
            // Example: 3 nodes, line height 12 and top padding p give 3 * 17 - 5 + p = 46 + p.
            // Underline nodes are in the same list, so each one adds a line's worth of height.
            float height = (nodes.size() * (state.getFont().getLineHeight() + spacing)) - spacing + padding.getTop();

            group = new CloneableGroup(new FloatRectangle(location.copy(), new FloatSize(size.getWidth(), height)),
                    null
            );
        }

        for (int i = 0; i < nodes.size(); i++) {
            group.addChild(nodes.getAt(i));
        }

        return group;
    }

    @Override
    public final void drawShape(CompositeNode canvas, FloatPoint old, FloatPoint cur, StyleEntry style) {
        // A null canvas is rejected before any node is built.
        if (canvas == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{-125,38,-24,-94,-31,47}
            ));
        }
        PathNode path = new PathNode();
        path.addLine(old.copy(), cur.copy());

        TextNode text = new TextNode();
        // A missing style or index 0 leaves the text node without a pen or width.
        if ((style != null) && (style.getIndex() != 0)) {
            text.setFont(createStyle(style));
            text.getFont().setWidth(style.getRatio());
        }

        text.addChild(path);
        // When the canvas coerces to RenderState2, the text node becomes its listener instead of
        // being added as a child.
        RenderState2 renderState = TypeHelper.coerce(canvas, RenderState2.class);
        if (renderState != null) {
            renderState.setListener(text);
        } else {
            canvas.addChild(text);
        }
    }

    @Override
    public final TextRun createText(FloatPoint point, FloatSize size, String text, PageInfo state, int align) {
        FontRequest fr = measurer.measureText(state);

        float x;

        // 0 keeps the left edge, 2 aligns to the right, anything else centres the text
        if (align == 0) {
            x = point.getX();
        } else if (align == 2) {
            // Example: x 10, width 100, left padding p and text width 40 give 70 - p for right
            // alignment and 10 - p + 30 = 40 - p for centring.
            x = point.getX() + size.getWidth() - padding.getLeft() - fr.measure(text);
        } else {
            x = point.getX() - padding.getLeft() + ((size.getWidth() - fr.measure(text)) / 2);
        }

        FloatPoint tpt = new FloatPoint(x, point.getY());

        // Only x is adjusted; the y, size and background colour from the state go into the run
        // unchanged.
        return new TextRun(fr, state.getBackgroundInfo(), OperandFlags.DEFAULT, tpt.copy(),
                text, size.copy(), 0);
    }

    @Override
    public final CloneableGroup createBrush(FloatPoint location, FloatSize size, String text, PageInfo state,
                                          float end, int align) {
        CloneableGroup result;

        // Align 0 wraps from the left edge, 2 wraps anchored to the right edge, and any other
        // value uses layoutFlow, which centres text that fits on one line.
        if (align == 0) {
            result = wrapText(location.copy(), size.copy(), text, state, end, true);
        } else if (align == 2) {
            result = wrapText(location.copy(), size.copy(), text, state, end, false);
        } else {
            result = layoutFlow(location.copy(), size.copy(), text, state, end);
        }

        return applyStyle(result, state);
    }

    @Override
    public final CloneableGroup createBrushFlagged(FloatPoint location, FloatSize size, String text,
                                                 PageInfo state, float end, boolean prepare) {
        // Null or empty text still yields a styled, empty group covering the full box.
        if (StringHelper.isNullOrEmpty(text)) {
            return applyStyle(new CloneableGroup(new FloatRectangle(location.copy(), size.copy()), null), state);
        }

        // The value -1 means no indent. It stays -1 when prepare is false or when TextFitter
        // reports -1.
        int indent = -1;

        if (prepare) {
            indent = TextFitter.countLeadingSpaces(text);
        }

        if (indent == -1) {
            return applyStyle(wrapText(location.copy(), size.copy(), text, state,
                    end, true), state
            );
        } else {
            // The leading characters are measured with the state's font, and the box is shifted
            // right and narrowed by that width, so wrapped lines start after the indent. The text
            // is trimmed before wrapping.
            String prefix = StringHelper.substring(text, 0, indent);
            float width = measurer.measureText(state).measure(prefix);

            FloatPoint nLoc = new FloatPoint(location.getX() + width, location.getY());
            FloatSize nSz = new FloatSize(size.getWidth() - width, size.getHeight());

            return applyStyle(wrapText(nLoc.copy(), nSz.copy(), StringHelper.trim(text), state,
                    end, true), state
            );
        }
    }

    private CloneableGroup layoutFlow(FloatPoint location, FloatSize size, String text, PageInfo state, float end) {
        if (StringHelper.isNullOrEmpty(text)) {
            return new CloneableGroup(new FloatRectangle(location.copy(), size.copy()), null);
        }

        FontRequest fr = measurer.measureText(state);
        // Text narrower than the box becomes one centred run on the first baseline; wider text
        // falls back to left-anchored wrapping.
        if (fr.measure(text) < size.getWidth()) {
            CloneableGroup rv = new CloneableGroup(new FloatRectangle(location.copy(), size.copy()), null);

            FloatPoint tl = new FloatPoint(
                    location.getX(),
                    location.getY() + padding.getTop() + state.getFont().getLineHeight() - 1
            );

            rv.addChild(createText(tl, size.copy(), text, state, 1));
            return rv;
        }

        return wrapText(location.copy(), size.copy(), text, state, end, true);
    }

    private CloneableGroup wrapText(FloatPoint location, FloatSize size, String text, PageInfo state, float end, boolean alignByLeft) {
        if (StringHelper.isNullOrEmpty(text)) {
            return new CloneableGroup(new FloatRectangle(location.copy(), size.copy()), null);
        }

        // The first baseline sits top padding plus one line height below the top, less 1; each
        // emitted line moves it down by line height plus spacing.
        float yl = location.getY() + padding.getTop() + state.getFont().getLineHeight() - 1;
        // The anchor x is the left edge plus left padding, or the right edge minus right padding;
        // right-anchored lines are placed at the anchor minus their width.
        float save = alignByLeft ? (location.getX() + padding.getLeft()) : (location.getX() + size.getWidth() - padding.getRight());

        float lic = 0;
        TextBuilder tx = new TextBuilder(text.length());

        FontRequest fr = measurer.measureText(state);

        VersionedList<Node2> group = new VersionedList<Node2>();

        for (int i = 0; i < text.length(); i++) {
            // Stops once the baseline reaches end, so any remaining text is dropped.
            if (yl >= end) {
                break;
            }

            float chunkWidth = fr.measure(text.charAt(i));
            lic += chunkWidth;
            tx.appendChar(text.charAt(i));

            boolean rv = isBreakAt(text, i);

            // Keeps accumulating while the line is narrower than the box width minus twice the
            // current character's width, the character is not the last, and no break string starts
            // here. Example: box 100 and character width 6 cut the line once it reaches 88.
            if ((lic < (size.getWidth() - chunkWidth * 2)) && (i < text.length() - 1) && !rv) {
                continue;
            }

            // At a break, the just-appended first character of the break string is removed and i
            // skips the rest of it, so the break string never appears in a run.
            if (rv) {
                tx.remove(tx.getLength() - 1, 1);
                String nl = Platform.getPlatformName();
                i += nl.length() - 1;
            }

            // Each run takes the accumulated width and one line height; the builder and the width
            // restart empty for the next line.
            FloatSize osz = new FloatSize(lic, state.getFont().getLineHeight());
            FloatPoint xy = new FloatPoint(alignByLeft ? save : save - lic, yl);

            TextRun otex = new TextRun(fr, state.getBackgroundInfo(), OperandFlags.DEFAULT, xy.copy(),
                    tx.toString(), osz.copy(), 0);

            group.addItem(otex);
            tx.setLength(0);

            // style bit 8 adds a line under the text
            if ((state.getFont().getStyleFlags() & 8) == 8) {
                // The underline runs from the run's x across its width at computeBaseline's y,
                // painted with the state's background colour.
                float under = computeBaseline(fr, otex);

                FloatPoint ptA = new FloatPoint(xy.getX(), under);
                FloatPoint ptB = new FloatPoint(xy.getX() + otex.getSize().getWidth(), under);

                TextNode ul = TextNode.fromLine(ptA.copy(), ptB.copy());
                ul.setPaint(new SolidBrush2(state.getBackgroundInfo()));
                group.addItem(ul);
            }

            yl += state.getFont().getLineHeight() + spacing;

            lic = 0;
        }

        return createLineGroup(location.copy(), size.copy(), state, group);
    }

    @Override
    public final TextMeasurer2 getTextMeasurer() {
        return measurer;
    }

    /**
     * Indexes 2 and 4 build pens from the style with dash style and cap pairs (1, 0) and (2, 2);
     * every other index builds a pen from a solid brush of the style.
     */
    private Pen createStyle(StyleEntry entry) {
        OperandFlags style = entry.getStyle();
        Pen result;

        switch (entry.getIndex()) {
            case 2:
                result = new Pen(style);
                result.setDashStyle(1);
                result.setDashCap(0);
                break;

            case 4:
                result = new Pen(style);

                result.setDashStyle(2);
                result.setDashCap(2);
                break;

            default:
                SolidBrush2 brush = new SolidBrush2(style);
                result = new Pen(brush);
                break;
        }

        return result;
    }

    /**
     * Reports whether the string from Platform.getPlatformName starts at location, compared with
     * StringHelper using mode 4. It returns false when too few characters remain; for example,
     * length 10, location 9 and a 2-character string give 10 < 11.
     */
    private static boolean isBreakAt(String text, int location) {
        String ltr = Platform.getPlatformName();
        if (text.length() < (location + ltr.length())) {
            return false;
        }

        return StringHelper.compareSubstringsComparison(text, location, ltr, 0, ltr.length(), (short) 4) == 0;
    }
}
