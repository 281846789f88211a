/*
 * Maps a compact identifier read from a property set to a full object id.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public abstract interface IdentifierResolver {
    ObjectId resolveIdentifier(CompactId compactId);
}
