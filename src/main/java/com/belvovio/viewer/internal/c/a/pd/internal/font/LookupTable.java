package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.CloneableBase;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ObjectHelper;

/**
 * Turns an index 0..127 into an Entry describing two parts, A and B, each with a size, an offset
 * and a flag, plus a kind code. forIndex picks one of six index bands and derives the fields
 * arithmetically. Within a band, flagA alternates from index to index and flagB alternates every
 * two indices, so each group of four indices covers all flag combinations. Entry is a plain value
 * with copying and field-wise equality.
 */
class LookupTable {
    static class Entry extends CloneableBase {
        public byte kind;
        public byte sizeA;
        public byte sizeB;
        public int offsetA;
        public int offsetB;
        public boolean flagA;
        public boolean flagB;

        public Entry() {
        }

        /**
         * Copies all seven fields; copy, clone and CloneTo all go through here.
         */
        public void copyTo(Entry target) {
            target.kind = this.kind;
            target.sizeA = this.sizeA;
            target.sizeB = this.sizeB;
            target.offsetA = this.offsetA;
            target.offsetB = this.offsetB;
            target.flagA = this.flagA;
            target.flagB = this.flagB;
        }

        public Entry copy() {
            Entry entry = new Entry();
            copyTo(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * All seven fields must match.
         */
        private boolean fieldsEqual(Entry target) {
            return target.kind == this.kind && target.sizeA == this.sizeA && target.sizeB == this.sizeB && target.offsetA == this.offsetA && target.offsetB == this.offsetB && target.flagA == this.flagA && target.flagB == this.flagB;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument fails here; otherwise the next line returns
            // false for null.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) return false;
            if (ObjectHelper.referenceEquals(this, obj)) return true;
            if (obj instanceof Entry) {
                Entry e = (Entry) obj;
                return fieldsEqual(e);
            }
            return false;
        }

        /**
         * a must not be null, since the check calls a.equals.
         */
        public static boolean areEqual(Entry a, Entry b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Entry) target);
        }
    }

    // Builds the entry that describes the given index (0..127).
    public static Entry forIndex(int index) {
        // Any index outside 0..127 is rejected before an entry is built.
        if (index > 127 || index < 0) {
            throw new ArgumentOutOfRangeException("Index must be in range beetween zero and 127");
        }
        Entry entry = new Entry();
        // Indices 0..9 set only B, with size 8 and offset 256*(index/2), and flagB is set on even
        // indices; e.g. index 7 gives offsetB 768 and flagB false.
        if (index < 10) {
            entry = new Entry();
            entry.kind = 2;
            entry.sizeB = 8;
            entry.offsetB = 256 * (index / 2);
            entry.flagB = index % 2 == 0;
        } else if (index < 20) {
            entry = new Entry();
            entry.kind = 2;
            entry.sizeA = 8;
            entry.offsetA = (index - 10) / 2 * 256;
            entry.flagA = index % 2 == 0;
        } else if (index < 84) {
            // Indices 20..83 form four groups of 16, and offsetA is 1, 17, 33 or 49 depending on
            // the group.
            int offsetA = 1 + (index - 20) / 16 * 16;
            entry = new Entry();
            entry.kind = 2;
            entry.sizeA = 4;
            entry.sizeB = 4;
            entry.offsetA = offsetA;
            // This reduces to 1 + (p/4)*16, where p is the position within the group; e.g. index
            // 45 is in group 1 (offsetA 17), p = 9, and offsetB = 33.
            entry.offsetB = 1 + (index - 20 - (offsetA & 0xffff) + 1) / 4 * 16;
            entry.flagA = index % 2 == 0;
            entry.flagB = (index - 20) / 2 % 2 == 0;
        } else if (index < 120) {
            // Indices 84..119 form three groups of 12, and offsetA is 1, 257 or 513 depending on
            // the group.
            int offsetA = 1 + (index - 84) / 12 * 256;
            entry = new Entry();
            entry.kind = 3;
            entry.sizeA = 8;
            entry.sizeB = 8;
            entry.offsetA = offsetA;
            // The group is recovered from offsetA, leaving 1 + (p/4)*256 for position p; e.g.
            // index 100 gives offsetA 257, p = 4 and offsetB 257.
            entry.offsetB = 1 + (index - 84 - (((offsetA & 0xffff) - 1) / 256) * 12) / 4 * 256;
            entry.flagA = index % 2 == 0;
            entry.flagB = (index - 84) / 2 % 2 == 0;
        } else if (index < 124) {
            entry = new Entry();
            entry.kind = 4;
            entry.sizeA = 12;
            entry.sizeB = 12;
            entry.flagA = index % 2 == 0;
            entry.flagB = (index - 120) / 2 % 2 == 0;
        } else {
            entry = new Entry();
            entry.kind = 5;
            entry.sizeA = 16;
            entry.sizeB = 16;
            entry.flagA = index % 2 == 0;
            entry.flagB = (index - 124) / 2 % 2 == 0;
        }
        return entry;
    }
}
