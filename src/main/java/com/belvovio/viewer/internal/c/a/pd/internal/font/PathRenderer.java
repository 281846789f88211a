/*
 * Draws shapes by turning a drawing object's elements into a GraphicsPath through the charset
 * resolver from FontServiceLocator. It transforms that path, then replays its segments into the
 * render context when the context is a PathVisitor. drawShape and drawShapeCopy differ only in
 * whether the elements are cloned first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public class PathRenderer extends AbstractRenderer {
    public PathRenderer(PathVisitor operationsVisitor) {
        super(operationsVisitor);
    }

    void drawShape(final AffineMatrix2 transformationMatrix, final DrawingObject object, final RenderContext context) {
        drawPath(FontServiceLocator.getInstance().getCharsetResolver().createPath(object.getElements()), transformationMatrix, context);
    }

    void drawShapeCopy(final AffineMatrix2 transformationMatrix, final DrawingObject object, final RenderContext context) {
        // Clones the element block before createPath, so the path is built from a copy rather than
        // from the object's own block.
        drawPath(FontServiceLocator.getInstance().getCharsetResolver().createPath((Block) object.getElements().clone()), transformationMatrix, context);
    }

    private void drawPath(GraphicsPath path, final AffineMatrix2 transformationMatrix, final RenderContext context) {
        path.transform(transformationMatrix);
        // The translation components E and F are applied as a separate step after transform.
        path.translate(transformationMatrix.getE(), transformationMatrix.getF());

        PathVisitor pathVisitor;
        // A context that is not a PathVisitor receives nothing, although the path has already been
        // built and transformed.
        if ((pathVisitor = TypeHelper.as(context, PathVisitor.class)) == null) {
            return;
        }
        // Segment types are tested in the order OffsetPoint, Point2, AffineMatrix3, Point3. The
        // first match picks the visit overload, Point3 calls visitEnd, and segments of any other
        // type are skipped.
        for (PathSegment pathSegment : path.getSegments().getElements()) {
            OffsetPoint offsetPoint;
            if ((offsetPoint = TypeHelper.as(pathSegment, OffsetPoint.class)) != null) {
                pathVisitor.visit(offsetPoint);
            } else {
                Point2 point2;
                if ((point2 = TypeHelper.as(pathSegment, Point2.class)) != null) {
                    pathVisitor.visit(point2);
                } else {
                    AffineMatrix3 affineMatrix3;
                    if ((affineMatrix3 = TypeHelper.as(pathSegment, AffineMatrix3.class)) != null) {
                        pathVisitor.visit(affineMatrix3);
                    } else {
                        if (pathSegment instanceof Point3) {
                            pathVisitor.visitEnd();
                        }
                    }
                }
            }
        }
    }
}
