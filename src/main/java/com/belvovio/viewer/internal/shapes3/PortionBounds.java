package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

// A class to compute text portion bounds.
class PortionBounds implements BoundsProvider {
    // The target text portion.
    public final TextPortion portion;

    /**
     * Throws when the portion is null.
     */
    public PortionBounds(TextPortion portion) {
        if (portion == null) {
            throw new ArgumentNullException3("portion");
        }

        this.portion = portion;
    }

    @Override
    public final RectangleF2 computeBounds(boolean perFrame) {
        // Layout uses the text frame of the portion's owner paragraph.
        TextFrame frame = portion.getTextFrame().getOwnerParagraph().getTextFrame();
        PageRenderer5 pageProvider = frame.textProvider;

        // Prepare resources for the text rendering.
        Copyable source = TypeUtil.cast(frame, Copyable.class);
        // The copy is only checked for its type and cell size; the text is laid out through the
        // original frame's provider.
        Copyable copy = source.copy();

        // The bounds provider.
        BoundingBox boxInfo = new BoundingBox();

        if (TypeUtil.isInstance(copy, TableCell.class)) {
            // A table cell limits the available width to the cell width less its margins.
            TableCell aCell = TypeUtil.cast(copy, TableCell.class);
            // For example, a cell 100 wide with left and right margins of 5 leaves 90. The height
            // passed is 0.
            float maxCellWidth =
                    (float) (aCell.getWidth() - aCell.getMarginLeft() - aCell.getMarginRight());
            PointF2 aAvailableSize = new PointF2(maxCellWidth, 0);

            pageProvider.applyFont(aAvailableSize, null);

            // Table cells ignore perFrame and always lay out with false.
            pageProvider.createParagraph(portion, false).copyBoundsTo(boxInfo);
        } else {
            ShapeLayoutHelper.resetBounds(pageProvider);

            // Compute the text bounds.
            pageProvider.createParagraph(portion, perFrame).copyBoundsTo(boxInfo);
        }

        // The text bounds are offset by the frame margins.
        IMargin marginProvider = frame.getLayout().getMargins();

        float marginLeft = (float) marginProvider.getMarginLeft();
        float marginTop = (float) marginProvider.getMarginTop();

        // Only the start point is shifted by the left and top frame margins; the end point is
        // passed unchanged.
        return new RectangleF2(boxInfo.startPoint.X + marginLeft, boxInfo.startPoint.Y + marginTop, boxInfo.endPoint.X, boxInfo.endPoint.Y);
    }

    @Override
    public final RectangleF2 getDefaultBounds() {
        return computeBounds(false);
    }
}
