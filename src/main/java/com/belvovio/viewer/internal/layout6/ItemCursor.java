/*
 * Walks a VersionedList in two segments: the items before a split point, then the items from the
 * split point to the end. next moves a front index until the split is reached and only then
 * advances a back index. reset rewinds just the front index, so items after the split are never
 * replayed except for one step back. CursorPosition captures the pair (frontIndex, backIndex) for
 * later comparison.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class ItemCursor {
    private final VersionedList<ValueConverter3> items;
    private final int splitPoint;
    private int frontIndex = 0;
    private int backIndex = 0;
    /**
     * Index of the item most recently returned from the back segment, or -1 when none has been
     * taken since the last reset.
     */
    private int lastBackIndex = -1;

    public ItemCursor(int splitPoint, VersionedList<ValueConverter3> items) {
        // A split point beyond the list is clamped to its size, so a split of 10 on 4 items makes
        // the whole list the front segment.
        this.splitPoint = MathHelper.min(splitPoint, items.size());
        this.items = items;
        this.backIndex = this.splitPoint;
    }

    public final ItemCursor.CursorPosition snapshot() {
        return new ItemCursor.CursorPosition(this.frontIndex, this.backIndex);
    }

    public final int getSplitPoint() {
        return this.splitPoint;
    }

    // Items before the split point are served first, then the ones after it.
    public final ValueConverter3 next() {
        // Exhausted only when both segments are used up; until then every call returns an item.
        if (this.backIndex >= this.items.size() && this.frontIndex >= this.splitPoint) {
            return null;
        } else {
            if (this.frontIndex < this.splitPoint) {
                return this.items.getAt(this.frontIndex++);
            } else {
                this.lastBackIndex = this.backIndex;
                return this.items.getAt(this.backIndex++);
            }
        }
    }

    // Rewinds the front part; the last item taken after the split point is served again.
    public final void reset() {
        // Example with split 2 and 5 items: next returns 0, 1, 2, leaving backIndex at 3; reset
        // moves it back to 2 and the next pass returns 0, 1, 2, 3, 4. If only front items were
        // read, lastBackIndex is -1 and backIndex stays put.
        if (this.lastBackIndex != -1 && this.frontIndex >= this.splitPoint && this.splitPoint < this.items.size()) {
            --this.backIndex;
        }

        this.frontIndex = 0;
        this.lastBackIndex = -1;
    }

    /**
     * Value pair recording a cursor state: index holds frontIndex and offset holds backIndex as
     * passed by ItemCursor.snapshot.
     */
    static class CursorPosition extends Container2 {
        private int index;
        private int offset;

        public CursorPosition() {
            this.index = 0;
            this.offset = 0;
        }

        public CursorPosition(int index, int offset) {
            this();
            this.index = index;
            this.offset = offset;
        }

        public ItemCursor.CursorPosition snapshot() {
            ItemCursor.CursorPosition copy = new ItemCursor.CursorPosition();
            this.copyTo(copy);
            return copy;
        }

        public void copyTo(ItemCursor.CursorPosition clone) {
            clone.index = this.index;
            clone.offset = this.offset;
        }

        @Override
        public Object clone() {
            return this.snapshot();
        }

        public final boolean sameAs(ItemCursor.CursorPosition other) {
            return this.index == other.index && this.offset == other.offset;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal only to a non-null CursorPosition whose two ints match; the other object is
            // compared through a copy.
            return ObjectUtils.referenceEquals(null, obj) ? false : (TypeHelper.isInstanceOf(obj, ItemCursor.CursorPosition.class) && this.sameAs(TypeHelper.requireNonNull(obj, ItemCursor.CursorPosition.class).snapshot()));
        }

        @Override
        public int hashCode() {
            // Multiplication binds before XOR: index 1, offset 2 gives 397 ^ 2 = 399.
            return this.index * 397 ^ this.offset;
        }

        public static boolean samePosition(ItemCursor.CursorPosition a, ItemCursor.CursorPosition b) {
            return a.sameAs(b.snapshot());
        }

        @Override
        public Object Clone() {
            return this.snapshot();
        }
    }
}
