/*
 * Holds a DocumentModel and exposes its text properties as the resource store, plus an ObjectCache
 * that belongs to this holder rather than to the document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ObjectCache;
import com.belvovio.viewer.internal.layout7.internal.ResourceStore;

final class ContextHolder {
    private DocumentModel context;
    private ObjectCache cache;

    ContextHolder(DocumentModel context) {
        this.context = context;
    }

    final DocumentModel getContext() {
        return this.context;
    }

    final ResourceStore getResources() {
        return this.context.getTextProperties();
    }

    final ObjectCache getCache() {
        // The cache is built on the first call, and later calls return that same instance.
        if (this.cache == null) {
            this.cache = new ObjectCache();
        }

        return this.cache;
    }
}
