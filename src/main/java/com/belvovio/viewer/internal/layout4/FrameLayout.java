/*
 * Splits shapes across vertically stacked sections of one fixed frame size, opening new sections
 * when a shape does not fit. placeElement finds the first section that can take a shape, or opens
 * one below the last, and lays a copy of the shape into it. Whatever a subclass's createFrame
 * returns as overflow is carried into further new sections until none is left. The constructors
 * set sections, frame size and margins, and every placement shares them. appendElement skips
 * layout and hands shapes straight to the RegionMerger output.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

abstract class FrameLayout {
    protected FrameLayout(SizeF2 pageSize, RectangleF2 pageMargins, float depth) {
        // Starts from a single section at depth 0, built by createInitialSections.
        this(createInitialSections(pageSize, pageMargins, depth), pageSize.copy(), pageMargins.duplicate());
    }

    protected FrameLayout(List<LayoutGroup> sections, SizeF2 size, RectangleF2 margins) {
        setFrameSize(size.copy());
        setMargins(margins.duplicate());
        setSections(sections);
        setOutput(new RegionMerger());
    }

    private RegionMerger output;

    protected RegionMerger getOutput() {
        return output;
    }

    private void setOutput(RegionMerger value) {
        output = value;
    }

    private RectangleF2 margins = new RectangleF2();

    protected RectangleF2 getMargins() {
        return margins.duplicate();
    }

    private void setMargins(RectangleF2 value) {
        margins = value;
    }

    private SizeF2 frameSize = new SizeF2();

    protected SizeF2 getFrameSize() {
        return frameSize.copy();
    }

    private void setFrameSize(SizeF2 value) {
        frameSize = value;
    }

    private List<LayoutGroup> sections;

    protected List<LayoutGroup> getSections() {
        return sections;
    }

    private void setSections(List<LayoutGroup> value) {
        sections = value;
    }

    public final void appendElement(ShapeTransform3 shape) {
        getOutput().addRegion(shape);
    }

    /**
     * The test reduces to this: the section is the first one or starts no deeper than the shape,
     * and its height exceeds the shape's depth. The first such section in list order wins, so
     * earlier sections take precedence. Null means no section qualifies.
     */
    private LayoutGroup findSectionFor(ShapeTransform3 shape) {
        for (int i = 0; i < getSections().size(); i++) {
            LayoutGroup candidate = getSections().get_Item(i);
            boolean attachToFront = i == 0 || i != 0 && (i == 0 || candidate.getDepth() <= shape.getDepth());
            boolean attachToBack = candidate.getHeight() > shape.getDepth() && attachToFront;
            if (attachToFront && attachToBack) {
                return candidate;
            }
        }
        return null;
    }

    public abstract Iterable<LayoutGroup> getSectionItems();

    public void placeElement(ShapeTransform3 shape) {
        LayoutGroup section = findSectionFor(shape);
        // With no match, the new section starts at the last section's height, so the list must
        // hold at least one section here. get_Item on an empty list would fail.
        ShapeTransform3 overflow = section == null ? startNewSection(shape, getSections().get_Item(getSections().size() - 1).getHeight()) : layoutInSection(section, shape);
        // Keep opening new sections until nothing overflows.
        while (overflow != null) {
            // Each overflow opens a section at the overflow's own depth. The loop ends only when
            // layoutInSection returns null.
            overflow = startNewSection(overflow, overflow.getDepth());
        }
    }

    protected abstract ShapeTransform3 createFrame(float remainingSize, LayoutGroup section, ShapeTransform3 shape);

    protected void positionElement(LayoutGroup section, ShapeTransform3 shape) {
        shape.translate(new FloatPoint(section.getPadding().left, section.getPadding().top));
        shape.setLayoutGroup(section);
    }

    private ShapeTransform3 startNewSection(ShapeTransform3 shape, float depth) {
        LayoutGroup newSection = new LayoutGroup(getFrameSize(), depth, getMargins());
        getSections().addItem(newSection);
        return layoutInSection(newSection, shape);
    }

    /**
     * Works on a copy shifted up by the section depth, so the shape is measured in section-local
     * coordinates. Free space is frame height minus top and bottom padding minus the copy's scale.
     * For example, height 800, padding 50 and 50 and scale 750 give -50, and a copy of height 750
     * is then offered 700 in createFrame.
     */
    private ShapeTransform3 layoutInSection(LayoutGroup section, ShapeTransform3 shape) {
        ShapeTransform3 copy = shape.copy();
        copy.translate(new FloatPoint(0, -1f * section.getDepth()));
        float remainingSize = getFrameSize().getHeight() - section.getPadding().bottom - section.getPadding().top - copy.getScale();
        if (remainingSize < 0) {
            ShapeTransform3 overflow = createFrame(copy.getSize().getHeight() + remainingSize, section, copy);
            // Overflow is shifted back down by the section depth, so the next section is chosen by
            // its absolute depth. In this case the copy itself is not positioned.
            if (overflow != null) {
                overflow.translate(new FloatPoint(0, section.getDepth()));
                return overflow;
            }
        }
        // Reached when the shape fits, or when createFrame returns no overflow.
        positionElement(section, copy);
        return null;
    }

    /**
     * The depth argument fills the first slot of the margin rectangle in place of pageMargins' own
     * top. TextBoxPlacer passes the top margin in that slot.
     */
    private static List<LayoutGroup> createInitialSections(SizeF2 pageSize, RectangleF2 pageMargins, float depth) {
        List<LayoutGroup> result = new List<LayoutGroup>();
        result.add(new LayoutGroup(pageSize.copy(), 0, new RectangleF2(depth, pageMargins.left, pageMargins.right, pageMargins.bottom)));
        return result;
    }
}
