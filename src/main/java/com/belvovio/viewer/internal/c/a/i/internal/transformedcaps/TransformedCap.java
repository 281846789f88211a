/*
 * Draws a custom cap by writing the pen's cap fill path straight into the target sink. Each point
 * is moved and turned by TransformedCapBase's mapping and sized by a scale that ScaleCalculator
 * derives from the path. Unlike OutlinedCap, there is no stroking and no minimum-width check.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transformedcaps;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.awt.graphics.internal.scaling.ScaleCalculator;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

import java.awt.geom.AffineTransform;

/**
 * This line capping draws the fill path of the cap, moved and scaled
 * to the line end, using ordinary transformations without any stroking.
 */
public class TransformedCap extends TransformedCapBase
{
    private final ScaleCalculator transform;

    /**
     * target is the line's pen. It is both the base class's source of start and end paths and,
     * together with the context transform, the input to the scale calculation.
     */
    public TransformedCap(AffineTransform context, ScaledStyle target)
    {
        super(target);

        this.transform = new ScaleCalculator(context, target);
    }

    @Override
    protected void drawCap(PathSink target, FillStrokePath path, float centerx, float centery, float x, float y)
    {
        // Scaling (x,y) before the mapping means that a scale of 2 doubles every point's distance
        // from the line end point.
        float scale = this.transform.calculateScale(path);

        drawPath(path.getFillPath(), target, centerx, centery, scale * x, scale * y);
    }

    private void drawPath(GraphicsPath source, final PathSink target, final float centerx, final float centery, final float x, final float y)
    {
        // Segments are forwarded to target one call each, in path order. end forwards nothing, so
        // this sink never passes an end call on to target, and target can keep receiving the
        // line's segments after the cap.
        PathWriter.writeShape(source, new PathSink()
        {
            @Override
            public void moveTo(float ax, float ay)
            {
                target.moveTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay));
            }

            @Override
            public void lineTo(float ax, float ay)
            {
                target.lineTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay));
            }

            @Override
            public void quadTo(float ax, float ay, float cx, float cy)
            {
                target.quadTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay), transformX(centerx, x, y, cx, cy), transformY(centery, x, y, cx, cy));
            }

            @Override
            public void curveTo(float ax, float ay, float bx, float by, float cx, float cy)
            {
                target.curveTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay), transformX(centerx, x, y, bx, by), transformY(centery, x, y, bx, by), transformX(centerx, x, y, cx, cy), transformY(centery, x, y, cx, cy));
            }

            @Override
            public void close()
            {
                target.close();
            }

            @Override
            public void end()
            {

            }
        });
    }
}
