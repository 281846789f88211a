/*
 * Lays out each directional group by first splitting single-row text series whose parts lie a
 * space or more apart into one series per part, then rendering the group's visible items: series
 * become boxed lines, gaps become rendered fragments and group shapes become run nodes. Each
 * series is laid out inside a new BoxElement that temporarily replaces the context page, so the
 * shared fitChecker places its lines there before the previous page and the angle are restored.
 * Depending on render options, a series is placed as one line or fragment by fragment, with
 * rounding drift corrected or baseline offsets stored on hyperlink elements.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.TextMeasurer2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.tree.BoxElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.RunNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TextLineNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.HyperlinkElement;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.GroupShape;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.Row;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Layout stage that slices widely spaced text lines into separate segments and
 * lays out each segment, adjusting the vertical offsets of the produced lines.
 */
class ParagraphJustifier extends TextLayoutStage {
    /**
     * Shared by every layoutSegment call; each line it creates goes under whatever node is the
     * context page at the time, and a false return from createLineAttributes becomes an
     * InvalidOperationException.
     */
    private LineLayout fitChecker;

    /**
     * Initializes a new instance of the ParagraphJustifier class.
     *
     * @param context Recognition context.
     */
    public ParagraphJustifier(RecognitionContext context) {
        super(context);

        this.fitChecker = new LineLayout(context);
        this.fitChecker.setLastLine(true);
    }

    @Override
    protected boolean layoutElement(DirectionalGroup element, NodeCollection hidden) {
        // Runs before the loop so that the loop sees the split series, with each former part now
        // its own one-element ItemSeries that layoutSegment handles separately.
        ParagraphJustifier.compactLine(element);

        for (Iterator<ItemWrapper> iterator = element.iterator(); iterator.hasNext(); ) {
            ItemWrapper i = iterator.next();
            if (hidden.contains(i)) {
                continue;
            }

            // The three type checks are independent, so an element matching none of them produces
            // nothing.
            ItemSeries u = TypeCast.tryCast(i.getElement(), ItemSeries.class);
            if (u != null) {
                layoutSegment(u);
            }

            Gap g = TypeCast.tryCast(i.getElement(), Gap.class);
            if (g != null) {
                appendRenderedFragment(g);
            }

            GroupShape s = TypeCast.tryCast(i.getElement(), GroupShape.class);
            if (s != null) {
                appendElement(s);
            }
        }

        return true;
    }

    /**
     * Only a single-row series whose first element is a non-fixed TextLine with more than one part
     * is a candidate. When a gap splits it, each part and each attached item becomes its own
     * ItemSeries and the original item is detached. The line is then rebuilt from the collected
     * series and the items left unsplit, in their original order.
     */
    private static void compactLine(DirectionalGroup line) {
        TextLayout2 target = new TextLayout2();
        TextMeasurer2 measurer = new TextMeasurer2();

        for (ItemWrapper item : line) {
            ItemSeries u = TypeCast.tryCast(item.getElement(), ItemSeries.class);
            if (u == null || u.rowCount() != 1) {
                target.add((Element2) item.getElement());
                continue;
            }

            TextLine segment = TypeCast.tryCast(u.rowAt(0).elementAt(0), TextLine.class);
            if (segment == null || segment.elementCount() == 1 || segment.isFixed()) {
                target.add((Element2) item.getElement());
                continue;
            }

            // Threshold w is a space's width in the first part's font times the series scale: a
            // 4-unit space at scale 0.5 gives w of 2. The casts assume every part is a
            // SingleTextLine and throw ClassCastException otherwise.
            float w = measurer.measure(" ", ((SingleTextLine) segment.elementAt(0)).getFont()).getWidth() * u.getScale();
            boolean compacted = false;

            // The line is split when any gap between neighbours reaches the width of a space.
            for (int i = 1; i < segment.elementCount(); i++) {
                // The test is written as not-less-than, so a distance equal to w already splits:
                // with w of 2, a gap of 2 splits while 1.9 does not.
                if (!(TextGeometry.horizontalDistance(((SingleTextLine) segment.elementAt(i - 1)), ((SingleTextLine) segment.elementAt(i))) < w)) {
                    compacted = true;
                    break;
                }
            }

            if (compacted) {
                // Parts are added first and attached items after them, each wrapped in a fresh
                // one-element series.
                for (ItemWrapper selected : segment) {
                    ItemSeries v = new ItemSeries();
                    v.add(selected.getElement());
                    target.add((Element2) v);
                }

                for (ItemWrapper printable : segment.getAttachedItems()) {
                    ItemSeries v = new ItemSeries();
                    v.add(printable.getElement());
                    target.add((Element2) v);
                }

                item.detach();
            } else {
                target.add((Element2) item.getElement());
            }
        }

        measurer.dispose();

        // Rebuilding from target puts each split series' per-part series where the series stood
        // and keeps every other item in its original order.
        line.clear();
        line.addAll(target);
    }

    private void layoutSegment(ItemSeries segment) {
        TreeNode oldPage = context.getPage();
        // The style built from the series goes to the new box, which is added under the current
        // page and then becomes the current page, so the lines created below become its children.
        AttributeMap oldAttributes = buildBoxStyle(segment);

        BoxElement box = new BoxElement(oldAttributes);
        context.getPage().addChild((TreeNode) box);
        context.setPage((TreeNode) box);

        // Fast path, taken only when both modes are zero and the context is not flipped: the whole
        // series becomes one line.
        if (RenderContext2.getInstance().getOptions().getPositioningMode() == 0 && RenderContext2.getInstance().getOptions().getSpacingMode() == 0
                && !context.isFlipped()) {
            // Place segment in a single line with margin.
            if (!fitChecker.createLineAttributes(segment)) {
                throw new InvalidOperationException("Please report exception.");
            }

            // The page is now the box, so this reads the last line just created; its attribute 37
            // shifts the box vertically and is subtracted from attribute 1 of the style map, so 12
            // with a shift of 3 becomes 9.
            if (context.getPage().childCount() > 0) {
                TreeNode lastChild = context.getPage().childAt(context.getPage().childCount() - 1);
                if (lastChild.getAttributes().has(37)) {
                    box.shiftY(((Float) lastChild.getAttributes().get(37)).floatValue());

                    oldAttributes.store(1,
                            ((Float) oldAttributes.get(1)).floatValue() -
                                    ((Float) lastChild.getAttributes().get(37)).floatValue());
                }
            }

            // Same exit as the slow path: restore the previous page, then set the angle to style
            // attribute 7 plus the series' left bound.
            context.setPage(oldPage);
            context.setAngle(((Float) oldAttributes.get(7)).floatValue() +
                    segment.getBounds().getLeft());

            return;
        }

        // Lay out every fragment separately; gaps are appended afterwards.
        float actualOffset = (Float) box.getAttributes().get(1);
        // Both offsets start from the box's attribute 1, so the drift check below measures only
        // what accumulates from here.
        float expectedOffset = actualOffset;
        // Gaps are collected rather than laid out, so they can be appended outside the box once
        // the page is restored.
        LinkedList<Gap> gaps = new LinkedList<Gap>();

        for (int i = 0; i < segment.rowCount(); i++) {
            Row sequence = segment.rowAt(i);

            // Merging applies only to rows with two or more elements; elements that are neither a
            // single nor a multi-part text line go to others and so still follow the merged line.
            if (RenderContext2.getInstance().getOptions().isLineMergingEnabled() && sequence.elementCount() > 1) {
                // Merge all text of the row into one text line.
                LinkedList<Element2> singles = new LinkedList<Element2>();
                LinkedList<Element2> others = new LinkedList<Element2>();
                // Every TextLine element contributes its parts; any other element is kept as is
                // after the merged line.
                for (int l = 0; l < sequence.elementCount(); l++) {
                    Element2 li = sequence.elementAt(l);

                    SingleTextLine single = TypeCast.tryCast(li, SingleTextLine.class);
                    if (single != null) {
                        singles.add(single);
                    } else {
                        TextLine m = TypeCast.tryCast(li, TextLine.class);
                        if (m == null) {
                            others.add(li);
                            continue;
                        }

                        for (int o = 0; o < m.elementCount(); o++) {
                            singles.add(m.elementAt(o));
                        }
                    }
                }

                LinkedList<Element2> lines = new LinkedList<Element2>();
                lines.add(new TextLine(singles));
                lines.addAll(others);

                sequence = new Row(lines);
            }

            for (int j = 0; j < sequence.elementCount(); j++) {
                Element2 fragment = sequence.elementAt(j);

                if (fragment instanceof Gap) {
                    gaps.add((Gap) fragment);
                } else {
                    // Each non-gap fragment is laid out as its own one-element series carrying the
                    // segment's properties, so it yields its own line inside the box.
                    ItemSeries line = new ItemSeries();
                    line.add(fragment);
                    line.copyPropertiesFrom(segment);

                    if (!fitChecker.createLineAttributes(line)) {
                        throw new InvalidOperationException("Please report exception.");
                    }
                }
            }
        }

        // Rounding correction, used only when the box holds more than one line. Attributes 13 and
        // 4 (zero when absent) add to the exact offset and their rounded values to the expected
        // one; once they differ by half a unit or more, the line gets attribute 38 of plus or
        // minus 0.5 and expected moves one unit back. With 10.3 and 0.3, actual grows by 10.6 and
        // expected by 10; the difference of -0.6 stores 0.5 and raises expected by 1, leaving 0.4.
        if (RenderContext2.getInstance().getOptions().getPositioningMode() == 0) {
            if (context.getPage().childCount() > 1) {
                for (int k = 0; k < context.getPage().childCount(); k++) {
                    TreeNode line = context.getPage().childAt(k);

                    float previous = line.getAttributes().has(13) ? ((Float) line.getAttributes().get(13)).floatValue() : 0;
                    float current = line.getAttributes().has(4) ? ((Float) line.getAttributes().get(4)).floatValue() : 0;

                    actualOffset += previous + current;

                    expectedOffset += (float) Math.round(previous) + (float) Math.round(current);

                    if (Math.abs(expectedOffset - actualOffset) >= 0.5) {
                        line.getAttributes().store(38, -Math.signum(expectedOffset - actualOffset) * 0.5f);
                        expectedOffset -= Math.signum(expectedOffset - actualOffset);
                    }
                }
            }
        } else {
            // factors is only checked for membership; it marks hyperlink elements whose font
            // passed the height and descent test.
            Map<HyperlinkElement, Float> factors = new HashMap<HyperlinkElement, Float>();

            for (int i = 0; i < context.getPage().childCount(); i++) {
                TextLineNode line = TypeCast.tryCast(context.getPage().childAt(i), TextLineNode.class);
                if (line != null) {
                    float offset = 0;
                    // Starts at the float maximum and keeps the smallest ascent of any fonted
                    // child; it is stored only when offset ends up non-zero.
                    float ascent = Float.MAX_VALUE;
                    int level = 0;
                    boolean code = false;

                    for (int j = 0; j < line.childCount(); j++) {
                        HyperlinkElement v = TypeCast.tryCast(line.childAt(j), HyperlinkElement.class);
                        if (v != null) {
                            TextFont font = v.getAttributes().has(23) ? (TextFont) v.getAttributes().get(23) : null;

                            if (font != null) {
                                // A font qualifies when its height is positive and its descent is
                                // under a third of that height. Qualifying fonts raise the highest
                                // level and the offset, which is half the scaled
                                // height-minus-descent per unit of size. A non-qualifying level-0
                                // font sets code instead.
                                if (font.getFont().getHeight() > 0 && font.getFont().getDescent() < font.getFont().getHeight() / 3.0f) {
                                    level = Math.max(level, font.getFont().getLevel());
                                    offset = Math.max(offset, font.getFont().scale(font.getFont().getHeight() - font.getFont().getDescent(), font.getSize()) / font.getSize() / 2.0f);
                                    factors.put(v, font.getAscent() / font.getSize());
                                } else if (font.getFont().getLevel() == 0) {
                                    code = true;
                                }

                                ascent = Math.min(ascent, font.getAscent());
                            }
                        }
                    }

                    // With no qualifying font the line stays untouched. Otherwise every fonted
                    // child gets the offset as attribute 38, non-qualifying children at the
                    // highest non-zero level also add ascent per unit of size, and when code is
                    // set each one gets the smallest ascent as attribute 42.
                    if (!SingleUtils.equals(offset, 0)) {
                        for (int j = 0; j < line.childCount(); j++) {
                            HyperlinkElement v = TypeCast.tryCast(line.childAt(j), HyperlinkElement.class);
                            if (v != null) {
                                TextFont font = v.getAttributes().has(23) ? (TextFont) v.getAttributes().get(23) : null;

                                if (font != null) {
                                    v.getAttributes().store(38, offset);

                                    if (!factors.containsKey(v) && font.getFont().getLevel() == level && font.getFont().getLevel() > 0) {
                                        v.getAttributes().store(38,
                                                ((Float) v.getAttributes().get(38)).floatValue() +
                                                        font.getAscent() / font.getSize());
                                    }

                                    if (code) {
                                        v.getAttributes().store(42, ascent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        context.setPage(oldPage);
        context.setAngle(((Float) oldAttributes.get(7)).floatValue() +
                segment.getBounds().getLeft());

        // Deferred gaps are appended in the order they were met, after the page was restored, so
        // they land after the box on the outer page.
        for (Iterator<Gap> iterator = gaps.iterator(); iterator.hasNext(); ) {
            Gap gap = iterator.next();
            appendRenderedFragment(gap);
        }
    }

    private void appendElement(GroupShape shape) {
        // Appends to whichever page is current, which in layoutElement is the outer page because
        // layoutSegment restores it before returning.
        context.getPage().addChild((TreeNode) new RunNode(shape));
    }
}
