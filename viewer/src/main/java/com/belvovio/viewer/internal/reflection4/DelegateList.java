/*
 * Keeps an ordered list of Delegate objects in which a non-null delegate id makes an entry unique.
 * addIfAbsent skips an id that is already present, removeDelegate removes by id, and replaceWith
 * leaves a single entry. Every mutator and isEmpty synchronize on the list owner, and the backing
 * list's iterator walks a copy.
 */
package com.belvovio.viewer.internal.reflection4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DelegateList<T extends Delegate>
{
    protected final ArrayList<T> delegates;
    
    public DelegateList() {
        this.delegates = new CopyOnIterateList<T>();
    }
    
	public synchronized final void replaceWith(final T delegate) {
        this.delegates.clear();
        this.delegates.add(delegate);
    }
    
    public synchronized void addIfAbsent(final T delegate) {
        // A null id skips the scan, so such delegates are always added, even a second time.
        final String id = delegate.getDelegateId();
        if (id != null) {
            for (int i = this.delegates.size() - 1; i >= 0; --i) {
                final Delegate delegate2 = (Delegate)this.delegates.get(i);
                if (id.equals(delegate2.getDelegateId())) {
                    return;
                }
            }
        }
        this.delegates.add(delegate);
    }
    
    public synchronized void removeDelegate(final T delegate) {
        final String id = delegate.getDelegateId();
        // Scans from the end for the same id; when the id is null or no entry shares it, the
        // method falls back to ArrayList.remove, which compares with equals.
        if (id != null) {
            for (int i = this.delegates.size() - 1; i >= 0; --i) {
                final Delegate delegate2 = (Delegate)this.delegates.get(i);
                if (id.equals(delegate2.getDelegateId())) {
                    this.delegates.remove(i);
                    return;
                }
            }
        }
        this.delegates.remove(delegate);
    }
    
    public synchronized boolean isEmpty() {
        return this.delegates.isEmpty();
    }
    
    // Iterates over a snapshot so the list can be changed while it is being walked.
    public static final class CopyOnIterateList<T> extends ArrayList<T>
    {
        /**
         * Only iteration works on a copy; get, size and remove still act on the live list.
         */
        @Override
        public Iterator<T> iterator() {
            return new ArrayList<T>(this).iterator();
        }
    }
}
