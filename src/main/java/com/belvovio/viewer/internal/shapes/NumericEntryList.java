/*
 * Keeps NumericEntry items addressed by index or by name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.utils.collections.ListUtils;

public class NumericEntryList extends ItemList6 {
    int addEntry(NumericEntry entry) {
        ListUtils.add(items, entry);
        return items.size() - 1;
    }

    public int putValue(String name, double value) {
        // A linear search by name updates the first match in place through setValue. When no entry
        // matches, a new one is appended with a long-scaled formula, so values that would clamp in
        // setValue keep their full size here.
        for (int i = 0; i < items.size(); i++) {
            NumericEntry entry = items.get(i);
            if (entry.getName().equals(name)) {
                entry.setValue(value);
                return i;
            }
        }

        String v = "val " + Long.toString((long) (value * 100000.0));
        NumericEntry entry = new NumericEntry(name, v);
        ListUtils.add(items, entry);
        return items.size() - 1;
    }

    public NumericEntry entryAt(int index) {
        return items.get(index);
    }

    double findValue(Object key) {
        // Returns the first match's cached value, not the parsed formula value, and 0 when no name
        // matches.
        for (NumericEntry entry : items) {
            if (entry.getName().equals(key))
                return entry.getCachedValue();
        }
        return 0;
    }

    @Override
    public Object get(int index) {
        return entryAt(index);
    }

}
