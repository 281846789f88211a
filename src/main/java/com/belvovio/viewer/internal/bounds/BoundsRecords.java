/*
 * Defines two mutable value records, a rectangle of four long coordinates and a group of such
 * rectangles with three long scalars, both built on the DeepCloneable cloning scheme. For each,
 * copy() allocates an empty instance and fills it through copyInto, and Clone and CloneTo forward
 * to those two methods, so every copying path shares one field list. Equality compares each field
 * through a private matcher, and the static same* helpers just delegate to equals.
 */
package com.belvovio.viewer.internal.bounds;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.codec.image.core.internal.resources2.ByteTables;

final class BoundsRecords {
    /**
     * Private so the holder is never instantiated; only its nested types are used.
     */
    private BoundsRecords() {
    }

    protected static class BoundsRect extends DeepCloneable {
        protected long minX;
        protected long minY;
        protected long maxX;
        protected long maxY;

        public BoundsRect() {
        }

        /**
         * A null left throws NullPointerException; a null right gives false through the instanceof
         * check in equals.
         */
        public static boolean sameBounds(BoundsRect left, BoundsRect right) {
            return left.equals(right);
        }

        public void copyInto(BoundsRect target) {
            target.minX = this.minX;
            target.minY = this.minY;
            target.maxX = this.maxX;
            target.maxY = this.maxY;
        }

        public BoundsRect copy() {
            BoundsRect result = new BoundsRect();
            copyInto(result);
            return result;
        }

        private boolean boundsMatch(BoundsRect other) {
            return other.minX == this.minX
                && other.minY == this.minY
                && other.maxX == this.maxX
                && other.maxY == this.maxY;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof BoundsRect)) {
                return false;
            }
            return boundsMatch((BoundsRect) o);
        }

        @Override
        public int hashCode() {
            // ORs all four coordinates and keeps the low 32 bits, so equal rectangles hash alike;
            // for example 1, 2, 4 and 8 give 15.
            return (int) (this.minX | this.minY | this.maxY | this.maxX);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            // Throws ClassCastException when o is not a BoundsRect.
            copyInto((BoundsRect) o);
        }
    }

    protected static class RectGroup extends DeepCloneable {
        protected long lo;
        protected long hi;
        protected long stride;
        protected BoundsRect[] rects;

        public RectGroup() {
        }

        public static boolean sameGroup(RectGroup left, RectGroup right) {
            return left.equals(right);
        }

        public void copyInto(RectGroup target) {
            target.lo = this.lo;
            target.hi = this.hi;
            target.stride = this.stride;
            // Copies the array reference, so source and target share one rects array and element
            // changes show in both.
            target.rects = this.rects;
        }

        public RectGroup copy() {
            RectGroup result = new RectGroup();
            copyInto(result);
            return result;
        }

        private boolean groupMatches(RectGroup other) {
            return other.lo == this.lo
                && other.hi == this.hi
                && other.stride == this.stride
                && ByteTables.arraysEqual(other.rects, this.rects);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof RectGroup)) {
                return false;
            }
            return groupMatches((RectGroup) o);
        }

        @Override
        public int hashCode() {
            // XOR binds tighter than OR, so this is (lo ^ hi) | stride; lo 6, hi 3 and stride 8
            // give 5 | 8 = 13, and rects does not take part.
            return (int) (this.lo ^ this.hi | this.stride);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyInto((RectGroup) o);
        }
    }
}
