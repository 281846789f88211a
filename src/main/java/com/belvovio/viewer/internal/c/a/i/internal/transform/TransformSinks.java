/*
 * Wraps a PathConsumer so every coordinate passes through an AffineTransform before it reaches the
 * sink. Each factory reads the matrix entries as floats and picks the narrowest sink that covers
 * them: the sink itself for identity, then pure translation, pure scale, linear part only, or full
 * affine with translation. wrap applies the whole transform, wrapScale only its linear part, and
 * wrapInverse the inverse of the linear part. close and finish pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transform;

import java.awt.geom.AffineTransform;

final class TransformSinks {
    /**
     * A null transform counts as identity. Entries are compared exactly after the cast to float,
     * so any value that does not round to exactly 1.0f or 0.0f gets a wrapper.
     */
    public static PathConsumer wrap(final PathConsumer sink, final AffineTransform at) {
        if (at == null) {
            return sink;
        }
        final float m00 = (float)at.getScaleX();
        final float m01 = (float)at.getShearX();
        final float m02 = (float)at.getTranslateX();
        final float m10 = (float)at.getShearY();
        final float m11 = (float)at.getScaleY();
        final float m12 = (float)at.getTranslateY();
        // With no shear the matrix is diagonal, so x and y scale independently.
        if (m01 == 0.0f && m10 == 0.0f) {
            // Both diagonal entries are 1, so at most a translation remains.
            if (m00 == 1.0f && m11 == 1.0f) {
                if (m02 == 0.0f && m12 == 0.0f) {
                    return sink;
                }
                return new TranslateSink(sink, m02, m12);
            }
            else {
                // A non-zero translation falls through to AffineTranslateSink. For example, scale
                // 2,3 with translation 5,0 maps (1, 1) to (2*1 + 0*1 + 5, 0*1 + 3*1 + 0) = (7, 3).
                if (m02 == 0.0f && m12 == 0.0f) {
                    return new ScaleSink(sink, m00, m11);
                }
                // Scale plus translation goes through AffineTranslateSink with zero shear, so all
                // four values are kept as given.
                return new AffineTranslateSink(sink, m00, 0.0f, m02, 0.0f, m11, m12);
            }
        }
        else {
            // With shear but no translation, the four-entry AffineSink is enough.
            if (m02 == 0.0f && m12 == 0.0f) {
                return new AffineSink(sink, m00, m01, m10, m11);
            }
            // Arguments go row by row, m00, m01, m02 and then m10, m11, m12, matching the
            // AffineTranslateSink constructor.
            return new AffineTranslateSink(sink, m00, m01, m02, m10, m11, m12);
        }
    }
    
    /**
     * Uses only m00, m01, m10 and m11, so the translation is never applied.
     */
    public static PathConsumer wrapScale(final PathConsumer sink, final AffineTransform at) {
        if (at == null) {
            return sink;
        }
        final float m00 = (float)at.getScaleX();
        final float m01 = (float)at.getShearX();
        final float m10 = (float)at.getShearY();
        final float m11 = (float)at.getScaleY();
        if (m01 == 0.0f && m10 == 0.0f) {
            if (m00 == 1.0f && m11 == 1.0f) {
                return sink;
            }
            return new ScaleSink(sink, m00, m11);
        }
        else {
            return new AffineSink(sink, m00, m01, m10, m11);
        }
    }
    
    /**
     * A pure scale inverts entry by entry. Float division by zero does not throw, so a zero scale
     * gives an infinite factor.
     */
    public static PathConsumer wrapInverse(final PathConsumer sink, final AffineTransform at) {
        if (at == null) {
            return sink;
        }
        final float m00 = (float)at.getScaleX();
        final float m01 = (float)at.getShearX();
        final float m10 = (float)at.getShearY();
        final float m11 = (float)at.getScaleY();
        if (m01 == 0.0f && m10 == 0.0f) {
            if (m00 == 1.0f && m11 == 1.0f) {
                return sink;
            }
            return new ScaleSink(sink, 1.0f / m00, 1.0f / m11);
        }
        else {
            // Inverse of the linear part only; the translation is ignored
            final float det = m00 * m11 - m01 * m10;
            // This is the 2x2 inverse (m11, -m01, -m10, m00) divided by the determinant. Example:
            // the 90-degree rotation m00=0, m01=-1, m10=1, m11=0 has det 0*0 - (-1)*1 = 1 and
            // inverts to m00=0, m01=1, m10=-1, m11=0. A zero determinant gives infinite or NaN
            // entries.
            return new AffineSink(sink, m11 / det, -m01 / det, -m10 / det, m00 / det);
        }
    }
    
    /**
     * Multiplies x by scaleX and y by scaleY in every coordinate pair; for example, (3, 4) with
     * factors 2 and 0.5 becomes (6, 2).
     */
    static final class ScaleSink implements PathConsumer
    {
        public ScaleSink(final PathConsumer sink, final float sx, final float sy)
        {
            this.scaleX = sx;
            this.scaleY = sy;
            this.sink = sink;
        }
        
        @Override
        public void moveTo(final float x, final float y) {
            // A negative factor mirrors that axis.
            this.sink.moveTo(x * this.scaleX, y * this.scaleY);
        }
        
        @Override
        public void lineTo(final float x, final float y) {
            this.sink.lineTo(x * this.scaleX, y * this.scaleY);
        }
        
        @Override
        public void quadTo(final float x1, final float y1, final float x2, final float y2) {
            this.sink.quadTo(x1 * this.scaleX, y1 * this.scaleY, x2 * this.scaleX, y2 * this.scaleY);
        }
        
        @Override
        public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
            this.sink.cubicTo(x1 * this.scaleX, y1 * this.scaleY, x2 * this.scaleX, y2 * this.scaleY, x3 * this.scaleX, y3 * this.scaleY);
        }
        
        /**
         * close and finish carry no coordinates and pass straight through.
         */
        @Override
        public void close() {
            this.sink.close();
        }
        
        @Override
        public void finish() {
            this.sink.finish();
        }
        
        /**
         * Fixed at construction; wrapInverse passes reciprocals here.
         */
        private final float scaleX;
        private final float scaleY;
        private final PathConsumer sink;
    }
    
    /**
     * Adds translateX and translateY to every coordinate pair, control points included.
     */
    static final class TranslateSink implements PathConsumer
    {
        
        TranslateSink(final PathConsumer sink, final float dx, final float dy) {
            this.sink = sink;
            this.translateX = dx;
            this.translateY = dy;
        }
        
        /**
         * Returns a constant 0 and reads no state.
         */
        public long getTag() {
            return 0L;
        }
        
        @Override
        public void moveTo(final float x, final float y) {
            this.sink.moveTo(x + this.translateX, y + this.translateY);
        }
        
        @Override
        public void lineTo(final float x, final float y) {
            this.sink.lineTo(x + this.translateX, y + this.translateY);
        }
        
        @Override
        public void quadTo(final float x1, final float y1, final float x2, final float y2) {
            this.sink.quadTo(x1 + this.translateX, y1 + this.translateY, x2 + this.translateX, y2 + this.translateY);
        }
        
        @Override
        public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
            this.sink.cubicTo(x1 + this.translateX, y1 + this.translateY, x2 + this.translateX, y2 + this.translateY, x3 + this.translateX, y3 + this.translateY);
        }
        
        @Override
        public void close() {
            this.sink.close();
        }
        
        @Override
        public void finish() {
            this.sink.finish();
        }
        
        private final PathConsumer sink;
        private final float translateX;
        private final float translateY;
    }
    
    /**
     * Applies the full affine map x' = m00*x + m01*y + translateX and y' = m10*x + m11*y +
     * translateY to each pair of every command.
     */
    static final class AffineTranslateSink implements PathConsumer
    {
        
        AffineTranslateSink(final PathConsumer sink, final float m00, final float m01, final float dx, final float m10, final float m11, final float dy) {
            this.sink = sink;
            this.m00 = m00;
            this.m01 = m01;
            this.translateX = dx;
            this.m10 = m10;
            this.m11 = m11;
            this.translateY = dy;
        }
        
        public long getTag() {
            return 0L;
        }
        
        @Override
        public void moveTo(final float x, final float y) {
            // Both outputs are computed from the unchanged parameters, so each one sees the
            // original x and y.
            this.sink.moveTo(x * this.m00 + y * this.m01 + this.translateX, x * this.m10 + y * this.m11 + this.translateY);
        }
        
        @Override
        public void lineTo(final float x, final float y) {
            this.sink.lineTo(x * this.m00 + y * this.m01 + this.translateX, x * this.m10 + y * this.m11 + this.translateY);
        }
        
        @Override
        public void quadTo(final float x1, final float y1, final float x2, final float y2) {
            this.sink.quadTo(x1 * this.m00 + y1 * this.m01 + this.translateX, x1 * this.m10 + y1 * this.m11 + this.translateY, x2 * this.m00 + y2 * this.m01 + this.translateX, x2 * this.m10 + y2 * this.m11 + this.translateY);
        }
        
        @Override
        public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
            this.sink.cubicTo(x1 * this.m00 + y1 * this.m01 + this.translateX, x1 * this.m10 + y1 * this.m11 + this.translateY, x2 * this.m00 + y2 * this.m01 + this.translateX, x2 * this.m10 + y2 * this.m11 + this.translateY, x3 * this.m00 + y3 * this.m01 + this.translateX, x3 * this.m10 + y3 * this.m11 + this.translateY);
        }
        
        @Override
        public void close() {
            this.sink.close();
        }
        
        @Override
        public void finish() {
            this.sink.finish();
        }
        
        private final PathConsumer sink;
        private final float m00;
        private final float m01;
        private final float translateX;
        private final float m10;
        private final float m11;
        private final float translateY;
    }
    
    /**
     * Applies the linear map without translation, x' = m00*x + m01*y and y' = m10*x + m11*y. All
     * three factories use it when the transform has shear and the translation is zero or not
     * applied.
     */
    static final class AffineSink implements PathConsumer
    {
        
        AffineSink(final PathConsumer sink, final float m00, final float m01, final float m10, final float m11) {
            this.sink = sink;
            this.m00 = m00;
            this.m01 = m01;
            this.m10 = m10;
            this.m11 = m11;
        }
        
        @Override
        public void moveTo(final float x, final float y) {
            this.sink.moveTo(x * this.m00 + y * this.m01, x * this.m10 + y * this.m11);
        }
        
        @Override
        public void lineTo(final float x, final float y) {
            this.sink.lineTo(x * this.m00 + y * this.m01, x * this.m10 + y * this.m11);
        }
        
        @Override
        public void quadTo(final float x1, final float y1, final float x2, final float y2) {
            this.sink.quadTo(x1 * this.m00 + y1 * this.m01, x1 * this.m10 + y1 * this.m11, x2 * this.m00 + y2 * this.m01, x2 * this.m10 + y2 * this.m11);
        }
        
        @Override
        public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
            this.sink.cubicTo(x1 * this.m00 + y1 * this.m01, x1 * this.m10 + y1 * this.m11, x2 * this.m00 + y2 * this.m01, x2 * this.m10 + y2 * this.m11, x3 * this.m00 + y3 * this.m01, x3 * this.m10 + y3 * this.m11);
        }
        
        @Override
        public void close() {
            this.sink.close();
        }
        
        @Override
        public void finish() {
            this.sink.finish();
        }
        
        private final PathConsumer sink;
        private final float m00;
        private final float m01;
        private final float m10;
        private final float m11;
    }
}
