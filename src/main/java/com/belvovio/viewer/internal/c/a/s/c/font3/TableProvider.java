/*
 * Exposes a set of font descriptor entries through getEntries.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public interface TableProvider {
    FontDescriptor2[] getEntries();
}
