/*
 * A BasicAllocator whose comparer is set by a flag: true, also the default, selects
 * OrdinalComparer.instance, and false selects WeakReference2.cultureInstance.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ResourceMap extends com.belvovio.viewer.internal.collections.BasicAllocator {
    public ResourceMap() {
        this(true);
    }

    public ResourceMap(boolean ignoreCase) {
        super(ignoreCase ? OrdinalComparer.instance : WeakReference2.cultureInstance);
    }
}
