/*
 * Describes an index range from start to end, together with a list of fallback font contexts that
 * apply to it and a sequence number. Each constructor checks that start does not exceed end,
 * comparing only the low 32 bits as unsigned values. The copying constructor also seeds the new
 * range with another range's contexts. Contexts are added one at a time through toggleContext or
 * in bulk through copyContexts, where the silent flag decides whether duplicates are skipped.
 * Changing the end index checks the range again and tells each registered FontRangeList to fire
 * its change handler.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.collections.generic.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class FontRange  implements PositionBase {
    private long sequence;
    private long startIndex = 0;
    private long endIndex = 0;
    private ItemList<FontFamily2> contexts = null;
    private ItemList<FontRangeList> listeners = new ItemList<FontRangeList>();

    FontRange(long startIndex, long endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        validateRange();

        this.contexts = new ItemList<FontFamily2>();
        setSequence(0);
    }

    public final long getStartIndex() {
        return this.startIndex;
    }

    public final long getEndIndex() {
        return this.endIndex;
    }

    public final void setEndIndex(long value) {
        // Only the low 32 bits are compared, so 0x1_0000_0005 and 5 count as equal, and neither
        // validation nor notification runs.
        if ((this.endIndex & 0xffffffffL) != (value & 0xffffffffL)) {
            this.endIndex = value;
            validateRange();

            notifyListeners();
        }
    }

    FontRange(long startIndex, long endIndex, FontRange range) {
        this (startIndex, endIndex);
        if (range.contexts.size() > 0) {
            this.contexts.addRange(range.contexts);
        }
    }

    /**
     * Throws on a null context. When silent is true, a context already in the list by reference
     * identity is skipped; otherwise it is appended even if it is already present.
     */
    final void toggleContext(FontFamily2 fallBackContext, boolean silent) {
        if (fallBackContext == null) {
            throw new ArgumentNullException("sourceFallBackFontContext", "Font's context doesn't specified!");
        }

        if (silent) {
            // A context that is already registered is not added again
            Iterator iterator = this.contexts.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    if (fallBackContext == (FontFamily2) iterator.next()) return;
                }
            } finally {
                // An enumerator that is Disposable is disposed even when the early return leaves
                // the loop.
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        this.contexts.addItem(fallBackContext);
    }

    final void copyContexts(FontRange range, boolean silent) {
        if (range == null) return;

        Iterator iterator = range.contexts.getEnumerator();
        try {
            while (iterator.hasNext()) {
                this.toggleContext((FontFamily2) iterator.next(), silent);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void validateRange() {
        // Unsigned low-32-bit comparison: start 5 with end 3 throws, while start 3 with end 3
        // passes.
        if ((this.startIndex & 0xffffffffL) > (this.endIndex & 0xffffffffL)) {
            throw new ArgumentException("End index must be equal or greater than start index!");
        }
    }

    final ItemList<FontFamily2> getContexts() {
        return this.contexts;
    }

    final long getSequence() {
        return this.sequence;
    }

    final void setSequence(long sequence) {
        this.sequence = sequence;
    }

    private void notifyListeners() {
        Iterator iterator = this.listeners.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((FontRangeList) iterator.next()).fireChanged();
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
