/*
 * Maps a flag index from 0 to 127 to a new EncodingParams record describing how a value is packed:
 * a format code, bit widths for length and value, a base, an offset and two parity flags. lookup
 * splits the indices into six bands (0-9, 10-19, 20-83, 84-119, 120-123 and 124-127), and each
 * band sets a different subset of fields. Fields a band leaves unset stay zero or false.
 * EncodingParams supports field-by-field copying, cloning and equality.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.shared.graphics.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

class GlyphFlagTable {
    public static EncodingParams lookup(int index) {
        if (index > 127 || index < 0) {
            throw new IndexOutOfRangeException("Index must be in range beetween zero and 127");
        }
        EncodingParams params = new EncodingParams();
        if (index < 10) {// flags 0-9
            params = new EncodingParams();
            params.format = 2;
            params.valueBits = 8;
            // Example: index 7 gives offset 256 * (7 / 2) = 768 and isEvenPair false, and index 6
            // shares that offset with isEvenPair true.
            params.offset = 256 * (index / 2);
            params.isEvenPair = (index % 2 == 0);
        } else if (index < 20) {// flags 10-19
            params = new EncodingParams();
            params.format = 2;
            params.lengthBits = 8;
            // Example: index 13 gives base (13 - 10) / 2 * 256 = 256 and isEven false.
            params.base = (index - 10) / 2 * 256;
            params.isEven = (index % 2 == 0);
        } else if (index < 84) {// flags 20-83
            // Integer division groups this band in sixteens, so start is 1 for indices 20-35, 17
            // for 36-51, 33 for 52-67 and 49 for 68-83.
            int start = 1 + (index - 20) / 16 * 16;

            // Example: index 45 has start 17, so (45 - 20 - 17 + 1) / 4 = 9 / 4 = 2, and offset
            // becomes 2 * 16 + 1 = 33.
            int blackFlags1 = (index - 20 - (start & 0xFFFF) + 1) / 4;
            params = new EncodingParams();
            params.format = 2;
            params.lengthBits = 4;
            params.valueBits = 4;
            params.base = start;
            params.offset = blackFlags1 * 16 + 1;
            params.isEven = (index % 2 == 0);
            params.isEvenPair = (index - 20) / 2 % 2 == 0;
        } else if (index < 120) {
            // start is 1 for indices 84-95, 257 for 96-107 and 513 for 108-119. On the next line,
            // ((start - 1) / 256) * 12 recovers where the group of twelve begins.
            int start = 1 + (index - 84) / 12 * 256;
            // Example: index 100 gives start 257, then (100 - 84 - 12) / 4 = 1, so offset is 1 *
            // 256 + 1 = 257.
            int blackFlags2 = (index - 84 - (((start & 0xFFFF) - 1) / 256) * 12) / 4;
            params = new EncodingParams();
            params.format = 3;
            params.lengthBits = 8;
            params.valueBits = 8;
            params.base = start;
            params.offset = blackFlags2 * 256 + 1;
            params.isEven = index % 2 == 0;
            params.isEvenPair = (index - 84) / 2 % 2 == 0;
        } else if (index < 124) {
            // Bands from 120 upward set no base or offset, so both stay 0.
            params = new EncodingParams();
            params.format = 4;
            params.lengthBits = 12;
            params.valueBits = 12;
            params.isEven = index % 2 == 0;
            params.isEvenPair = (index - 120) / 2 % 2 == 0;
        } else {
            params = new EncodingParams();
            params.format = 5;
            params.lengthBits = 16;
            params.valueBits = 16;
            params.isEven = index % 2 == 0;
            params.isEvenPair = (index - 124) / 2 % 2 == 0;
        }
        return params;
    }

    static class EncodingParams extends DeepCloneable {
        public EncodingParams() {
        }

        public byte format;
        public byte lengthBits;
        public byte valueBits;
        public int base;
        public int offset;
        public boolean isEven;
        public boolean isEvenPair;

        public void copyTo(EncodingParams other) {
            other.format = format;
            other.lengthBits = lengthBits;
            other.valueBits = valueBits;
            other.base = base;
            other.offset = offset;
            other.isEven = isEven;
            other.isEvenPair = isEvenPair;
        }

        public EncodingParams copy() {
            EncodingParams copy = new EncodingParams();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares every field, so two records are equal only when the whole packing description
         * agrees.
         */
        private boolean matches(EncodingParams param) {
            return param.format == format &&
                    param.lengthBits == lengthBits &&
                    param.valueBits == valueBits &&
                    param.base == base &&
                    param.offset == offset &&
                    param.isEven == isEven &&
                    param.isEvenPair == isEvenPair;
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);
            if (TypeNames.referenceEquals(null, obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof EncodingParams)) {
                return false;
            }
            return matches((EncodingParams) obj);
        }

        /**
         * Delegates to left.equals, so left must not be null.
         */
        public static boolean equal(EncodingParams left, EncodingParams right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object result) {
            // The target must be an EncodingParams, or the cast throws.
            copyTo((EncodingParams) result);
        }
    }
}
