/*
 * Extends a store record with a lock handle obtained through getLock.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

import com.belvovio.viewer.internal.c.a.n.internal.helpers.LockHandle;

public interface LockedStoreObject extends StoreRecord {
    LockHandle getLock();
}
