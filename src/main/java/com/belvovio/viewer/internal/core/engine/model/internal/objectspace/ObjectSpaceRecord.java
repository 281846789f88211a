/*
 * Holds one immutable record: two ObjectIds, an ObjectSpaceBody, a long count and three lists of
 * ObjectIds, all set once in the constructor and read through getters. The lists are stored as
 * given and returned as the same references, so anyone holding the original lists shares them with
 * this record. SpaceCollections collects these records in its records list.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.engine.model.system.collections.Generic.IGenericList;

public class ObjectSpaceRecord {
    private final ObjectId first;
    private final ObjectSpaceBody body;
    private final long count;
    private final ObjectId second;
    private final IGenericList<ObjectId> listOne;
    private final IGenericList<ObjectId> listTwo;
    private final IGenericList<ObjectId> listThree;

    /**
     * The parameter order (first, body, count, second, then the three lists) differs from the
     * field order, so check positions carefully when calling. No argument is checked, and null is
     * stored as given.
     */
    public ObjectSpaceRecord(ObjectId first, ObjectSpaceBody body, long count, ObjectId second, IGenericList<ObjectId> listOne, IGenericList<ObjectId> listTwo,
                             IGenericList<ObjectId> listThree) {
        this.first = first;
        this.count = count;
        this.second = second;
        this.body = body;
        this.listOne = listOne;
        this.listTwo = listTwo;
        this.listThree = listThree;
    }

    public final ObjectId getFirst() {
        return this.first;
    }

    public final long getCount() {
        return this.count;
    }

    public final ObjectId getSecond() {
        return this.second;
    }

    public final ObjectSpaceBody getBody() {
        return this.body;
    }

    public final IGenericList<ObjectId> getListOne() {
        return this.listOne;
    }

    public final IGenericList<ObjectId> getListTwo() {
        return this.listTwo;
    }

    public final IGenericList<ObjectId> getListThree() {
        return this.listThree;
    }
}
