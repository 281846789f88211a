/*
 * Read-only view of a stored object's id, kind and name.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

public interface StoreRecord {
    ObjectId getObjectId();
    StoreKind getStoreKind();
    String getName();
}
