/*
 * Collects the records of one unit. It holds two lists, for shape records and data records, and
 * three ObjectId-keyed dictionaries, for lookups, descriptors and bindings, plus an owner and a
 * state that can be reassigned. Shape records are exposed only through a read-only collection. The
 * dictionaries are returned directly, so callers can also change them outside the add methods.
 * Each add method keys its entry by a key or value taken from the added object.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.ObjectModel.ReadOnlyCollection;

public class ResourceTable extends BaseRecord {
    private CellType privateOwner;

    public final CellType getOwner() {
        return privateOwner;
    }

    public final void setOwner(CellType value) {
        privateOwner = value;
    }

    private DiagonalPaintContext privateState;

    public final DiagonalPaintContext getState() {
        return privateState;
    }

    public final void setState(DiagonalPaintContext value) {
        privateState = value;
    }

    private final IGenericList<ShapeRecord> items;
    private final IGenericList<DataRecord> entries;
    /**
     * Both read-only views are built once in the constructor over the exact lists given to it.
     */
    private final ReadOnlyCollection<ShapeRecord> readOnlyItems;
    private final ReadOnlyCollection<DataRecord> readOnlyEntries;

    public final ReadOnlyCollection<ShapeRecord> getReadOnlyItems() {
        return readOnlyItems;
    }

    private final IGenericDictionary<ObjectId, ConnectionState> lookups;

    public final IGenericDictionary<ObjectId, ConnectionState> getLookups() {
        return lookups;
    }

    private final IGenericDictionary<ObjectId, RecordContainer> descriptors;

    public final IGenericDictionary<ObjectId, RecordContainer> getDescriptors() {
        return descriptors;
    }

    private final IGenericDictionary<ObjectId, ByteRecord> bindings;

    public final IGenericDictionary<ObjectId, ByteRecord> getBindings() {
        return bindings;
    }

    public ResourceTable() {
        // Starts with null owner and state and with new, empty lists and dictionaries.
        this(null, null, new List<>(), new List<>(), new Dictionary<ObjectId, ConnectionState>(), new Dictionary<ObjectId, RecordContainer>(), new Dictionary<ObjectId, ByteRecord>());
    }

    public ResourceTable(CellType owner, DiagonalPaintContext state, IGenericList<ShapeRecord> items,
                         IGenericList<DataRecord> entries, IGenericDictionary<ObjectId, ConnectionState> lookups,
                         IGenericDictionary<ObjectId, RecordContainer> descriptors, IGenericDictionary<ObjectId, ByteRecord> bindings) {
        this.setOwner(owner);
        this.setState(state);
        // All collections are kept as the references passed in, so the caller shares them with
        // this table.
        this.items = items;
        this.readOnlyItems = new ReadOnlyCollection<>(this.items);
        this.entries = entries;
        this.readOnlyEntries = new ReadOnlyCollection<>(this.entries);
        this.lookups = lookups;
        this.descriptors = descriptors;
        this.bindings = bindings;
    }

    public final void addItem(ShapeRecord item) {
        items.addItem(item);
    }

    public final void addLookup(ConnectionState lookup) {
        // Keyed by the lookup's own key.
        this.getLookups().addItem(lookup.getKey(), lookup);
    }

    public final void addDescriptor(RecordContainer descriptor) {
        // Keyed by the descriptor's value, not by a separate key.
        this.getDescriptors().addItem(descriptor.getValue(), descriptor);
    }

    public final void addEntry(DataRecord entry) {
        entries.addItem(entry);
    }

    public final void addBinding(ByteRecord binding) {
        // Keyed by the binding's value.
        this.getBindings().addItem(binding.getValue(), binding);
    }
}
