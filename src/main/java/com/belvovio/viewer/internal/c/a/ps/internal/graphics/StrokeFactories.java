package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.linestyle.ByteRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.linestyle.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.stroking.AdaptiveResampler;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Creates strokes, using {@link AdaptiveResampler} when it can be instantiated and plain {@link BasicStroke} otherwise.
 */
final class StrokeFactories {

    /**
     * The strategy of creating a stroke.
     */
    interface StrokeFactory {

        /**
         * Creates a stroke.
         *
         * @param width
         *         The line width.
         * @param align
         *         The alignment.
         * @param startCap
         *         The start cap.
         * @param join
         *         The join.
         * @param miterAngle
         *         The miter angle.
         * @param patternOffset
         *         The dash array.
         * @param chain
         *         The dash phase.
         * @param attributes
         *         The stroking attributes.
         * @param transform
         *         The transform.
         * @param inverseTransform
         *         The inverse transform.
         * @param accurateParts
         *         The accurate parts.
         * @param context
         *         The graphics context; may be a null reference.
         * @return {@link AdaptiveResampler} or {@link BasicStroke} depending on this StrokeFactory implementation and input data.
         */
        Stroke createStroke(float width, int align, int startCap, int join, float miterAngle, float[] patternOffset, float chain,
                            int attributes, AffineTransform transform, AffineTransform inverseTransform,
                            int accurateParts, GraphicsContext context);

        /**
         * Creates a stroke.
         *
         * @param width
         *         The line width.
         * @param align
         *         The alignment.
         * @param startCap
         *         The start cap.
         * @param join
         *         The join.
         * @param miterAngle
         *         The miter angle.
         * @param patternOffset
         *         The dash array.
         * @param chain
         *         The dash phase.
         * @param transform
         *         The transform.
         * @param inverseTransform
         *         The inverse transform.
         * @param accurateParts
         *         The accurate parts.
         * @return {@link AdaptiveResampler} or {@link BasicStroke} depending on this StrokeFactory implementation and input data.
         */
        Stroke createStroke(float width, int align, int startCap, int join, float miterAngle, float[] patternOffset, float chain,
                            AffineTransform transform, AffineTransform inverseTransform, int accurateParts);
    }

    /**
     * Creates instances of {@link BasicStroke} and disregards the extra parameters.
     */
    static final class BasicStrokeFactory implements StrokeFactory {
        @Override
        public Stroke createStroke(float width, int align, int startCap,
                                   int join, float miterAngle,
                                   float[] patternOffset, float chain,
                                   int attributes, AffineTransform transform,
                                   AffineTransform inverseTransform,
                                   int accurateParts,
                                   GraphicsContext context) {

            // Only width, cap, join, miter value, dash array and dash phase reach BasicStroke. The
            // miter value is not rescaled as it is in the fast path of AdvancedStrokeFactory.
            // BasicStroke throws IllegalArgumentException for any of these: a negative width, a
            // miter limit under 1 with a miter join, a dash array with a negative entry or no
            // positive entry, or a negative phase with a non-null dash array.
            return new BasicStroke(width, ByteRecord.toCap(startCap), ButtonAppearance.toJoin(join),
                    miterAngle, patternOffset, chain);
        }

        @Override
        public Stroke createStroke(float width, int align, int startCap, int join, float miterAngle,
                                   float[] patternOffset, float chain, AffineTransform transform,
                                   AffineTransform inverseTransform, int accurateParts) {

            // Attributes are fixed to 0 and the context to null. This factory ignores both anyway.
            return createStroke(width, align, startCap, join, miterAngle, patternOffset, chain, 0, transform,
                    inverseTransform, accurateParts, null);
        }

    }

    /**
     * Used when extended stroking attributes are to be applied to the path geometry.
     */
    static final class AdvancedStrokeFactory implements StrokeFactory {

        @Override
        public Stroke createStroke(float width, int align, int startCap,
                                   int join, float miterAngle,
                                   float[] patternOffset, float chain,
                                   int attributes, AffineTransform transform,
                                   AffineTransform inverseTransform,
                                   int accurateParts,
                                   GraphicsContext caller) {
            // should we take all stroking parameters into account or use much faster default functionality offered by BasicStroke?
            boolean basicStroke =
                    attributes == 0 // no stroking attributes are set
                            && (patternOffset == null || patternOffset.length < 2) // no dash array specified
                            && accurateParts == 0 // no accurate parts
                            && (inverseTransform == null || inverseTransform.isIdentity()) // no inverse transform
                            && (transform == null || transform.isIdentity()) // no transform
                            // no extended alignment or cap value
                            && !isExtendedStyle(align) && !isExtendedStyle(startCap);
            // The fast path needs every condition above to hold: zero attributes, zero accurate
            // parts, null or identity transforms, and neither align nor startCap in the extended
            // set. The dash array must be null or have fewer than two entries. A one-entry dash
            // array still takes this path and reaches BasicStroke as is. An empty array must not
            // be passed, since BasicStroke rejects a dash array with no positive entry.
            if (basicStroke) {
                // miter join needs to be rescaled
                return new BasicStroke(width, ByteRecord.toCap(startCap), ButtonAppearance
                        .toJoin(join), miterAngle * 1.800f - .799f, patternOffset, chain);
            }
            try {
                // AdaptiveResampler receives align and startCap as the raw ints. Only join is
                // converted first. The context is passed on and may be null.
                return new AdaptiveResampler(width, align, startCap, ButtonAppearance
                        .toJoin(join), miterAngle, patternOffset, chain,
                        attributes, transform, inverseTransform, accurateParts, caller);
            } catch (Exception ex) {
                // Any Exception from AdaptiveResampler is reported. It is then replaced by a
                // BasicStroke that drops align, attributes, transforms, accurate parts and
                // context, and uses the unscaled miter value. Errors are not caught and propagate
                // to the caller.
                Assert.report(ex);
                return new BasicStroke(width, ByteRecord.toCap(startCap), ButtonAppearance.toJoin(join),
                        miterAngle, patternOffset, chain);
            }
        }

        @Override
        public Stroke createStroke(float width, int align, int startCap, int join, float miterAngle,
                                   float[] patternOffset, float chain,
                                   AffineTransform transform, AffineTransform inverseTransform, int accurateParts) {

            // Unlike the attributed overload there is no BasicStroke fast path here.
            // AdaptiveResampler is attempted even with identity transforms and no dash array.
            try {
                return new AdaptiveResampler(width, align, startCap, ButtonAppearance
                        .toJoin(join), miterAngle, patternOffset, chain,
                        transform, inverseTransform, accurateParts);
            } catch (Exception ex) {
                // This uses the same fallback as the attributed overload: report, then a
                // BasicStroke built with the unscaled miter value.
                Assert.report(ex);
                return new BasicStroke(width, ByteRecord.toCap(startCap), ButtonAppearance.toJoin(join),
                        miterAngle, patternOffset, chain);
            }
        }

    }

    /**
     * The factory is chosen once during class initialization and shared by every call. The field
     * is package-private and not final, so code in this package can replace it. Doing so also
     * changes what isAdvancedStrokeAvailable reports.
     */
    static StrokeFactory impl;

    static {
        // use the advanced factory only if AdaptiveResampler can be instantiated
        try {
            // This is only a probe, and the created instance is discarded. Class.newInstance needs
            // an accessible no-argument constructor of AdaptiveResampler. Any Exception it raises
            // selects BasicStrokeFactory, including one thrown inside that constructor. An Error
            // such as NoClassDefFoundError is not caught and fails initialization of this class.
            Class aClass = AdaptiveResampler.class;
            aClass.newInstance();
            impl = new AdvancedStrokeFactory();
        } catch (Exception ex) {
            impl = new BasicStrokeFactory();
        }
    }

    /**
     * Prevents instantiation.
     */
    private StrokeFactories() {
        // prevents instantiation
    }

    /**
     * Checks whether the style value belongs to the extended set that plain {@link BasicStroke} does not handle.
     *
     * @param align
     *         The style value to check.
     * @return {@code true} if the value is an extended value; {@code false} otherwise.
     */
    private static boolean isExtendedStyle(int align) {
        // The values treated as extended are 1, 2, 3 and 17 through 20. The check is applied to
        // both align and startCap, so any of these in either argument keeps the attributed
        // overload off the BasicStroke path. 0 and every other value do not.
        return align == 20
                || align == 19
                || align == 18
                || align == 17
                || align == 3
                || align == 1
                || align == 2;
    }

    /**
     * Gets whether 'advanced' stroking is available, that is a stroke object different than {@link BasicStroke}.
     *
     * @return {@code true} if 'advanced' stroking is available; {@code false} otherwise.
     */
    public static boolean isAdvancedStrokeAvailable() {
        // This is true only when AdvancedStrokeFactory was selected. It describes the factory, not
        // a single call: that factory can still return a BasicStroke through its fast path or its
        // exception fallback.
        return !(impl instanceof BasicStrokeFactory);
    }

    /**
     * Creates a stroke with the selected factory.
     *
     * @param width
     *         The line width.
     * @param align
     *         The alignment.
     * @param startCap
     *         The start cap.
     * @param join
     *         The join.
     * @param miterAngle
     *         The miter angle.
     * @param patternOffset
     *         The dash array.
     * @param chain
     *         The dash phase.
     * @param attributes
     *         The stroking attributes.
     * @param transform
     *         The transform.
     * @param inverseTransform
     *         The inverse transform.
     * @param accurateParts
     *         The accurate parts.
     * @param context
     *         The graphics context; may be a null reference.
     * @return The new stroke.
     */
    public static Stroke createStroke(float width, int align, int startCap, int join, float miterAngle,
                                      float[] patternOffset, float chain, int attributes,
                                      AffineTransform transform, AffineTransform inverseTransform,
                                      int accurateParts, GraphicsContext context) {

        // The call goes through the factory selected at class initialization. The context may be
        // null.
        return impl.createStroke(width, align, startCap, join, miterAngle, patternOffset, chain, attributes,
                transform, inverseTransform, accurateParts, context);
    }

    /**
     * Creates a stroke with the selected factory.
     *
     * @param width
     *         The line width.
     * @param align
     *         The alignment.
     * @param startCap
     *         The start cap.
     * @param join
     *         The join.
     * @param miterAngle
     *         The miter angle.
     * @param patternOffset
     *         The dash array.
     * @param chain
     *         The dash phase.
     * @param transform
     *         The transform.
     * @param inverseTransform
     *         The inverse transform.
     * @param accurateParts
     *         The accurate parts.
     * @return The new stroke.
     */
    public static Stroke createStroke(float width, int align, int startCap, int join, float miterAngle,
                                      float[] patternOffset, float chain, AffineTransform transform,
                                      AffineTransform inverseTransform, int accurateParts) {

        // This overload carries no attributes or context. With AdvancedStrokeFactory it never
        // takes the BasicStroke fast path and returns a BasicStroke only on exception.
        return impl.createStroke(width, align, startCap, join, miterAngle, patternOffset, chain, transform,
                inverseTransform, accurateParts);
    }


}
