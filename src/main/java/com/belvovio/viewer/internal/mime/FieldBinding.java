/*
 * Serves as the base for objects tied to one field slot of a CalendarComponent. attach records the
 * owner and index, then calls the subclass hook onAttached. formatValue and writeValue route
 * Integer values through the owner's key lookup and Long values directly. They fall back when
 * unattached or given null, and throw ArgumentException2 for any other value type.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;

public abstract class FieldBinding {
    CalendarComponent owner;
    int index;

    /**
     * Owner and index are stored before onAttached runs, so the hook can already use them.
     */
    final void attach(CalendarComponent calendar, int fieldIdx) {
        owner = calendar;
        index = fieldIdx;
        onAttached();
    }

    abstract void onAttached();

    String formatValue(Object value, String fallback) {
        if (owner == null || value == null) {
            return fallback;
        } else if (value instanceof Integer) {
            // An Integer is first mapped to a key by the owner; a Long is used as the key as it
            // is.
            return owner.getStringValue(owner.getKey((Integer) value));
        } else if (value instanceof Long) {
            return owner.getStringValue((Long) value);
        }

        throw new ArgumentException2(XorStrings.decode(new byte[] {}));
    }

    /**
     * The fallback result comes back through fallback[0], so callers must pass an array with at
     * least one slot. The Integer and Long cases leave that slot untouched.
     */
    void writeValue(Object value, String parent, String[] fallback) {
        if (owner == null || value == null) {
            fallback[0] = parent;
            return;
        } else if (value instanceof Integer) {
            owner.writeField(parent, (int) (Integer) value, ByteOrderFlags.DEFAULT.getValue());
            return;
        } else if (value instanceof Long) {
            MessageTextUtils.writeFlaggedValue((long) (Long) value, parent, owner);
            return;
        }

        throw new ArgumentException2(XorStrings.decode(new byte[] {}));
    }

    /**
     * No null check on owner is made here, so this works only after attach, or a
     * NullPointerException follows.
     */
    void writeString(String name, int value) {
        owner.writeField(name, value, ByteOrderFlags.DEFAULT.getValue());
    }
}
