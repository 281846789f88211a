/*
 * Contract for objects that carry a MemoryScope that callers can read and replace.
 */
package com.belvovio.viewer.internal.memory.allocation;

public interface LoadContext {

    MemoryScope getMemoryScope();

    void setMemoryScope(MemoryScope scope);
}
