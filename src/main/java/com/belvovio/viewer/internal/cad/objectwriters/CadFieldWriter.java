/*
 * Serializes a field object in a fixed order: extended data, fixed flag bits, the evaluator and
 * code strings, counts, integer attributes, one data entry, the format string, then every counted
 * data entry. Subclasses fill three hooks: data before a value, data after a value, and the string
 * form of a type-4 value. writeReferences gathers handle entries into a list that this writer
 * owns. beforeWrite writes that list at the end of write. writeReferences must therefore run
 * before write, or no handle entries are written.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.lib.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadFieldWriter extends ObjectWriterBase {
    private final CadField field;
    /**
     * Filled only by writeReferences and drained by beforeWrite. It starts as a new empty list for
     * each writer.
     */
    private ItemList<IndexEntry> handles;

    public CadFieldWriter(BitBuffer bb, CadField field, DrawingHeader header) {
        // The fixed code 88 and the header go to the base writer, and the buffer becomes the
        // output stream.
        super(88, header);
        setStream(bb);
        this.field = field;
        setHandles(new ItemList<>());
    }

    @Override
    public void write() {
        writeXData(field.getXdataContainer());
        getStreamWriter().writeValue(0);
        this.writeModularInt(field.getNumreactors());
        getStreamWriter().writeBit(true);
        getStreamWriter().writeFlag(false);
        this.writeString(field.getEvaluatorId());
        this.writeString(field.getFieldCodeString());
        this.writeModularInt(field.getChildFieldsNumber());
        this.writeModularInt(field.getObjectIDsNumber());
        Integer attribute91 = field.getAttribute91();
        // Each nullable integer attribute is written as 0 when absent, so the layout keeps a fixed
        // number of values.
        this.writeModularInt(attribute91 == null ? 0 : attribute91);
        Integer attribute92 = field.getAttribute92();
        this.writeModularInt(attribute92 == null ? 0 : attribute92);
        Integer attribute94 = field.getAttribute94();
        this.writeModularInt(attribute94 == null ? 0 : attribute94);
        Integer attribute95 = field.getAttribute95();
        this.writeModularInt(attribute95 == null ? 0 : attribute95);
        Integer attribute96 = field.getAttribute96();
        this.writeModularInt(attribute96 == null ? 0 : attribute96);
        this.writeString(field.getAttribute300());
        // The last data entry is written first, before the format string
        CadFieldData cadFieldData = (CadFieldData) field.getCadFieldDataList().get_Item(field.getCadFieldDataList().size() - 1);
        writeExtraData(cadFieldData);
        writeFieldValue(cadFieldData);
        writeSubfieldData(cadFieldData);
        this.writeString(field.getFormatString());
        this.writeModularInt(field.getFormatStringLength());
        this.writeModularInt(field.getDataSetInTheField());
        // The loop runs over the stored count, not the list size, so the list needs at least that
        // many entries. With 3 entries and a count of 3, the entry at index 2 is written both
        // above and as the third loop item.
        for (int i = 0; i < field.getDataSetInTheField(); i++) {
            CadFieldData cdata = (CadFieldData) field.getCadFieldDataList().get_Item(i);
            this.writeString(cdata.getFieldDataKeyString());
            writeExtraData(cdata);
            writeFieldValue(cdata);
            writeSubfieldData(cdata);
        }

        // Writes the handle entries collected by writeReferences after all field data.
        beforeWrite();
    }

    @Override
    public void writeReferences(final HandleEntityCollection entities) {
        if (!Strings.isNullOrEmpty(field.getSoftOwner())) {
            // Handle strings are parsed as hexadecimal, so an owner of "1A" gives 26.
            long softPointerHandle = HandleConverter.parseHandle(field.getSoftOwner(), 0x10);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(softPointerHandle));
            entry.setOffset(softPointerHandle);
            getHandles().addItem(entry);

            // The same entry object is added a second time when the field has reactors, so the
            // owner handle is written twice.
            if (field.getNumreactors() > 0) {
                getHandles().addItem(entry);
            }
        }

        Iterator iterator = field.getChildFieldIdList().iterator();
        try {
            while (iterator.hasNext()) {
                long id = HandleConverter.parseHandle((String) iterator.next(), 0x10);
                // Child ids with no matching entity are written as a null handle, so one hard
                // ownership handle still follows for each child id.
                if (entities.getByHandle(id) == null) {
                    id = 0;
                }

                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                indexEntry.setCount(countHandleBytes(id));
                indexEntry.setOffset(id);
                getHandles().addItem(indexEntry);
            }
        } finally {
            // The iterator is disposed in finally so it is released even if parsing a child id
            // throws.
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void writeExtraData(CadFieldData cadFieldData) {
    }

    /**
     * The type code is always written first. Only types 1, 2 and 4 add a payload, and any other
     * type writes the code alone. A null long or double payload is written as zero.
     */
    private void writeFieldValue(CadFieldData cadFieldData) {
        this.writeModularInt(cadFieldData.getFieldValueDataType());
        switch (cadFieldData.getFieldValueDataType()) {
            case 1:
                Integer longValue = cadFieldData.getLongValue();
                this.writeModularInt(null == longValue ? 0 : longValue);
                break;
            case 2:
                Double attribute41 = cadFieldData.getDoubleValue();
                this.writeDouble(null == attribute41 ? 0.0 : attribute41);
                break;
            case 4:
                // In this class writeString2 is empty, so a type-4 value adds nothing after its
                // code unless a subclass supplies the encoding.
                this.writeString2(cadFieldData.getAttribute001());
                break;
        }
    }

    protected void writeSubfieldData(CadFieldData cadFieldData) {
    }

    protected void writeString2(String getAttribute001) {
    }

    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    @Override
    protected void beforeWrite() {
        Iterator iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandleEntry((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
