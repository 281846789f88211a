/*
 * Abstracts where the current MemoryManager is read from and stored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

public interface CurrentValueAccessor {
    MemoryManager getCurrent();

    void setCurrent(MemoryManager current);
}
