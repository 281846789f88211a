/*
 * Builds a 32-pointed star clip path inside a rectangle. The path alternates between points on the
 * ellipse inscribed in the rectangle and points on a smaller inner ellipse, whose size comes from
 * the shape's first adjust value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CircleGeometry extends FrameElement
{
    CircleGeometry(DrawingCanvas canvas, float x, float y, Style style)
    {
        super( canvas, x, y, style );
    }

    @Override
    PathBuilder newClip( RectangleF2 rt )
    {
        float x = rt.getX();
        float y = rt.getY();
        float width = rt.getWidth();
        float height = rt.getHeight();

        float ry = 0.0f;

        // Get custom adj
        if (super.shape.geometry.adjustValues.size() > 0)
            ry = height / 2f * (1f - UnitConverter.toFloat( ((AdjustValue) super.shape.geometry.adjustValues.get( 0 )).getValue() ) / 10800f);
        else
            ry = height / 2f * 0.77083333f;

        // Inner height
        float h = height - 2 * (rt.getHeight() / 2 - ry);
        // h works out to 2 * ry, and scaling w by the same ratio keeps the inner ellipse the shape
        // of the outer one. An adjust value of 0 gives h = height, which puts inner and outer
        // points on one ellipse.
        float w = h * width / height;

        PathBuilder clipPath = new PathBuilder();

        PointF2[] points = new PointF2[3];
        // 32 steps of 11.25 degrees cover a full turn. Each step adds two lines: out to the inner
        // point half a step along, then back to the next outer point. Sine is negated so angles
        // run counter-clockwise on a y-down canvas, and coordinates are truncated to whole units.
        for (int i = 0; i < 32; ++i)
        {
            points[0] = new PointF2( (int) (x + width / 2 + Math.cos( AngleUtils.toRadians( 11.25 * i ) ) * width / 2d),
                    (int) (y + height / 2 + (-Math.sin( AngleUtils.toRadians( 11.25 * i ) ) * height / 2d)) );
            points[2] = new PointF2( (int) (x + width / 2 + Math.cos( AngleUtils.toRadians( 11.25 * (i + 1) ) ) * width / 2d),
                    (int) (y + height / 2 + (-Math.sin( AngleUtils.toRadians( 11.25 * (i + 1) ) ) * height / 2d)) );
            points[1] = new PointF2( (int) (x + width / 2 + Math.cos( AngleUtils.toRadians( (11.25 * i) + 5.625 ) ) * w / 2d),
                    (int) (y + height / 2 + (-Math.sin( AngleUtils.toRadians( (11.25 * i) + 5.625 ) ) * h / 2d)) );
            clipPath.addLine( points[0], points[1] );
            clipPath.addLine( points[1], points[2] );
        }

        return clipPath;
    }

}
