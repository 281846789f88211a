/*
 * Keeps values in a PrCache by integer index. Slot 0 is read as the primary span and slot 1 as the
 * name, and each returns null until it has been set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

final class SlotTable {
    private PrCache<Object> slots = new PrCache<Object>();

    final void setAt(int index, Object value) {
        slots.set(index, value);
    }

    final Object getAt(int index) {
        return slots.get(index);
    }

    final BaseSpan getPrimary() {
        if (!slots.containsIndex(0)) {
            return null;
        }
        return (BaseSpan) slots.get(0);
    }

    final String getName() {
        if (!slots.containsIndex(1)) {
            return null;
        }
        return (String) slots.get(1);
    }
}
