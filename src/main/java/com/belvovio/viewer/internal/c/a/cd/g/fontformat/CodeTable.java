/*
 * Maps a code index from 0 to 127 to a CodeEntry holding bit widths, base values and two parity
 * flags. forIndex picks one of six index bands, and each band fixes kind, which of distanceBits
 * and lengthBits are set, and how baseDistance and baseLength follow from the index. CodeEntry is
 * a plain value holder with field-by-field copy and equality.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class CodeTable {
    /**
     * Fields a band does not set keep the Java defaults of zero and false, so indices 120 to 127
     * leave both base values at 0.
     */
    public static CodeEntry forIndex(int index) {
        // Indices outside 0 to 127 raise IndexOutOfRangeException2 before any entry is built.
        if (index > 127 || index < 0) {
            throw new IndexOutOfRangeException2("Index must be in range beetween zero and 127");
        }
        CodeEntry entry = new CodeEntry();
        if (index < 10) {
            entry = new CodeEntry();
            entry.kind = (byte) 2;
            entry.lengthBits = (byte) 8;
            // Index 5 gives 256 * (5 / 2) = 512; indices 0 to 9 step baseLength by 256 every two
            // indices, from 0 up to 1024.
            entry.baseLength = 256 * (index / 2) & 65535;
            entry.isAlternate = index % 2 == 0;
            return entry;
        } else if (index < 20) {
            entry = new CodeEntry();
            entry.kind = (byte) 2;
            entry.distanceBits = (byte) 8;
            // Index 13 gives ((13 - 10) / 2) * 256 = 256.
            entry.baseDistance = (((index - 10) / 2) * 256) & 65535;
            entry.isEven = index % 2 == 0;
            return entry;
        } else if (index < 84) {
            // baseDistance steps by 16 every 16 indices: index 20 gives 1, index 36 gives 17 and
            // index 83 gives 49.
            int baseDistance = (((((index - 20) / 16) * 16) + 1) & 65535);
            entry = new CodeEntry();
            entry.kind = (byte) 2;
            entry.distanceBits = (byte) 4;
            entry.lengthBits = (byte) 4;
            entry.baseDistance = baseDistance;
            // Index 40 with baseDistance 17 gives ((20 - 17 + 1) / 4) * 16 + 1 = 17; index 83 with
            // baseDistance 49 gives (15 / 4) * 16 + 1 = 49.
            entry.baseLength = ((((((index - 20) - (baseDistance & 65535)) + 1) / 4) * 16) + 1) & 65535;
            entry.isEven = index % 2 == 0;
            // isAlternate flips every two indices counted from 20, so 20 and 21 are true and 22
            // and 23 are false.
            entry.isAlternate = (((index - 20) / 2) % 2) == 0;
            return entry;
        } else if (index < 120) {
            // Index 119 gives (35 / 12) * 256 + 1 = 513.
            int baseDistance2 = (((((index - 84) / 12) * 256) + 1) & 65535);
            entry = new CodeEntry();
            entry.kind = (byte) 3;
            entry.distanceBits = (byte) 8;
            entry.lengthBits = (byte) 8;
            entry.baseDistance = baseDistance2;
            // The inner term recovers the band number from baseDistance2; index 119 gives ((35 - 2
            // * 12) / 4) * 256 + 1 = 513.
            entry.baseLength = (((((index - 84) - ((((baseDistance2 & 65535) - 1) / 256) * 12)) / 4) * 256) + 1) & 65535;
            entry.isEven = index % 2 == 0;
            entry.isAlternate = (((index - 84) / 2) % 2) == 0;
            return entry;
        } else if (index < 124) {
            entry = new CodeEntry();
            entry.kind = (byte) 4;
            entry.distanceBits = (byte) 12;
            entry.lengthBits = (byte) 12;
            entry.isEven = index % 2 == 0;
            entry.isAlternate = (((index - 120) / 2) % 2) == 0;
            return entry;
        } else {
            entry = new CodeEntry();
            entry.kind = (byte) 5;
            entry.distanceBits = (byte) 16;
            entry.lengthBits = (byte) 16;
            entry.isEven = index % 2 == 0;
            entry.isAlternate = (((index - 124) / 2) % 2) == 0;
            return entry;
        }
    }

    public static class CodeEntry extends TypedBase implements Cloneable {

         public byte kind;
         public byte distanceBits;
         public byte lengthBits;
         public int baseDistance;
         public int baseLength;
         public boolean isEven;
         public boolean isAlternate;

         public void copyTo(CodeEntry target) {
            target.kind = this.kind;
            target.distanceBits = this.distanceBits;
            target.lengthBits = this.lengthBits;
            target.baseDistance = this.baseDistance;
            target.baseLength = this.baseLength;
            target.isEven = this.isEven;
            target.isAlternate = this.isAlternate;
        }

        public CodeEntry deepCopy() {
            CodeEntry copy = new CodeEntry();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return deepCopy();
        }

        private boolean deepEquals(CodeEntry other) {
            return other.kind == this.kind
                    && other.distanceBits == this.distanceBits
                    && other.lengthBits == this.lengthBits
                    && other.baseDistance == this.baseDistance
                    && other.baseLength == this.baseLength
                    && other.isEven == this.isEven
                    && other.isAlternate == this.isAlternate;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof CodeEntry)) {
                return false;
            }
            return deepEquals((CodeEntry) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return deepCopy();
        }

        /**
         * The target must be a CodeEntry, otherwise the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object target) {
            copyTo((CodeEntry) target);
        }
    }
}
