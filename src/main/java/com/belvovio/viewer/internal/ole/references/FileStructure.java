/*
 * Defines the contract for a parsed file. It covers the header, object ids and reference map,
 * element queries by id range or by id list within a context, and file data lookup through a
 * one-slot output array.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;

import java.util.Map;

public interface FileStructure {
    StoreEntry getHeader();
    Iterable<ObjectId> getObjectIds();
    Map<ObjectId, ObjectReference> getObjectMap();
    boolean isInitialized();

    ElementRecord getObjectsBetween(ObjectId documentStartOid, ObjectId documentEndOid);
    ElementRecord getObjects(Iterable<Long> iterable, ObjectId context);

    boolean tryGetData(ObjectId fileDataStoreObjectID, ResourceEntry[] data);
}
