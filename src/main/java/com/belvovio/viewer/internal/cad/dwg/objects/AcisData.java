/*
 * Holds the records parsed from an ACDS byte block and regroups their entity data into AcisEntry
 * values that pair object handles with ACIS bytes. getRecords keeps only the entities whose body
 * is an ObjectDataRecord. buildEntries walks each of those records' items in order: every item
 * that carries a payload starts a new entry, and the handles of items without a payload are folded
 * into a neighbouring entry. setEntities must have been called before either method reads the
 * entity array. AcisDataLinker later fills each entry's entity field.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class AcisData {
    /**
     * Header of the parsed block; AcisLoader leaves it unset when no segment index record was
     * found.
     */
    private BlockHeader acisHeader;
    private Record[] entities;

    public final void setAcisHeader(BlockHeader value) {
        acisHeader = value;
    }

    public final Record[] getEntities() {
        return entities;
    }

    public final void setEntities(Record[] value) {
        entities = value;
    }

    public final ObjectDataRecord[] getRecords() {
        return findRecordsOfType(ObjectDataRecord.class);
    }

    /**
     * Trace for one record with items A (no payload), B (byte[]), C (no payload) and D (group).
     * A's handle waits in handles. B creates entry [A, B] holding B's bytes. C is appended to that
     * entry. D starts entry [D], whose data joins every group item's bytes in order. Payload-free
     * items at the start of a record that never gets a payload are dropped, because entry and
     * handles restart for each record.
     */
    public final AcisEntry[] buildEntries() {
        ItemList<AcisEntry> entries = new ItemList<>();
        for (ObjectDataRecord record : getRecords()) {
            ItemList<Long> handles = new ItemList<>();
            byte[] data = null;
            AcisEntry entry = null;
            for (ObjectDataRecord.EntityDataItem el : record.getEntries()) {
                Object payload = el.getPayload();
                if (TypeHelper.isInstance(payload, byte[].class)) {
                    data = TypeHelper.cast(payload, byte[].class);
                } else if (TypeHelper.isInstance(payload, ObjectDataRecord.DataRecordGroup.class)) {
                    ItemList<Byte> data2 = new ItemList<>();
                    ObjectDataRecord.DataRecordGroup.DataRecordItem[] items = ((ObjectDataRecord.DataRecordGroup) payload).getItems();
                    for (ObjectDataRecord.DataRecordGroup.DataRecordItem item : items) {
                        data2.addRange(ArrayUtils2.asEnumerable(ArrayUtils2.boxBytes(item.getData())));
                    }
                    data = ArrayUtils.toByteArray(data2);
                }
                // A payload of any other type still starts an entry, but with null data, because
                // data is cleared after every entry.
                if (payload != null) {
                    handles.addItem(el.getHandle());
                    entry = new AcisEntry();
                    entry.setHandles(handles);
                    entry.setData(data);
                    entries.addItem(entry);
                    handles = new ItemList<>();
                    data = null;
                } else if (entry == null) {
                    handles.addItem(el.getHandle());
                } else {
                    entry.getHandles().addItem(el.getHandle());
                }
            }
        }
        return (AcisEntry[]) entries.toArray(new AcisEntry[0]);
    }

    /**
     * Builds an array of the requested runtime type, so callers get a real ObjectDataRecord[], and
     * copies each matching record's body into it.
     */
    private <T extends RecordBody> T[] findRecordsOfType(Class<T> type) {
        Record[] records = ArrayUtils2.findAll(Record.class, this.getEntities(), new FuncDelegate<Record>() {
            @Override
            public boolean invoke(Record t) {
                return TypeHelper.isInstance(t.getBody(), type);
            }
        });
        RecordBody[] result = (RecordBody[]) TypeHelper.newArray(type, new int[] { records.length });
        for (int i = 0; i < records.length; i++) {
            result[i] = records[i].getBody();
        }
        return (T[]) result;
    }

    /**
     * Handles that share one payload; AcisDataLinker sets entity only while it is still null.
     */
    public static class AcisEntry {
        private ItemList<Long> handles;
        private byte[] data;
        private CadEntityBase entity;

        public final ItemList<Long> getHandles() {
            return handles;
        }

        public final void setHandles(ItemList<Long> value) {
            handles = value;
        }

        public final byte[] getData() {
            return data;
        }

        public final void setData(byte[] value) {
            data = value;
        }

        public final CadEntityBase getEntity() {
            return entity;
        }

        public final void setEntity(CadEntityBase value) {
            entity = value;
        }

    }
}
