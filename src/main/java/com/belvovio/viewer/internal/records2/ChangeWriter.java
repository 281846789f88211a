/*
 * Writes records, streams and offsets into one ChangeStore. addRecord keeps the store's baseline
 * map and changed-record map in step and skips records that have not changed. Every call to
 * addRecord or setOffset feeds the store's reference counter. addStream links a node keyed by
 * object id to a payload record through a freshly generated reference.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.shaded.office.notes.internal.objectdeclarations.ObjectReference;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.List;

public class ChangeWriter {
    private final ChangeStore store;
    private StoreEntry target;
    /**
     * Kinds listed here bypass the change check in addRecord.
     */
    private static List<Long> skipIds;


    static {
        skipIds = new List<Long>();
        skipIds.addItem(0x20044L);
        skipIds.addItem(0x20030L);
        skipIds.addItem(0x60037L);
    }

    public ChangeWriter(ChangeStore store, StoreEntry target) {
        setTarget(target);
        this.store = store;
    }

    private void setTarget(StoreEntry value) {
        target = value;
    }

    /**
     * The shorter overloads pass null for each omitted list, so a missing list is compared and
     * stored as null.
     */
    public void addRecord(ObjectSpaceBody elements, ObjectId objectId, long kind) {
        addRecord(elements, objectId, kind, null);
    }

    public void addRecord(ObjectSpaceBody elements, ObjectId objectId, long kind, IGenericList<ObjectId> children) {
        addRecord(elements, objectId, kind, children, null);
    }

    public void addRecord(ObjectSpaceBody elements, ObjectId objectId, long kind, IGenericList<ObjectId> children, IGenericList<ObjectId> annotations) {
        addRecord(elements, objectId, kind, children, annotations, null);
    }

    /**
     * Apart from listed kinds, a record is rebuilt when the id has no baseline, when the
     * baseline's kind rejects these elements, or when its children, annotations or links fail
     * Enumerables.setEquals against the new lists.
     */
    public void addRecord(ObjectSpaceBody elements, ObjectId objectId, long kind, IGenericList<ObjectId> children, IGenericList<ObjectId> annotations, IGenericList<ObjectId> links) {
        // Records of these kinds are always rewritten, others only when they changed
        if (skipIds.containsItem(kind) ||
                !store.getProperties().containsKey(objectId) ||
                !store.getProperties().get_Item(objectId).getKind().accepts(elements) ||
                !Enumerables.setEquals(store.getProperties().get_Item(objectId).getChildren(), children) ||
                !Enumerables.setEquals(store.getProperties().get_Item(objectId).getAnnotations(), annotations) ||
                !Enumerables.setEquals(store.getProperties().get_Item(objectId).getLinks(), links)) {
            // The new record goes into both maps: into the changed map for output, and into the
            // baseline so that an identical later call for this id is skipped.
            ElementRecord record = new ElementRecord(objectId, elements, kind, null, children, annotations, links);
            store.getRecords().set_Item(objectId, record);
            store.getProperties().set_Item(objectId, record);
        }
        // This runs even when the record was skipped, so each call counts its children again; null
        // children add nothing.
        store.getCounts().incrementAll(children);
    }

    public void addStream(ObjectId objectId, long kind, String fileName, byte[] data) {
        // Each call makes a new GUID to link the node to its payload, so adding a stream twice for
        // one id replaces the node but leaves both payloads in the stream list.
        ObjectReference reference = new ObjectReference(Guid3.newGuid());
        store.getFills().set_Item(objectId, new ObjectSpaceNode(objectId, kind, reference, fileName));
        ObjectSpaceRecord stream = new ObjectSpaceRecord(reference, data);
        store.getStreams().addItem(stream);
    }

    /**
     * Besides storing the offset, this counts one reference to the object; setting the offset
     * again overwrites the value but adds another count.
     */
    public void setOffset(ObjectId objectId, long offset) {
        store.getOffsets().set_Item(objectId, offset);
        store.getCounts().increment(objectId);
    }
}
