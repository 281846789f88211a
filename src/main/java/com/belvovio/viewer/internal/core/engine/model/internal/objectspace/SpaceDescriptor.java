/*
 * Describes one space as four ObjectIds plus a list of ids and a list of SpaceCollections. Both
 * lists are wrapped in ReadOnlyCollection once at construction, and the getters return those same
 * wrappers. Each SpaceCollections inside can still be filled through its own add methods, so the
 * descriptor fixes which spaces it holds but not what they contain.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.engine.model.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.engine.model.system.collections.ObjectModel.ReadOnlyCollection;

public class SpaceDescriptor {
    private final ObjectId first;
    private final ObjectId second;
    private final ObjectId third;
    private final ObjectId fourth;
    private final ReadOnlyCollection<ObjectId> ids;
    private final ReadOnlyCollection<SpaceCollections> spaces;

    public SpaceDescriptor(ObjectId first, ObjectId second, ObjectId third, ObjectId fourth, IGenericList<ObjectId> idList, IGenericList<SpaceCollections> spaceList) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // The wrap happens once here, so getIds and getSpaces return the same object on every call
        // and callers cannot add through them.
        this.ids = new ReadOnlyCollection<ObjectId>(idList);
        this.spaces = new ReadOnlyCollection<SpaceCollections>(spaceList);
    }

    public final ObjectId getFirst() {
        return this.first;
    }

    public final ObjectId getSecond() {
        return this.second;
    }

    public final ObjectId getThird() {
        return this.third;
    }

    public final ObjectId getFourth() {
        return this.fourth;
    }

    public final ReadOnlyCollection<SpaceCollections> getSpaces() {
        return this.spaces;
    }

    public final ReadOnlyCollection<ObjectId> getIds() {
        return this.ids;
    }
}
