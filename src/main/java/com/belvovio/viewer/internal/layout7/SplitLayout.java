/*
 * Lays out children as columns. Each child is laid out, its slot extent is recorded and the line
 * height is updated. Then the minimum width or the column widths are refreshed, unless the metrics
 * have a fixed size. A lone child is centered and keeps the base alignment. With several children,
 * the first gets alignment 3, the second 2, and later ones the base value.
 */
package com.belvovio.viewer.internal.layout7;

final class SplitLayout extends ColumnsLayout {

    SplitLayout(ContextHolder owner, RenderContext context, Paragraph child) {
        super(owner, context, child);
    }

    @Override
    final void layoutAndMeasureChildren() throws Exception {
        for (int i = 0; i < getChildren().size(); i++) {
            LayoutBox3 child = (LayoutBox3) getChildren().get(i);
            child.layout();

            // A lone child records offset 0. Otherwise the child's own width is used.
            float offset = hasSingleChild() ? 0 : child.getBoundingRect().getWidth();
            getMetrics().setSlotExtent(offset, child.getSpanEnd(), i);
            updateLineHeight(child);
        }
        updateExtent();
    }

    @Override
    final float computeOffset(int index, LayoutBox3 child) {
        if (hasSingleChild()) {
            float availableSpace = ((SplitMetrics) getMetrics()).getAvailable();
            float layoutSize = child.getBoundingRect().getWidth();
            // For example, available space 100 and child width 60 give offset 20. A child wider
            // than the space gives 0, not a negative offset.
            return Math.max(0, (availableSpace - layoutSize) / 2);
        } else {
            return super.computeOffset(index, child);
        }
    }

    @Override
    final int alignmentAt(int index) {
        if (hasSingleChild() || index >= 2) {
            return super.alignmentAt(index);
        }
        return index == 0 ? 3 : 2;
    }

    private void updateExtent() {
        if (((SplitMetrics) getMetrics()).isFixedSize()) {
            return;
        }
        if (hasSingleChild()) {
            ((SplitMetrics) getMetrics()).setMinimum(Math.max(((SplitMetrics) getMetrics()).getMinimum(),
                    ((LayoutBox3) getChildren().get(0)).getBoundingRect().getWidth()));
        } else {
            float leftContent = ((LayoutBox3) getChildren().get(0)).getBoundingRect().getWidth();
            float rightContent = ((LayoutBox3) getChildren().get(1)).getBoundingRect().getWidth();
            // The first two column widths are overwritten only when the two contents together
            // reach or exceed the available space. For example, widths 40 and 50 against 100 leave
            // them alone.
            if (leftContent + rightContent < ((SplitMetrics) getMetrics()).getAvailable()) {
                return;
            }
            ((SplitMetrics) getMetrics()).getColumnWidths()[0] = leftContent;
            ((SplitMetrics) getMetrics()).getColumnWidths()[1] = rightContent;
        }
    }

    private boolean hasSingleChild() {
        return getChildren().size() == 1;
    }
}
