/*
 * Describes a line element and draws it as one diagonal across a given rectangle. The slope
 * attribute picks the diagonal, and an optional edge child supplies visibility, thickness and
 * color; drawLine builds a path holding a single line figure and adds it to the canvas.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class LineElement extends ElementContainer {

    public LineElement() {
        ElementAttributeFactory.createObjectAttribute(this, "hand", TypeHelper.box(EnumLookup.ZoomKind.even));
        // The default slope '\\' selects the right-top to left-bottom diagonal in drawLine.
        ElementAttributeFactory.createCharAttribute(this, "slope", '\\');
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    ContentElement2 newElement() {
        return new LineElement();
    }

    static String getNodeName() {
        return "line";
    }

    @Override
    String getElementName() {
        return getNodeName();
    }

    @Override
    String[] getChildNames() {
        return new String[]{Edge.edgeName()};
    }

    /**
     * offset and bounds give the rectangle in unscaled units; scaleFactor is applied through the
     * path matrix.
     */
    void drawLine(Canvas2 canvas, PointF2 offset, SizeF2 bounds, float scaleFactor) {
        Edge edge = TypeHelper.asType(getChildByName(Edge.edgeName()), Edge.class);

        // A hidden, inactive or invisible edge suppresses the line entirely; without an edge child
        // the line is drawn with the defaults below.
        if (edge != null && (edge.getPresence().equals(EnumLookup.VisibilityState.hidden) || edge.getPresence().equals(EnumLookup.VisibilityState.inactive) || edge.getPresence().equals(EnumLookup.VisibilityState.invisible))) {
            return;
        }

        DrColor color = DrColor.BLACK;
        float thickness = 0.75f;

        if (edge != null) {
            thickness = edge.getThickness();
            ColorElement ce = TypeHelper.asType(edge.getChildByName(ColorElement.getNodeName()), ColorElement.class);
            // The color child is used only when isColorSpaceEmpty() returns true; otherwise the
            // line stays black.
            if (ce != null && ce.isColorSpaceEmpty()) {
                color = ce.toColor();
            }
        }

        Path2 path = new Path2(new Pen(color, thickness));
        // A scale factor of 0 leaves the path without a matrix, so coordinates stay unscaled; any
        // other value scales them through a new matrix.
        if (!FloatHelper.areEqual(scaleFactor, 0.0f)) {
            path.setMatrix(new Matrix2());
            path.getMatrix().setScale(scaleFactor);
        }

        PathFigure2 figure = new PathFigure2();
        path.addNode((ApsNode) figure);

        // Only the character '/' counts as sloping up; any other slope value takes the else
        // branch.
        boolean slopeUp = TypeHelper.convert(getProperty("slope").getValue(), char.class) == '/';
        Rectangle2 rc = new Rectangle2(offset.getX(), offset.getY(), bounds.getWidth(), bounds.getHeight());
        // The left-top to right-bottom diagonal needs slope '/'.
        // Example: offset (10,20) with size 30x40 gives (10,20) to (40,60). Otherwise the line
        // runs right-top to left-bottom.
        if (slopeUp) {
            figure.addLine(new PointF2(rc.getLeft(), rc.getTop()), new PointF2(rc.getRight(), rc.getBottom()));
        } else {
            figure.addLine(new PointF2(rc.getRight(), rc.getTop()), new PointF2(rc.getLeft(), rc.getBottom()));
        }

        canvas.addNode((ApsNode) path);
    }
}
