/*
 * Wraps a PathSink so that every coordinate passing through it is mapped by an AffineTransform
 * before it reaches the wrapped sink. The three factory methods read the matrix into floats and
 * choose the simplest wrapper that fits it: none, translation, per-axis scale, 2x2 linear, or full
 * affine. applyTransform uses the whole matrix, applyLinear drops the translation, and
 * applyInverse applies the inverse of the linear part only. Control points are mapped like end
 * points, which keeps Bézier curves exact under affine maps; close and end pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.e.a.transform;

import java.awt.geom.AffineTransform;

final class PathTransforms {
    public static PathSink applyTransform(PathSink target, AffineTransform transform) {
        if (transform == null)
            return target;

        // Names as used below: ax, ay and dx form the first matrix row (scale X, shear X,
        // translate X) and bx, dy and by the second (shear Y, scale Y, translate Y), so x' = ax·x
        // + ay·y + dx and y' = bx·x + dy·y + by.
        float ax = (float) transform.getScaleX();
        float ay = (float) transform.getShearX();
        float by = (float) transform.getTranslateY();
        float dx = (float) transform.getTranslateX();
        float bx = (float) transform.getShearY();
        float dy = (float) transform.getScaleY();

        // The tests use exact equality after the double-to-float cast, so a coefficient that
        // differs from 0 or 1 only beyond float precision still takes the simpler branch.
        if (ay == 0 && bx == 0) {
            // Может заменить на простое скалирование
            if (ax == 1 && dy == 1) {
                if (dx == 0 && by == 0) {
                    return target;
                } else {
                    // Сдвиг
                    return new TranslatePath(target, dx, by);
                }
            } else {
                // A non-unit scale with a translation goes to FullAffinePath with zero shears; for
                // example, scale 2 with translation (10, 5) maps (1, 1) to (12, 7).
                if (dx == 0 && by == 0) {
                    // скалирование
                    return new ScalePath(target, ax, dy);
                } else {
                    // Scale and shift, kept as given: FullAffinePath with zero shear.
                    return new FullAffinePath(target, ax, 0, dx, 0, dy, by);
                }
            }
        } else {
            // Простая аффинная трансформация
            if (dx == 0 && by == 0) {
                // Shear without translation needs only the 2x2 part; a 90-degree rotation (ax 0,
                // ay -1, bx 1, dy 0) maps (1, 0) to (0, 1).
                return new AffinePath(target, ax, ay, bx, dy);
            } else {
                // Полная аффинная трансформация
                return new FullAffinePath(target, ax, ay, dx, bx, dy, by);
            }
        }
    }

    /**
     * Uses only the 2x2 part, so the translation terms never affect the result.
     */
    public static PathSink applyLinear(PathSink target, AffineTransform transform) {
        if (transform == null)
            return target;

        float ax = (float) transform.getScaleX();
        float ay = (float) transform.getShearX();
        float bx = (float) transform.getShearY();
        float dy = (float) transform.getScaleY();

        // Сдвиг не важен
        if (ay == 0 && bx == 0) {
            if (ax == 1 && dy == 1) {
                return target;
            } else {
                // скалирование
                return new ScalePath(target, ax, dy);
            }
        } else {
            // Простая аффинная трансформация
            return new AffinePath(target, ax, ay, bx, dy);
        }
    }

    /**
     * Inverts the 2x2 part alone; the translation is not undone.
     */
    public static PathSink applyInverse(PathSink target, AffineTransform transform) {
        if (transform == null)
            return target;

        float ax = (float) transform.getScaleX();
        float ay = (float) transform.getShearX();
        float bx = (float) transform.getShearY();
        float dy = (float) transform.getScaleY();

        // Сдвиг не важен
        if (ay == 0 && bx == 0) {
            // For a pure scale the inverse is the reciprocal on each axis; a zero factor gives an
            // infinite float, not an exception.
            if (ax == 1 && dy == 1) {
                return target;
            } else {
                // скалирование
                return new ScalePath(target, 1 / ax, 1 / dy);
            }
        } else {
            // Простая аффинная трансформация
            float d = ax * dy - ay * bx;
            // Adjugate divided by the determinant d: for the rotation ax 0, ay -1, bx 1, dy 0, d =
            // 1 and the wrapper gets (0, 1, -1, 0), which maps (0, 1) back to (1, 0). A zero d
            // yields infinite or NaN factors.
            return new AffinePath(target, dy / d, -ay / d, -bx / d, ax / d);
        }
    }

    /**
     * Adds a fixed offset to every point; the dy field holds the vertical translation passed in as
     * by.
     */
    static final class TranslatePath implements PathSink {
        private final PathSink target;
        private final float dx;
        private final float dy;

        TranslatePath(PathSink target, float dx, float dy) {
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
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            target.cubicTo(x1 + dx, y1 + dy, x2 + dx, y2 + dy, x3 + dx, y3 + dy);
        }

        @Override
        public void close() {
            target.close();
        }

        @Override
        public void end() {
            target.end();
        }
    }

    /**
     * Multiplies x by ax and y by dy separately, with no cross terms.
     */
    static final class ScalePath implements PathSink {
        private final float ax;
        private final float dy;
        private final PathSink target;

        public ScalePath(PathSink target, float ax, float dy) {
            this.ax = ax;
            this.dy = dy;
            this.target = target;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x * ax, y * dy);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x * ax, y * dy);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(x1 * ax, y1 * dy, x2 * ax, y2 * dy);
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            target.cubicTo(x1 * ax, y1 * dy, x2 * ax, y2 * dy, x3 * ax, y3 * dy);
        }

        @Override
        public void close() {
            target.close();
        }

        @Override
        public void end() {
            target.end();
        }
    }

    /**
     * Applies the 2x2 matrix without translation: x' = ax·x + ay·y, y' = bx·x + dy·y.
     */
    static final class AffinePath implements PathSink {
        private final PathSink target;
        private final float ax;
        private final float ay;
        private final float bx;
        private final float dy;

        AffinePath(PathSink target, float ax, float ay, float bx, float dy) {
            this.target = target;
            this.ax = ax;
            this.ay = ay;
            this.bx = bx;
            this.dy = dy;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x * ax + y * ay, x * bx + y * dy);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x * ax + y * ay, x * bx + y * dy);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(x1 * ax + y1 * ay, x1 * bx + y1 * dy,
                x2 * ax + y2 * ay, x2 * bx + y2 * dy);
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            target.cubicTo(x1 * ax + y1 * ay, x1 * bx + y1 * dy,
                x2 * ax + y2 * ay, x2 * bx + y2 * dy,
                x3 * ax + y3 * ay, x3 * bx + y3 * dy);
        }

        @Override
        public void close() {
            target.close();
        }

        @Override
        public void end() {
            target.end();
        }
    }

    /**
     * Applies the 2x2 part plus the translation (dx, by) to each point.
     */
    static final class FullAffinePath implements PathSink {
        private final PathSink target;
        private final float ax;
        private final float ay;
        private final float dx;
        private final float bx;
        private final float dy;
        private final float by;

        FullAffinePath(PathSink target, float ax, float ay, float dx, float bx, float dy, float by) {
            this.target = target;
            this.ax = ax;
            this.ay = ay;
            this.dx = dx;
            this.bx = bx;
            this.dy = dy;
            this.by = by;
        }

        @Override
        public void moveTo(float x, float y) {
            target.moveTo(x * ax + y * ay + dx, x * bx + y * dy + by);
        }

        @Override
        public void lineTo(float x, float y) {
            target.lineTo(x * ax + y * ay + dx, x * bx + y * dy + by);
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            target.quadTo(x1 * ax + y1 * ay + dx, x1 * bx + y1 * dy + by,
                x2 * ax + y2 * ay + dx, x2 * bx + y2 * dy + by);
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            target.cubicTo(x1 * ax + y1 * ay + dx, x1 * bx + y1 * dy + by,
                x2 * ax + y2 * ay + dx, x2 * bx + y2 * dy + by,
                x3 * ax + y3 * ay + dx, x3 * bx + y3 * dy + by);
        }

        @Override
        public void close() {
            target.close();
        }

        @Override
        public void end() {
            target.end();
        }
    }
}
