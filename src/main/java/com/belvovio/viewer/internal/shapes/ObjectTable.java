/*
 * Keeps an ordered list of NamedValue4 name/value pairs with lookups by linear scan; put updates a
 * name that is already present instead of adding it again, so names stored through put stay unique
 * under StringComparer.equals.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;
import java.util.ArrayList;
import java.util.Iterator;

class ObjectTable extends ValueSlot {
    /**
     * getValue hands out this list itself, so changes made through it change the table.
     */
    ArrayList entries = new ArrayList();

    @Override
    int getLength() {
        return 5;
    }

    boolean allValuesNull() {
        if (entries.size() == 0) {
            return true;
        }
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            NamedValue4 entry = (NamedValue4) it.next();
            // An entry counts as null when its target is null or has length 0.
            if (entry.target != null && entry.target.getLength() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    Object getValue() {
        return entries;
    }

    public int size() {
        return entries.size();
    }

    public void put(String name, ValueSlot value) {
        if (value == null) {
            // A null value is stored as EmptyResult.EMPTY, so put never stores null.
            value = EmptyResult.EMPTY;
        }
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            NamedValue4 entry = (NamedValue4) it.next();
            // The first matching entry is updated in place and keeps its position in the list.
            if (StringComparer.equals(entry.name, name)) {
                entry.target = value;
                return;
            }
        }
        entries.add(new NamedValue4(name, value));
    }

    ValueSlot find(String name, boolean nullIfMissing) {
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            NamedValue4 entry = (NamedValue4) it.next();
            if (StringComparer.equals(entry.name, name)) {
                return entry.target;
            }
        }
        // With nullIfMissing true a missing name returns null, which put never stores, so callers
        // can tell a missing name from a stored value.
        return nullIfMissing ? null : EmptyResult.EMPTY;
    }

    public ObjectTable() {
    }
}
