/*
 * Two mutable value holders: a box of four long coordinates, and a group of boxes with column, row
 * and level counts. Each supplies field-by-field copying, structural equality and a hash built
 * from its scalar fields. Clone returns a new instance filled through copyInto, and CloneTo fills
 * one the caller supplies. Both go through copyInto, so a field added later must also be handled
 * there and in sameAs to keep copies and equality in step.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Only a holder for the nested classes; the private constructor stops instantiation.
 */
final class Geometry2 {
    private Geometry2() { }

    public static class Box extends TypedBase {
        public long x1;
        public long y1;
        public long x2;
        public long y2;

        public void copyInto(Box target) {
            target.x1 = this.x1;
            target.y1 = this.y1;
            target.x2 = this.x2;
            target.y2 = this.y2;
        }

        public Geometry2.Box copy() {
            Geometry2.Box result = new Geometry2.Box();
            this.copyInto(result);
            return result;
        }

        private boolean sameAs(Geometry2.Box other) {
            return other.x1 == this.x1 && other.y1 == this.y1 && other.x2 == this.x2 && other.y2 == this.y2;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled (-ea), a null argument stops here with AssertionError before
            // the checks below run.
            assert obj != null;

            if (DelegateUtils.areSame((Object) null, obj)) {
                return false;
            } else if (DelegateUtils.areSame(this, obj)) {
                return true;
            } else {
                return !(obj instanceof Geometry2.Box) ? false : this.sameAs((Geometry2.Box) obj);
            }
        }

        @Override
        public int hashCode() {
            // ORs the four coordinates and keeps the low 32 bits. For example, x1=1, y1=2, x2=4
            // and y2=0 give 7, and boxes holding the same coordinates in a different arrangement
            // get the same hash.
            long combined = this.x1 | this.y1 | this.y2 | this.x2;
            return (int) combined;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj) {
            // Throws ClassCastException unless obj is a Box.
            this.copyInto((Geometry2.Box) obj);
        }
    }

    public static class BoxGroup extends TypedBase {
        public long cols;
        public long rows;
        public long level;
        public Geometry2.Box[] boxes;

        public void copyInto(Geometry2.BoxGroup target) {
            target.cols = this.cols;
            target.rows = this.rows;
            target.level = this.level;
            // The target receives the same boxes array reference, so edits to its elements show
            // through both groups.
            target.boxes = this.boxes;
        }

        public Geometry2.BoxGroup copy() {
            Geometry2.BoxGroup result = new Geometry2.BoxGroup();
            this.copyInto(result);
            return result;
        }

        private boolean sameAs(Geometry2.BoxGroup other) {
            return other.cols == this.cols && other.rows == this.rows && other.level == this.level && DelegateUtils.areEqual(other.boxes, this.boxes);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (DelegateUtils.areSame((Object) null, obj)) {
                return false;
            } else if (DelegateUtils.areSame(this, obj)) {
                return true;
            } else {
                return !(obj instanceof Geometry2.BoxGroup) ? false : this.sameAs((Geometry2.BoxGroup) obj);
            }
        }

        @Override
        public int hashCode() {
            // Parsed as (cols ^ rows) | level, so cols=3, rows=2 and level=4 give 1 | 4 = 5; the
            // boxes array takes no part.
            long combined = this.cols ^ this.rows | this.level;
            return (int) combined;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object obj) {
            this.copyInto((Geometry2.BoxGroup) obj);
        }
    }
}
