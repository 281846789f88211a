/*
 * A StoreObject whose store kind is a GuidKey: the constructor passes the key up, and both getters
 * read it back cast to GuidKey.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreObject;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreKind;

public class ObjectSpaceNode extends StoreObject {
    public ObjectSpaceNode(ObjectId id, long revision, GuidKey objectId,
                           String displayName) {
        super(id, revision, objectId, displayName);
    }

    public final GuidKey getObjectId2() {
        return (GuidKey) super.getStoreKind();
    }

    @Override
    public StoreKind getStoreKind() {
        return getObjectId2();
    }
}
