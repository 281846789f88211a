/*
 * An ObjectSpaceNode that also carries a ResourceProvider, exposed as its lock through
 * LockedStoreObject.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.store.LockedStoreObject;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.ResourceProvider;

public class ObjectSpaceObjectData extends ObjectSpaceNode implements LockedStoreObject {
    private ResourceProvider content;

    public ObjectSpaceObjectData(ObjectId id, long revision, GuidKey reference,
                                 String displayName, ResourceProvider content) {
        super(id, revision, reference, displayName);
        this.content = content;
    }

    @Override
    public final ResourceProvider getLock() {
        return content;
    }
}
