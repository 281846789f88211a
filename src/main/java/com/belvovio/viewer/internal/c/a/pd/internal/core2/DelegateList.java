package com.belvovio.viewer.internal.c.a.pd.internal.core2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides subscription implementation for delegate types.
 *
 * @param <T> the delegate type used in the list.
 */
public abstract class DelegateList<T extends DelegateBase> {
    /**
     * Iterating over this list walks a copy. Handlers can add or remove entries while it is being
     * walked without a ConcurrentModificationException. Indexed access with get and size is not
     * copied.
     */
    public final ArrayList<T> invocationList = new SnapshotList<T>();

    /**
     * Resets the list and adds the delegate.
     *
     * @param handler the delegate to add.
     */
    public final synchronized void assign(final T handler) {
        // All existing subscribers are dropped, so exactly one handler remains afterwards.
        invocationList.clear();
        invocationList.add(handler);
    }

    /**
     * Adds a delegate to the list.
     *
     * @param handler the delegate to add.
     */
    public final synchronized void add(final T handler) {
        invocationList.add(handler);
    }

    /**
     * Removes an entry for a delegate from the list.
     *
     * @param handler the delegate to remove.
     */
    public final synchronized void remove(final T handler) {
        // A null handler throws NullPointerException here. With an id, the last entry with an
        // equal id is removed. Without an id, or with no id match, ArrayList.remove(Object)
        // removes the first entry equal to the handler.
        final String delegateId = handler.getDelegateId();
        if (delegateId != null) {
            for (int i = invocationList.size() - 1; i >= 0; i--) {
                if (delegateId.equals(invocationList.get(i).getDelegateId())) {
                    invocationList.remove(i);
                    return;
                }
            }
        }
        invocationList.remove(handler);
    }

    public synchronized boolean isEmpty() {
        return invocationList.isEmpty();
    }

    public static final class SnapshotList<T> extends ArrayList<T> {

        // Iterates over a copy of the list.
        @Override
        public Iterator<T> iterator() {
            // A new copy is made on every iterator call, so each loop costs one full list copy.
            final ArrayList<T> snapshot = new ArrayList<T>(this);
            return snapshot.iterator();
        }
    }
}
