/*
 * Contract for a record exposing a StoreKind key and raw bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

public interface DataRecord {
    StoreKind getKey();
    byte[] getData();
}
