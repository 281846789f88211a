/*
 * Holds delegates in insertion order behind the instance lock and supports replace, append and
 * removal by id or by equality. The backing list's iterators walk a copy, so a loop is unaffected
 * by handlers added or removed during it.
 */
package com.belvovio.viewer.internal.delegates;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DelegateList<T extends Delegate> {
    protected final ArrayList<T> delegates = new SnapshotArrayList<T>();

    public final synchronized void set(T value) {
        delegates.clear();
        delegates.add(value);
    }

    public final synchronized void add(T value) {
        delegates.add(value);
    }

    /**
     * Removes only the last entry whose id equals value's id. If value has a null id or nothing
     * matches, it removes the first entry equal to value, and nothing if there is none.
     */
    public final synchronized void remove(T value) {
        String valueId = value.getDelegateId();
        if (valueId != null) {
            for (int i = delegates.size() - 1; i >= 0; --i) {
                T delegateValue = delegates.get(i);
                String delegateValueId = delegateValue.getDelegateId();
                if (valueId.equals(delegateValueId)) {
                    delegates.remove(i);
                    return;
                }
            }
        }

        delegates.remove(value);
    }

    public synchronized boolean isEmpty() {
        return delegates.isEmpty();
    }    

    /**
     * Only iterator() copies; get, size and indexed loops still see the live list.
     */
    public static final class SnapshotArrayList<T> extends ArrayList<T> {

        // Iterates over a copy, so the list may change while it is being iterated.
        @Override
        public Iterator<T> iterator() {
            Iterator<T> iterator = new ArrayList<T>(this).iterator();
            return iterator;
        }
    }
}
