/*
 * Holds a list of Disposable objects that ListConverter and its iterators pass between each other.
 * copy gives a new tracker holding the same references, and drain does the same while emptying
 * this one, which is how ownership moves.
 */
package com.belvovio.viewer.internal.c.a.cd.g.extrema;

import com.belvovio.viewer.internal.shaded.vendor.codepages.system.reflection2.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ResourceTracker {
    /**
     * Package-visible, so ListConverter can add to and iterate the list directly.
     */
    final List<Disposable> disposables = new ArrayList();

    public void clear() {
        this.disposables.clear();
    }

    public ResourceTracker copy() {
        ResourceTracker tracker = new ResourceTracker();
        tracker.disposables.addAll(this.disposables);
        return tracker;
    }

    /**
     * Copying before clearing matters: in the reverse order the returned tracker would be empty.
     */
    public ResourceTracker drain() {
        ResourceTracker tracker = this.copy();
        this.clear();
        return tracker;
    }
}
