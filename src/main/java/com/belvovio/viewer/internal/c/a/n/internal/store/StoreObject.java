/*
 * Store record that adds a file offset to an object id, kind and name, with no setters, and checks
 * the id and kind when constructed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

import com.belvovio.viewer.internal.c.a.n.internal.helpers.Exceptions;

public class StoreObject implements StoreRecord {
    private ObjectId objectId;
    @Override
    public final ObjectId getObjectId() {
        return this.objectId;
    }

    private long offset;
    public final long getOffset() {
        return this.offset;
    }

    private StoreKind storeKind;
    @Override
    public StoreKind getStoreKind() {
        return this.storeKind;
    }

    private String name;
    @Override
    public final String getName() {
        return this.name;
    }

    public StoreObject(ObjectId objectId, long offset, StoreKind storeKind, String name) {
        // A null id or kind raises a stream error before any field is set; name and offset are not
        // checked, so name may be null.
        if (objectId == null) {
            throw Exceptions.createStreamError("Invalid Id for File Data Store Object reference");
        }

        if (storeKind == null) {
            throw Exceptions.createStreamError("Invalid File Data Store Object id");
        }

        this.objectId = objectId;
        this.offset = offset;
        this.storeKind = storeKind;
        this.name = name;
    }
}
