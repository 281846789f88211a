/*
 * Groups three mutable value holders, each extending TypedBase with public fields, copying field
 * by field, comparing by value and hashing with bitwise operators. Region holds four int edges
 * plus flags, Header holds an index, a long offset and a length, and Sample holds a long start,
 * end and count plus a double value. In each class, duplicate makes a new instance and fills it
 * through copyInto, and the Clone and CloneTo overrides call those same two methods. A new field
 * must therefore be added to copyInto, matches and hashCode together. Shapes itself cannot be
 * instantiated; it only holds these classes.
 */
package com.belvovio.viewer.internal.render.state;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public final class Shapes {
    private Shapes() {
    }

    public static class Region extends TypedBase {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int flags;

        /**
         * Overwrites all five fields of target; target must not be null, and passing this changes
         * nothing.
         */
        public void copyInto(Region target) {
            target.left = this.left;
            target.top = this.top;
            target.right = this.right;
            target.bottom = this.bottom;
            target.flags = this.flags;
        }

        public Region duplicate() {
            Region clone = new Region();
            this.copyInto(clone);
            return clone;
        }

        private boolean matches(Region other) {
            return other.left == this.left && other.top == this.top && other.right == this.right && other.bottom == this.bottom && other.flags == this.flags;
        }

        /**
         * When assertions are enabled, the assert rejects null. After the identity check, any
         * Region instance, subclasses included, is compared on all five fields through matches.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj)) {
                return false;
            } else if (DelegateUtils.areSame(this, obj)) {
                return true;
            } else if (!(obj instanceof Region)) {
                return false;
            } else {
                return this.matches((Region) obj);
            }
        }

        @Override
        public int hashCode() {
            // Operator precedence makes this right | (top ^ ((flags & bottom) | left)). For
            // example, right=1, top=2, flags=4, bottom=6 and left=1 give flags&bottom=4, then
            // 4|1=5, then 2^5=7, then 1|7=7.
            return this.right | this.top ^ (this.flags & this.bottom | this.left);
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast throws ClassCastException for a target that is not a Region, before any
            // field is written.
            this.copyInto((Region) target);
        }

    }

    public static class Header extends TypedBase {
        public int index;
        public long offset;
        public int length;

        public void copyInto(Header target) {
            target.index = this.index;
            target.offset = this.offset;
            target.length = this.length;
        }

        public Header duplicate() {
            Header clone = new Header();
            this.copyInto(clone);
            return clone;
        }

        private boolean matches(Header other) {
            return other.index == this.index && other.offset == this.offset && other.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            // As in Region, the assert only runs with assertions enabled, and any Header,
            // subclasses included, is compared on index, offset and length.
            assert obj != null;

            if (DelegateUtils.areSame(null, obj)) {
                return false;
            } else if (DelegateUtils.areSame(this, obj)) {
                return true;
            } else if (!(obj instanceof Header)) {
                return false;
            } else {
                return this.matches((Header) obj);
            }
        }

        @Override
        public int hashCode() {
            // This is index | ((int) offset ^ length); the cast keeps only the low 32 bits of
            // offset. For example, index=1, offset=0x100000003 and length=5 give 3^5=6, then
            // 1|6=7.
            return this.index | (int) this.offset ^ this.length;
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyInto((Header) target);
        }

    }

    public static class Sample extends TypedBase {
        public long start;
        public long end;
        public long count;
        public double value;

        public void copyInto(Sample target) {
            target.start = this.start;
            target.end = this.end;
            target.count = this.count;
            target.value = this.value;
        }

        public Sample duplicate() {
            Sample clone = new Sample();
            this.copyInto(clone);
            return clone;
        }

        private boolean matches(Sample other) {
            return other.start == this.start && other.end == this.end && other.count == this.count && other.value == this.value;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (DelegateUtils.areSame(null, obj)) {
                return false;
            } else if (DelegateUtils.areSame(this, obj)) {
                return true;
            } else if (!(obj instanceof Sample)) {
                return false;
            } else {
                return this.matches((Sample) obj);
            }
        }

        @Override
        public int hashCode() {
            // Precedence gives rawBits | (count | (end ^ start)), and the cast then keeps the low
            // 32 bits. For example, value=0.0 (raw bits 0), count=2, start=1 and end=4 give 4^1=5,
            // then 2|5=7, then 0|7=7.
            return (int) (Double.doubleToRawLongBits(this.value) | (this.count | this.end ^ this.start));
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            // The cast throws ClassCastException for a target that is not a Sample.
            this.copyInto((Sample) target);
        }

    }
}
