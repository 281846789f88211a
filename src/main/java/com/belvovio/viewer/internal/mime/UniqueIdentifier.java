/*
 * A thread-safe string table keyed by CalendarKeys constants, with public getters and
 * package-level setters for three of them. All reads and writes synchronize on one private lock. A
 * value that is null or blank after trimming is never stored: setting one removes an existing
 * entry or skips the insert.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class UniqueIdentifier {
    private final BoundedMap<String, String> items = new BoundedMap<>();
    private final Object lock = new Object();

    /**
     * Returns null for a missing key, so an absent entry and a cleared one look the same to
     * callers.
     */
    final String getValue(String key) {
        String string;
        Object object = this.lock;
        synchronized (object) {
            string = this.items.containsKey(key) ? this.items.get_Item(key) : null;
        }
        return string;
    }

    /**
     * Treats null as empty. For example, setting a present key to "  " trims to empty and removes
     * it, while setting an absent key to null adds nothing.
     */
    final void setValue(String key, String newValue) {
        Object object = this.lock;
        synchronized (object) {
            String s;
            if (this.items.containsKey(key)) {
                s = newValue;
                if (s == null) {
                    s = StringHelper.empty;
                }
                if (StringHelper.valueEquals(StringHelper.trim(s), StringHelper.empty)) {
                    this.items.removeItemByKey(key);
                } else {
                    // Stores newValue untrimmed, so " a " is kept with its spaces; the trim only
                    // decides whether the value is blank.
                    this.items.set_Item(key, newValue);
                }
            } else {
                s = newValue;
                if (s == null) {
                    s = StringHelper.empty;
                }
                if (!StringHelper.valueEquals(StringHelper.trim(s), StringHelper.empty)) {
                    this.items.addItem(key, newValue);
                }
            }
        }
    }

    public final String getFirst() {
        return this.getValue(CalendarKeys.firstKey);
    }

    final void setFirst(String value) {
        this.setValue(CalendarKeys.firstKey, value);
    }

    public final String getFifth() {
        return this.getValue(CalendarKeys.fifthKey);
    }

    final void setFifth(String value) {
        this.setValue(CalendarKeys.fifthKey, value);
    }

    public final String getFourth() {
        return this.getValue(CalendarKeys.fourthKey);
    }

    final void setFourth(String value) {
        this.setValue(CalendarKeys.fourthKey, value);
    }

}
