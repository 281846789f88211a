/*
 * Holds one section's pending output: a baseline map of element records that other stores may
 * share, a separate map of the records actually rewritten, stream nodes keyed by object id, raw
 * stream payloads, per-object reference counts and offsets. ChangeWriter fills these collections
 * and the SectionData getters hand them to readers. ChangeTracker decides which stores share a
 * baseline map and a stream list.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.shaded.office.notes.system.collections.Generic.List;

public class ChangeStore implements SectionData {

    /**
     * Baseline records by object id. ChangeWriter compares new input against these to decide
     * whether a record must be rewritten, and it stores each rewritten record here as well.
     */
    private IGenericDictionary<ObjectId, ElementRecord> properties;
    /**
     * Only the records that were rewritten, exposed through getRecords, so SectionData readers see
     * changes rather than the baseline.
     */
    private IGenericDictionary<ObjectId, ElementRecord> modifiedProperties;
    /**
     * Stream nodes by object id, exposed as getFills; ChangeWriter.addStream overwrites the node
     * when an id repeats.
     */
    private IGenericDictionary<ObjectId, ObjectSpaceNode> runs;
    private IGenericCollection<ObjectSpaceRecord> streams;
    /**
     * The counts live inside this counter, and getFlags returns the counter's own map, so both
     * views are the same object.
     */
    private ReferenceCounter counts;
    private IGenericDictionary<ObjectId, Long> offsets;

    /**
     * Starts with an empty baseline of its own, so no record counts as unchanged on its first
     * write.
     */
    public ChangeStore() {
        this(new Dictionary());
    }

    /**
     * The given map is kept as is, so stores built from the same map see each other's rewritten
     * records as their baseline. All the other collections start empty and belong to this store
     * alone.
     */
    public ChangeStore(IGenericDictionary<ObjectId, ElementRecord> properties1) {
        setProperties(properties1);
        IGenericDictionary<ObjectId, ElementRecord> modifiedProperties1 = new Dictionary<ObjectId, ElementRecord>();
        setModifiedProperties(modifiedProperties1);
        IGenericDictionary<ObjectId, ObjectSpaceNode> runs1 = new Dictionary<ObjectId, ObjectSpaceNode>();
        setRuns(runs1);
        IGenericCollection<ObjectSpaceRecord> streams1 = new List<ObjectSpaceRecord>();
        setStreams(streams1);
        setCounts(new ReferenceCounter());
        IGenericDictionary<ObjectId, Long> offsets1 = new Dictionary<ObjectId, Long>();
        setOffsets(offsets1);
    }

    public IGenericDictionary<ObjectId, ElementRecord> getProperties() {
        return properties;
    }

    private void setProperties(IGenericDictionary<ObjectId, ElementRecord> value) {
        properties = value;
    }

    @Override
    public IGenericDictionary<ObjectId, ElementRecord> getRecords() {
        return modifiedProperties;
    }

    private void setModifiedProperties(IGenericDictionary<ObjectId, ElementRecord> value) {
        modifiedProperties = value;
    }

    @Override
    public IGenericDictionary<ObjectId, ObjectSpaceNode> getFills() {
        return runs;
    }

    private void setRuns(IGenericDictionary<ObjectId, ObjectSpaceNode> value) {
        runs = value;
    }

    public IGenericCollection<ObjectSpaceRecord> getStreams() {
        return streams;
    }

    /**
     * Public so ChangeTracker can swap the store's own list for one shared by several stores;
     * items already in the replaced list do not move to the new one.
     */
    public void setStreams(IGenericCollection<ObjectSpaceRecord> value) {
        streams = value;
    }

    public ReferenceCounter getCounts() {
        return counts;
    }

    private void setCounts(ReferenceCounter value) {
        counts = value;
    }

    @Override
    public IGenericDictionary<ObjectId, Byte> getFlags() {
        return getCounts().getCounts();
    }

    @Override
    public IGenericDictionary<ObjectId, Long> getOffsets() {
        return offsets;
    }

    private void setOffsets(IGenericDictionary<ObjectId, Long> value) {
        offsets = value;
    }
}
