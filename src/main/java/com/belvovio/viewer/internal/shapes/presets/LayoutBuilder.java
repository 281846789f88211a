/*
 * Stacks ItemLayout children top to bottom. Each child's origin is the running offset. The
 * builder's extent is the widest child by the total stacked height. computeSize builds a new
 * ItemLayout from the RenderOptions insets, falling back to fixed values when an inset is absent.
 */
package com.belvovio.viewer.internal.shapes.presets;

final class LayoutBuilder extends GroupShape {
    private final RenderOptions source;
    /**
     * offset is the sum of the heights of all children added through add, and is the y of the next
     * child.
     */
    private double offset;
    private final TextBodyProperties guide;
    /**
     * maxExtent is the widest child width, recomputed on every add.
     */
    private double maxExtent;

    public LayoutBuilder(RenderOptions context, TextBodyProperties guide) {
        this.source = context;
        this.guide = guide;
        this.offset = 0.0;
        this.maxExtent = 0.0;
    }

    @Override
    public Dimensions getExtent() {
        return new Dimensions(this.maxExtent, this.offset);
    }

    public final ItemLayout computeSize() {
        // divisor is the transform count plus one, or 1 with no transform. It only scales the
        // default padding: for a count of 2 it is 3, giving 347663 * 3 = 1042989.
        int divisor = source.getTransform() != null ? source.getTransform().getCount() + 1 : 1;
        double paddingReceived = source.getLeftInset() != null ? source.getLeftInset().getWidth() : 347663 * divisor;
        double spacingReceived = source.getRightInset() != null ? source.getRightInset().getWidth() : 0.0;
        double y;

        if (getChildCount() == 0) {
            // The clipping-based or -342900.0 value is used only for the first item. Once any
            // child exists, y is 0.0.
            y = source.getClipping() != null ? source.getClipping().getWidth() : -342900.0;
        } else {
            y = 0.0;
        }

        return new ItemLayout(y, paddingReceived, spacingReceived);
    }

    public final void add(ItemLayout s) {
        // The origin is set before offset grows, so the first child sits at y 0. With heights 100
        // then 50, the second child sits at 100 and offset ends at 150.
        s.setOrigin(new Size2(0.0, this.offset));
        addChild(s);
        this.offset += s.getExtent().getHeight();
        updateMaxExtent();
    }

    private void updateMaxExtent() {
        // Resetting to 0.0 before the scan means children whose widths are all zero or negative
        // leave maxExtent at 0.0.
        this.maxExtent = 0.0;

        for (ShapeOrigin child : getChildren()) {
            if (child.getExtent().getWidth() > this.maxExtent) {
                this.maxExtent = child.getExtent().getWidth();
            }
        }

    }
}
