package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.c.a.s.c.path.ArrowHeadStyle;
import com.belvovio.viewer.internal.shared.common.system.drawing.drawing2d.Comparison;
import com.belvovio.viewer.internal.shared.common.system.drawing.strokes.ExtendedStroke;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Picks one stroke factory per class load. All stroke creation in this class goes through impl.
 */
final class StrokeDispatcher
{

    static StrokeFactory impl;

    static
    {
        // If instantiating ExtendedStroke with no arguments throws an Exception, every stroke
        // becomes a plain BasicStroke.
        try
        {
            ExtendedStroke.class.newInstance();
            impl = new ExtendedStrokeFactory();
        }
        catch (Exception e)
        {
            impl = new BasicStrokeFactory();
        }
    }

    // cap codes that require the extended stroke
    private static boolean needsFallback(int code)
    {
        // Any start or end cap in this set makes ExtendedStrokeFactory.create skip the BasicStroke
        // shortcut.
        return (code == 20) ||
                (code == 19) ||
                (code == 18) ||
                (code == 17) ||
                (code == 3) ||
                (code == 1) ||
                (code == 2);
    }

    public static Stroke createStroke(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, int strokeHints, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation, Graphics2 graphics)
    {
        return impl.create(width, startCap, endCap, lineJoin, miterLimit, dash, dashOffset, strokeHints, modelTransform, outputTransform, requiredSegmentation, graphics);
    }

    public static Stroke createStrokeSimple(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation)
    {
        return impl.createSimple(width, startCap, endCap, lineJoin, miterLimit, dash, dashOffset, modelTransform, outputTransform, requiredSegmentation);
    }

    static final class BasicStrokeFactory implements StrokeFactory
    {
        /**
         * Creates a new BasicStroke object from the width, end cap, line join,
         * miter limit and dash settings; the other arguments are ignored.
         *
         * @return Returns a new BasicStroke object.
         */
        @Override
        public Stroke create(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, int strokeHints, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation, Graphics2 g2d)
        {
            // Only width, end cap, join, miter limit and dash are used. The start cap, hints,
            // transforms, segmentation and graphics are dropped, and the miter limit passes
            // through unscaled.
            return new BasicStroke(width, ArrowHeadStyle.mirrorAnchor(endCap), Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset);
        }

        @Override
        public Stroke createSimple(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation)
        {
            // Delegates with hints 0 and no graphics context.
            return this.create(width, startCap, endCap, lineJoin, miterLimit, dash, dashOffset, 0, modelTransform, outputTransform, requiredSegmentation, null);
        }
    }

    static final class ExtendedStrokeFactory implements StrokeFactory
    {
        /**
         * Creates a BasicStroke when no hints, dashes, segmentation, transforms or special caps
         * are involved; otherwise creates an ExtendedStroke, falling back to a BasicStroke on failure.
         *
         * @return Returns a new Stroke object.
         */
        @Override
        public Stroke create(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, int strokeHints, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation, Graphics2 g2d)
        {
            // The shortcut applies only with no hints, fewer than two dash entries, no
            // segmentation, identity or absent transforms, and no cap from needsFallback.
            if (strokeHints == 0 &&
                    (dash == null || dash.length < 2) &&
                    requiredSegmentation == 0 &&
                    (outputTransform == null || outputTransform.isIdentity()) &&
                    (modelTransform == null || modelTransform.isIdentity()) &&
                    !StrokeDispatcher.needsFallback(startCap) &&
                    !StrokeDispatcher.needsFallback(endCap))
            {
                // Rescaling happens only on this path. For example, 10 becomes 17.201 and 1
                // becomes 1.001, so a limit of at least 1 stays at least 1.
                miterLimit = miterLimit * 1.8f - 0.799f;
                return new BasicStroke(width, ArrowHeadStyle.mirrorAnchor(endCap), Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset);
            }

            try
            {
                // The ExtendedStroke receives both caps and the miter limit unscaled.
                return new ExtendedStroke(width, startCap, endCap, Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset, strokeHints, modelTransform, outputTransform, requiredSegmentation, g2d);
            }
            catch (Exception e)
            {
                // After logging, the fallback loses the start cap and extras and keeps the
                // unscaled miter limit.
                Diagnostics.logExceptionDefault(e);
                return new BasicStroke(width, ArrowHeadStyle.mirrorAnchor(endCap), Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset);
            }
        }

        @Override
        public Stroke createSimple(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation)
        {
            try
            {
                // Unlike create, this always attempts an ExtendedStroke, even for simple
                // arguments.
                return new ExtendedStroke(width, startCap, endCap, Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset, modelTransform, outputTransform, requiredSegmentation);
            }
            catch (Exception e)
            {
                Diagnostics.logExceptionDefault(e);
                return new BasicStroke(width, ArrowHeadStyle.mirrorAnchor(endCap), Comparison.toJoinStyle(lineJoin), miterLimit, dash, dashOffset);
            }
        }
    }

    /**
     * Cap and join arguments are raw codes; implementations convert them.
     */
    interface StrokeFactory
    {

        /**
         * Creates a new Stroke object.
         *
         * @param width                The width of stroke.
         * @param startCap             The start line cap code.
         * @param endCap               The end line cap code.
         * @param lineJoin             The line join code.
         * @param miterLimit           The miter limit of stroke.
         * @param dash                 The dash pattern for stroke.
         * @param dashOffset           The dash offset for stroke.
         * @param strokeHints          The hints for stroke.
         * @param modelTransform       The model transform.
         * @param outputTransform      The output transform.
         * @param requiredSegmentation The required segmentation.
         * @param g2d                  The drawing context.
         * @return Returns a new Stroke object.
         */
        Stroke create(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, int strokeHints, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation, Graphics2 g2d);

        Stroke createSimple(float width, int startCap, int endCap, int lineJoin, float miterLimit, float[] dash, float dashOffset, AffineTransform modelTransform, AffineTransform outputTransform, int requiredSegmentation);
    }

}
