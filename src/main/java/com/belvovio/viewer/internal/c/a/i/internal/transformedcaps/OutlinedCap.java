/*
 * Draws a custom cap by placing the pen's cap stroke path at the line end, using the direction and
 * size supplied by TransformedCapBase. It then strokes that path with a pen derived from the
 * line's graphics state and writes every shape of the resulting outline into the target sink. Each
 * call reconfigures the one StrokeSettings instance the cap holds, so calls on the same cap must
 * not overlap. A derived pen whose doubled width is below the minimum width draws nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transformedcaps;

import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.core.api.graphics.internal.outlines.ShapeGroup;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.api.graphics.internal.patterns.Matrix;
import com.belvovio.viewer.internal.core.awt.graphics.internal.scaling.ScaleCalculator;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.StrokeSettings;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.Stroker;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * This line end style strokes the stroke path of the cap, moved and scaled
 * to the line end, and writes the resulting outline as shapes.
 */
public class OutlinedCap extends TransformedCapBase
{
    /**
     * This object is reused for every cap. drawCap overwrites its shape, pen, transform and closed
     * flag before each stroke, so after the first call the pen it holds is the ScaledStyle set
     * there.
     */
    private final StrokeSettings context;
    private final ScaleCalculator transform;

    public OutlinedCap(StrokeSettings context)
    {
        super(context.getPen());

        // A new StrokeSettings is built from the one passed in, so the setters in drawCap act on
        // this object and not on the caller's.
        this.context = new StrokeSettings(context);
        this.transform = new ScaleCalculator(context.getTransform(), context.getPen());
    }

    @Override
    protected void drawCap(PathSink target, FillStrokePath path, float centerx, float centery, float x, float y)
    {
        //build the pen used to stroke the cap path
        Pen source = buildState(path);

        // If the line width is smaller than width threshold,
        if ((2f * source.getWidth()) < this.target.getMinWidth())
        {
            //no painting is done
            return;
        }

        // Multiplying (x,y) by this scale before the mapping turns the stroke path along (x,y) and
        // enlarges it by scale times that vector's length.
        float scale = this.transform.calculateScale(path);

        GraphicsPath xpath = GraphicsPath.fromShape(
            toShape(path.getStrokePath(), centerx, centery, scale * x, scale * y));

        context.setShape(xpath);
        context.setPen(new ScaledStyle(source, context.getPen().getMinWidth()));
        // The points are already placed at the line end, so the stroke uses an identity transform,
        // and the closed flag is cleared for this outline.
        context.setTransform(Matrix.IDENTITY.toAffineTransform());
        context.setClosed(false);

        // Each outline group holds three shapes, and all three of every group are written to
        // target in that order.
        ShapeGroup[] trims = new Stroker(context).getOutline().getGroups();

        for (final ShapeGroup e : trims)
        {
            PathWriter.writeShape(e.first, target);
            PathWriter.writeShape(e.second, target);
            PathWriter.writeShape(e.third, target);
        }
    }

    private Pen buildState(FillStrokePath path)
    {
        // The derived pen starts from the base state of the line's graphics state, not from the
        // line pen's own settings.
        Pen inner = new Pen(this.target.getGraphicsState().getBaseState());

        AffineTransform xform = this.target.getGraphicsState().getMatrix().toAffineTransform();
        {
            double scalex = Math.abs(xform.getScaleX());
            double scaley = Math.abs(xform.getScaleY());
            double skewx = Math.abs(xform.getShearX());
            double skewy = Math.abs(xform.getShearY());

            // Each absolute scale factor below 1 is replaced by its reciprocal, so both diagonal
            // entries are at least 1 and translation is dropped; for example, 0.5 becomes 2 while
            // 3 stays 3.
            inner.setMatrix(Matrix.of(new AffineTransform(
                scalex < 1 ? 1 / scalex : scalex, 0, 0,
                scaley < 1 ? 1 / scaley : scaley, 0, 0)));

            // The width is replaced by the original line width times the path's flatness only when
            // neither factor was inverted; otherwise the base state's width stays. For example,
            // width 2 with flatness 1.5 gives 3.
            if (scalex >= 1 && scaley >= 1)
            {
                //scale the needed stroke
                inner.setWidth(target.getOriginalWidth() * path.getFlatness());
            }
        }

        inner.setLineJoin(path.getLineJoin());
        {
            // readOffset fills these one-element arrays as out parameters, and their single values
            // become the pen offsets.
            int[] offsetx = new int[1], offsety = new int[1];
            path.readOffset(offsetx, offsety);

            inner.setOffsetX(offsetx[0]);
            inner.setOffsetY(offsety[0]);
        }

        return inner;
    }

    //perform the needed translation and scaling
    private Shape toShape(GraphicsPath path, final float centerx, final float centery, final float x, final float y)
    {
        final PathBuilder builder = new PathBuilder();

        // Every point, control points included, goes through transformX and transformY into the
        // builder. end adds nothing, so the returned shape holds only the collected segments.
        PathWriter.writeShape(path, new PathSink()
        {
            @Override
            public void moveTo(float ax, float ay)
            {
                builder.moveTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay));
            }

            @Override
            public void lineTo(float ax, float ay)
            {
                builder.lineTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay));
            }

            @Override
            public void quadTo(float ax, float ay, float cx, float cy)
            {
                builder.quadTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay), transformX(centerx, x, y, cx, cy), transformY(centery, x, y, cx, cy));
            }

            @Override
            public void curveTo(float ax, float ay, float bx, float by, float cx, float cy)
            {
                builder.curveTo(transformX(centerx, x, y, ax, ay), transformY(centery, x, y, ax, ay), transformX(centerx, x, y, bx, by), transformY(centery, x, y, bx, by), transformX(centerx, x, y, cx, cy), transformY(centery, x, y, cx, cy));
            }

            @Override
            public void close()
            {
                builder.close();
            }

            @Override
            public void end()
            {

            }
        });

        return builder.getShape();
    }
}
