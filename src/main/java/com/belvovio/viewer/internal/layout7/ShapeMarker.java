/*
 * Builds an SVG marker from a marker element and places copies of it at a path's start or end.
 * create reads the marker attributes, renders the element's content once into markerShape, and
 * resolves size and scale from the viewport or the shape bounds. startMarker and endMarker then
 * build a new shape per vertex, rotating, scaling and moving it so the reference point lands on
 * that vertex. Points are packed into longs, with the low 32 bits holding x as float bits and
 * GeometryMath.coordinateOf reading y.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.core.engine.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.engine.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ShapeMarker
{
    static ShapeMarker create(SvgRenderContext renderContext, SvgElement element) throws Exception
    {
        ShapeMarker result = new ShapeMarker();

        // Absent attributes keep the field defaults: markerUnits strokeWidth, reference point 0,0
        // and a 3 by 3 size.
        String markerUnits = element.getAttribute("markerUnits");
        if (StringUtils.hasText(markerUnits))
            result.markerUnits = markerUnits;

        result.refX = SvgStyleUtils.getFloatAttribute(renderContext, element, "refX", (float) result.refX);
        result.refY = SvgStyleUtils.getFloatAttribute(renderContext, element, "refY", (float) result.refY);
        result.markerWidth = SvgStyleUtils.getFloatAttribute(renderContext, element, "markerWidth", (float) result.markerWidth);
        result.markerHeight = SvgStyleUtils.getFloatAttribute(renderContext, element, "markerHeight", (float) result.markerHeight);

        element.setOriginX(result.markerWidth);
        element.setScaleX(result.markerWidth);
        element.setExtentX(result.markerHeight);
        element.setScaleY(result.markerHeight);

        if (element.hasAttribute("orient"))
        {
            String orient = element.getAttribute("orient");
            // The value auto (index 0) and auto-start-reverse (index 1) turn on automatic
            // rotation. Any other value, including one not in the list, is parsed as an angle in
            // degrees.
            switch (orientValues.indexOf(orient))
            {
                case 0:
                    result.autoOrient = true;
                    break;
                case 1:
                    result.autoStartReverse = true;
                    break;
                default:
                    result.orientAngle = IntFormatter.parseDouble(orient);
                    break;
            }
        }

        // get shape format of SVG.
        renderContext.pushDocument(false);
        // The render is bracketed by pushDocument and popDocument, which must stay paired.
        result.markerShape = SvgElementRenderer.renderElement(renderContext, element);
        renderContext.popDocument();

        applyViewBox(element, result);

        return result;
    }

    private static void applyViewBox(SvgElement element, ShapeMarker pWidthHeight) throws Exception
    {
        // A size equal to 3, the field default, counts as unset, so an explicit markerWidth of 3
        // is also replaced.
        if (element.hasViewport())
        {
            FloatRect viewport = element.getViewport();

            // Reset the transform of the marker shape; sizes come from the viewport.
            pWidthHeight.markerShape.setTransform(new Matrix3());

            // Apply viewport width and height
            if (DoubleComparer.areEqual(pWidthHeight.markerWidth, 3.0))
                pWidthHeight.markerWidth = viewport.getRight();
            if (DoubleComparer.areEqual(pWidthHeight.markerHeight, 3.0))
                pWidthHeight.markerHeight = viewport.getBottom();

            // Marker size differing from the viewport is kept as a scale.
            if (!DoubleComparer.areEqual(pWidthHeight.markerWidth, viewport.getRight())
                    || !DoubleComparer.areEqual(pWidthHeight.markerHeight, viewport.getBottom()))
            {
                // For example, markerWidth 10 with a viewport right of 5 gives scaleX 2.
                pWidthHeight.scaleX = (float)(pWidthHeight.markerWidth / viewport.getRight());
                pWidthHeight.scaleY = (float)(pWidthHeight.markerHeight / viewport.getBottom());
            }
        } else
        {
            // Without a viewport the scale stays 1, and only an unset size is taken from the shape
            // bounds.
            BoundsRect SVGBounds = SvgStyleUtils.readDocument(pWidthHeight.markerShape);

            // Without a viewport, the default 3x3 size is replaced by the shape bounds.
            if (DoubleComparer.areEqual(pWidthHeight.markerWidth, 3.0))
                pWidthHeight.markerWidth = SVGBounds.getWidth();
            if (DoubleComparer.areEqual(pWidthHeight.markerHeight, 3.0))
                pWidthHeight.markerHeight = SVGBounds.getHeight();
        }
    }

    final DrawingShape startMarker(long prevPoint, long startPoint, float width)
    {
        return buildMarker(prevPoint, startPoint, width, false);
    }

    final DrawingShape endMarker(long endPoint, long nextPoint, float width)
    {
        return buildMarker(endPoint, nextPoint, width, true);
    }

    private DrawingShape buildMarker(long prevPoint, long startPoint, float width, boolean isEndMarker)
    {
        // The fixed orient angle is used unless auto or auto-start-reverse asked for the direction
        // of the path segment.
        double angle = orientAngle;
        if (autoOrient || autoStartReverse)
        {
            double a;
            // endMarker passes the end point as prevPoint and the next point as startPoint. The
            // end angle therefore runs from the next point back to the end point, while the start
            // angle runs from the previous point to the start point. For example, a previous point
            // of 0,0 and a start of 1,1 give atan2(1, 1), which is 45 degrees.
            if (isEndMarker)
                a = Math.atan2(GeometryMath.coordinateOf(prevPoint) - GeometryMath.coordinateOf(startPoint), Float.intBitsToFloat((int) prevPoint) - Float.intBitsToFloat((int) startPoint));
            else
                a = Math.atan2(GeometryMath.coordinateOf(startPoint) - GeometryMath.coordinateOf(prevPoint), Float.intBitsToFloat((int) startPoint) - Float.intBitsToFloat((int) prevPoint));
            angle = DoubleComparer.toDegrees(a);
        }
        // Only auto, not auto-start-reverse, adds 180 degrees at the end marker.
        if (autoOrient && isEndMarker)
        {
            angle += 180;
        }

        DrawingShape newShape = new DrawingShape();
        newShape.setTransform(new Matrix3());

        // If markerUnits is strokeWidth, the scale is multiplied by the stroke width.
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        // For example, a scale of 1 and a stroke width converting to 2 pixels gives a scale of 2
        // in both directions.
        if ("strokeWidth".equals(markerUnits))
        {
            float strokeWidth = (float) UnitConverter.pointToPixel(width);
            scaleX *= strokeWidth;
            scaleY *= strokeWidth;
        }

        // Calculate according to refX, refY and rotation angle.
        long refPoint = GeometryMath.packPoint((float) refX * scaleX, (float) refY * scaleY);

        // The shape rotates about the scaled reference point, so that point stays fixed while the
        // marker turns.
        newShape.getMatrix().rotate((float) angle, refPoint, 0);

        // Scale uniformly by the smaller factor.
        newShape.getMatrix().scale(Math.min(scaleX, scaleY), 0);

        // The refpoint should be at the begin or end of the stroke of the shape.
        if (isEndMarker)
        {
            // The translation is the vertex minus the reference point, so the reference point
            // lands on the vertex. For an end marker the vertex is the prevPoint argument, which
            // endMarker fills with the end point.
            newShape.getMatrix().translate(Float.intBitsToFloat((int) prevPoint) - Float.intBitsToFloat((int) refPoint), GeometryMath.coordinateOf(prevPoint) - GeometryMath.coordinateOf(refPoint), 1);
        } else
        {
            newShape.getMatrix().translate(Float.intBitsToFloat((int) startPoint) - Float.intBitsToFloat((int) refPoint), GeometryMath.coordinateOf(startPoint) - GeometryMath.coordinateOf(refPoint), 1);
        }

        // The original matrix of marker also should be applied.
        newShape.setTransform(markerShape.getTransform());

        return newShape;
    }

    private double refX;
    private double refY;
    /**
     * The value 3 doubles as the unset marker checked by applyViewBox.
     */
    private double markerWidth = 3;
    private double markerHeight = 3;
    private double orientAngle = 0;
    private String markerUnits = "strokeWidth";
    private boolean autoOrient;
    private boolean autoStartReverse;
    private DrawingShape markerShape;

    /**
     * The scale stays 1 unless applyViewBox finds a size that differs from the viewport.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    private static final NameIndex orientValues = new NameIndex("auto", "auto-start-reverse");
}
