/*
 * Supplies a paragraph's bounding rectangle. The constructor rejects a null paragraph. getBounds
 * reads the paragraph's parent frame and text provider, then takes one of two paths depending on
 * whether a copy of the frame is a table cell. Both paths lay out the paragraph through the
 * provider. The cell path offsets the result by the frame's margins; the other path offsets it by
 * margins derived from a rotation matrix and mirrors the result on negative scales.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.core.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class ParagraphBoundsProvider implements SettingsProvider {
    public final Paragraph2 paragraph;

    public ParagraphBoundsProvider(Paragraph2 paragraph) {
        if (paragraph == null) {
            throw new ArgumentNullException3("paragraph");
        }
        this.paragraph = paragraph;
    }

    @Override
    public final RectangleF2 getBounds() {
        TextFrame frame = paragraph.getParentCollection().getFrame();
        PageRenderer5 textProvider = frame.textProvider;
        // The frame is copied twice, once for the type test and once for the cast.
        if (TypeUtil.isInstance(TypeUtil.cast(frame, Copyable.class).copy(), TableCell.class)) {
            TableCell frameCopy = TypeUtil.cast(TypeUtil.cast(frame, Copyable.class).copy(), TableCell.class);
            // Layout width is the cell width minus its left and right margins; for example, 200 -
            // 10 - 10 gives 180.
            textProvider.applyFont(new PointF2((float) (frameCopy.getWidth() - frameCopy.getMarginLeft() - frameCopy.getMarginRight()), 0.0F), null);
            BoundingBox bounds = textProvider.createShape(paragraph).copy();
            IFormatDataSource metrics = frame.getFormat().getTabStops();
            float offsetX = (float) metrics.getMarginLeft();
            float offsetY = (float) metrics.getMarginTop();
            // Only the start point is shifted by the margins; the end point is passed through
            // unchanged as the width and height.
            return new RectangleF2(bounds.startPoint.X + offsetX, bounds.startPoint.Y + offsetY, bounds.endPoint.X, bounds.endPoint.Y);
        } else {
            TableCellFormat format = new TableCellFormat();
            RectangleF2 layoutBounds = new RectangleF2();
            // The single-element arrays act as out parameters for fitShapeToBounds. Their results
            // are copied back into format and layoutBounds.
            TableCellFormat[] formatRef = {format};
            RectangleF2[] boundsRef = {layoutBounds};
            ShapeLayoutHelper.fitShapeToBounds(textProvider, formatRef, boundsRef, null);
            formatRef[0].assign(format);
            boundsRef[0].copyTo(layoutBounds);
            TextFrameFormat frameFormat = frame.frameFormat;
            Bounds frameContainer = frame.getBounds().getRect();
            Matrix2 matrix = ShapeLayoutHelper.computeRotatedPosition(format.toLayoutStyle().toRenderStyle(), layoutBounds.copy(), frameContainer.getRect(), frameFormat.getInheritedAlignment(), frameFormat.getLineSpacing(), frameFormat.getAlignment(), frameFormat.getAlignmentMode());
            PointF2 originalMargins = format.margins.copy();
            // Margins are re-expressed through the matrix as scale * (translate - margin). For
            // example, scale -1, translate 50 and margin 10 give -40.
            originalMargins.X = matrix.getScaleX() * (matrix.getTranslateX() - originalMargins.X);
            originalMargins.Y = matrix.getScaleY() * (matrix.getTranslateY() - originalMargins.Y);
            BoundingBox textBounds = textProvider.createShape(paragraph).copy();
            PointF2 sum = textBounds.startPoint.copy();
            PointF2.sum(sum, originalMargins).copyTo(sum);
            // A negative scale mirrors the position. With X at 30 and an end X of 20, the new X is
            // -50.
            if (matrix.getScaleX() < 0.0f) {
                sum.X = -sum.X - textBounds.endPoint.X;
            }
            if (matrix.getScaleY() < 0.0f) {
                sum.Y = -sum.Y - textBounds.endPoint.Y;
            }
            return new RectangleF2(sum.X, sum.Y, textBounds.endPoint.X, textBounds.endPoint.Y);
        }
    }
}
