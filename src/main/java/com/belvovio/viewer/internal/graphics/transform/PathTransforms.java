/*
 * Wraps a PathConsumer so that every coordinate is mapped through part of an AffineTransform
 * before it is forwarded; closePath and endPath pass through unchanged. forTransform applies the
 * full transform, forScale only its 2x2 part, and forInverse the inverse of that 2x2 part. Each
 * factory inspects the float-cast matrix entries and picks the cheapest of four wrappers. When the
 * mapping is an identity, it returns the sink itself.
 */
package com.belvovio.viewer.internal.graphics.transform;

import java.awt.geom.AffineTransform;

final class PathTransforms {

    public static PathConsumer forTransform(PathConsumer sink, AffineTransform matrix) {

        // A null matrix means no mapping, so the sink is returned as is.
        if (matrix == null) {
            return sink;
        }

        // Entries are narrowed to float and compared exactly below, so a double such as 1.00000001
        // that rounds to 1f counts as an identity scale.
        float m00 = (float) matrix.getScaleX();
        float m01 = (float) matrix.getShearX();
        float m02 = (float) matrix.getTranslateX();
        float m10 = (float) matrix.getShearY();
        float m11 = (float) matrix.getScaleY();
        float m12 = (float) matrix.getTranslateY();

        // With no shear each axis maps onto itself, so per-axis multiplication and addition are
        // enough.
        if (m01 == 0 && m10 == 0) {
            if (m00 == 1 && m11 == 1) {
                if (m02 == 0 && m12 == 0) {
                    return sink;
                }
                // Pure translation: with an offset of (5, 3), the point (1, 2) becomes (6, 5).
                return new TranslateSink(sink, m02, m12);
            }
            if (m02 == 0 && m12 == 0) {
                // Pure scale: with factors (2, 3), the point (1, 2) becomes (2, 6).
                return new ScaleSink(sink, m00, m11);
            }
            // Scale with translation goes to AffineSink with zero shear, so all four values are
            // kept as given. A scale of 1.5 with a translation of 0.4 acts as 1.5 and 0.4.
            return new AffineSink(sink, m00, 0, m02, 0, m11, m12);
        }
        if (m02 == 0 && m12 == 0) {
            // Shear without translation needs the full 2x2 product but no offset.
            return new LinearSink(sink, m00, m01, m10, m11);
        }
        // General case: the 2x2 product plus translation.
        return new AffineSink(sink, m00, m01, m02, m10, m11, m12);
    }

    public static PathConsumer forScale(PathConsumer sink, AffineTransform matrix) {

        if (matrix == null) {
            return sink;
        }

        // Translation entries are never read, so a pure translation matrix returns the sink
        // unchanged and any other matrix loses its offset.
        float m00 = (float) matrix.getScaleX();
        float m01 = (float) matrix.getShearX();
        float m10 = (float) matrix.getShearY();
        float m11 = (float) matrix.getScaleY();

        if (m01 == 0 && m10 == 0) {
            if (m00 == 1 && m11 == 1) {
                return sink;
            }
            return new ScaleSink(sink, m00, m11);
        }

        // Any shear needs the full 2x2 product.
        return new LinearSink(sink, m00, m01, m10, m11);
    }

    public static PathConsumer forInverse(PathConsumer sink, AffineTransform matrix) {

        if (matrix == null) {
            return sink;
        }

        float m00 = (float) matrix.getScaleX();
        float m01 = (float) matrix.getShearX();
        float m10 = (float) matrix.getShearY();
        float m11 = (float) matrix.getScaleY();

        if (m01 == 0 && m10 == 0) {
            if (m00 == 1 && m11 == 1) {
                return sink;
            }
            // The inverse of a diagonal matrix is the reciprocal per axis, so scale (2, 4) gives
            // (0.5, 0.25); float division by a zero scale yields an infinite factor instead of
            // throwing.
            return new ScaleSink(sink,1.0f / m00, 1.0f / m11);
        }

        // Determinant of the 2x2 part only; translation is ignored, so the result inverts just the
        // linear mapping.
        float det = m00 * m11 - m01 * m10;

        // Standard 2x2 inverse: swap the diagonal, negate the off-diagonal and divide by det. For
        // [[1, 2], [0, 1]] det is 1, giving [[1, -2], [0, 1]], and (5, 1) maps back to (3, 1).
        return new LinearSink(sink, m11 / det, -m01 / det, -m10 / det, m00 / det);
    }

    /**
     * Applies x' = m00 * x + m01 * y and y' = m10 * x + m11 * y, the same layout AffineTransform
     * uses for its scale and shear entries.
     */
    static final class LinearSink implements PathConsumer {

        private final PathConsumer target;
        private final float m00;
        private final float m01;
        private final float m10;
        private final float m11;

        LinearSink(PathConsumer target, float m00, float m01, float m10, float m11) {
            this.target = target;
            this.m00 = m00;
            this.m01 = m01;
            this.m10 = m10;
            this.m11 = m11;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x * m00 + y * m01, x * m10 + y * m11);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x * m00 + y * m01, x * m10 + y * m11);
        }

        /**
         * Each curve point is mapped on its own; an affine map of the control points gives the
         * mapped curve, so no subdivision is needed.
         */
        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(
                    x1 * m00 + y1 * m01,
                    x1 * m10 + y1 * m11,
                    x2 * m00 + y2 * m01,
                    x2 * m10 + y2 * m11);
        }

        @Override
        public void cubicTo(
                float x1, float y1,
                float x2, float y2,
                float x3, float y3) {
            target.cubicTo(
                    x1 * m00 + y1 * m01,
                    x1 * m10 + y1 * m11,
                    x2 * m00 + y2 * m01,
                    x2 * m10 + y2 * m11,
                    x3 * m00 + y3 * m01,
                    x3 * m10 + y3 * m11);
        }

        @Override
        public void closePath() {
            target.closePath();
        }

        @Override
        public void endPath() {
            target.endPath();
        }
    }

    /**
     * Diagonal-only case: each axis is multiplied by its own factor, skipping the two cross
     * products that LinearSink computes.
     */
    static final class ScaleSink implements PathConsumer {
        private final float scaleX;
        private final float scaleY;
        private final PathConsumer target;

        public ScaleSink(PathConsumer target, float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.target = target;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x * scaleX, y * scaleY);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x * scaleX, y * scaleY);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(
                    x1 * scaleX, y1 * scaleY,
                    x2 * scaleX, y2 * scaleY);
        }

        @Override
        public void cubicTo(
                float x1, float y1,
                float x2, float y2,
                float x3, float y3) {
            target.cubicTo(
                    x1 * scaleX, y1 * scaleY,
                    x2 * scaleX, y2 * scaleY,
                    x3 * scaleX, y3 * scaleY);
        }

        @Override
        public void closePath() {
            target.closePath();
        }

        @Override
        public void endPath() {
            target.endPath();
        }
    }

    /**
     * Linear product followed by translation: with m00 = 2, m11 = 1, translateX = 1 and no shear,
     * (3, 4) becomes (7, 4).
     */
    static final class AffineSink implements PathConsumer {

        private final PathConsumer target;
        private final float m00;
        private final float m01;
        private final float translateX;
        private final float m10;
        private final float m11;
        private final float translateY;

        AffineSink(PathConsumer target, float m00, float m01, float translateX, float m10, float m11, float translateY) {
            this.target = target;
            this.m00 = m00;
            this.m01 = m01;
            this.translateX = translateX;
            this.m10 = m10;
            this.m11 = m11;
            this.translateY = translateY;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(
                    x * m00 + y * m01 + translateX,
                    x * m10 + y * m11 + translateY);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(
                    x * m00 + y * m01 + translateX,
                    x * m10 + y * m11 + translateY);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(
                    x1 * m00 + y1 * m01 + translateX,
                    x1 * m10 + y1 * m11 + translateY,
                    x2 * m00 + y2 * m01 + translateX,
                    x2 * m10 + y2 * m11 + translateY);
        }

        @Override
        public void cubicTo(
                float x1, float y1,
                float x2, float y2,
                float x3, float y3) {
            target.cubicTo(
                    x1 * m00 + y1 * m01 + translateX,
                    x1 * m10 + y1 * m11 + translateY,
                    x2 * m00 + y2 * m01 + translateX,
                    x2 * m10 + y2 * m11 + translateY,
                    x3 * m00 + y3 * m01 + translateX,
                    x3 * m10 + y3 * m11 + translateY);
        }

        @Override
        public void closePath() {
            target.closePath();
        }

        @Override
        public void endPath() {
            target.endPath();
        }
    }

    /**
     * Adds a fixed offset to every point, for a matrix that is an identity apart from its
     * translation.
     */
    static final class TranslateSink implements PathConsumer {
        private final PathConsumer target;
        private final float dx;
        private final float dy;

        TranslateSink(PathConsumer target, float dx, float dy) {
            this.target = target;
            this.dx = dx;
            this.dy = dy;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x + dx, y + dy);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x + dx, y + dy);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
        }

        @Override
        public void cubicTo(
                float x1, float y1,
                float x2, float y2,
                float x3, float y3) {
            target.cubicTo(x1 + dx, y1 + dy, x2 + dx, y2 + dy, x3 + dx, y3 + dy);
        }

        @Override
        public void closePath() {
            target.closePath();
        }

        @Override
        public void endPath() {
            target.endPath();
        }
    }
}
