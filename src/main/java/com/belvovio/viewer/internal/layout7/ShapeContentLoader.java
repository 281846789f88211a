/*
 * Builds a positioned drawing for one shape. The constructor picks a drawing builder from the
 * shape's fill kind and content type and measures the shape, or its parent for nested content. It
 * then sets the document context, may put a background shading rectangle first in the element
 * list, and positions the drawing at the metrics' inner bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.SolidFill;

public class ShapeContentLoader extends PositionedShape {
    public ShapeContentLoader(ShapeBase2 shape) throws Exception {

        if (shape == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");
        }

        ShapeMetrics metrics;

        if (shape.getFillKind() == 0) {
            // Type-11 content that is not InkML gets a built drawing only when it has a parent
            // shape, measured from that parent; without a parent it gets an empty DrawingShape.
            if (shape.getContent().getShapeType() == 11 && !"application/inkml+xml".equals(((SectionNode) shape.getContent()).getContent().getContentType())) {
                boolean isChart = shape.getParentShape() != null;

                if (isChart) {
                    metrics = new ShapeMetrics(shape.getParentShape());
                } else {
                    metrics = new ShapeMetrics(shape);
                }

                setDrawing(isChart ? ShapeDrawingBuilder.build(metrics) : new DrawingShape());
            } else {
                metrics = new ShapeMetrics(shape);
                setDrawing(DrawingBuilder.build(metrics));
            }
        } else {
            // Runs before the metrics are taken, so any transform applied to the node is already
            // reflected in the measured bounds.
            notifyChartDocument(shape);

            metrics = new ShapeMetrics(shape);
            setDrawing(ShapeDrawingBuilder.build(metrics));
        }

        setContext(shape.getDocument());
        applyChartWorkbook(metrics);
        setPosition(metrics.getInnerBounds());
    }

    private void applyChartWorkbook(ShapeMetrics metrics) {
        DrColor2 backgroundColor = metrics.getShape().getPropertiesMap().getShadingColor();

        // Shading is added only for layout type 0 and a non-empty shading colour; inserting at
        // index 0 makes it draw beneath everything added earlier.
        if (metrics.getShape().getLayoutType() != 0) {
            return;
        }

        if (backgroundColor.isEmpty()) {
            return;
        }

        // Put the background shading behind all other elements.
        DecorationRenderer shading = DecorationRenderer.fromBounds(metrics.getOuterBounds());

        shading.setFill(new SolidFill(backgroundColor));
        getElements().insert(0, shading);
    }

    private static void notifyChartDocument(ShapeBase2 shape) throws Exception {
        ShapeNode5 shapeNode = ArchiveUtil.castOrNull(shape, ShapeNode5.class);

        if (shapeNode == null) {
            return;
        }

        if (shapeNode.getChartContext().isEncrypted()) {
            return;
        }

        if (shapeNode.getSmartArtData() != null && "opendocument.ChartDocument.1".equals(shapeNode.getSmartArtData().getDisplayName())) {
            NodeTransformer transformer = NodeHelper.createTransformer();

            transformer.apply(shapeNode);
        }
    }
}
