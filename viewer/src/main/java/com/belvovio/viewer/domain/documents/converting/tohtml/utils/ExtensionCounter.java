package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

import java.io.Closeable;

/// <summary>
/// Counts amount files with same extension
/// </summary>
public final class ExtensionCounter implements IDisposable, Closeable {
    private final Dictionary<String, Integer> extensionCounts = new Dictionary<String, Integer>();
    private boolean _disposed = false;

    /**
     * Returns how many times the extension was added before and increments its count.
     */
    public final int add(String extension) {
        if (this.extensionCounts.containsKey(extension)) {
            Integer count = this.extensionCounts.get_Item(extension);
            this.extensionCounts.set_Item(extension, count.intValue() + 1);
            return count;
        }
        // The first call for an extension stores 1 and returns 0. The third call for ".png"
        // returns 2.
        this.extensionCounts.addItem(extension, Integer.valueOf(1));
        return 0;
    }

    /**
     * Releases all resources used by the ExtensionCounter
     */
    @Override
    public void dispose() {
        close();
    }

    /**
     * Releases all resources used by the ExtensionCounter
     */
    @Override
    public void close() {
        // The flag makes close idempotent. add does not check it, so after close, counting
        // restarts at zero.
        if (!this._disposed) {
            this._disposed = true;
            this.extensionCounts.clear();
        }
    }
}
