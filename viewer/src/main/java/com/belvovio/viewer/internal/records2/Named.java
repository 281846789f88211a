/*
 * Exposes a String name through a single getter.
 */
package com.belvovio.viewer.internal.records2;

public interface Named {
    String getName();
}
