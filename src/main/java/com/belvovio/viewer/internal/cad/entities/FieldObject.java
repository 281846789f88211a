/*
 * Loads a field object in three phases. read takes the common header and extended data, then a
 * fixed run of field properties, one data record kept as the trailer, the format string and a
 * count of keyed records. It then calls beforeRead, which collects handle references until 24 bits
 * of the stream remain. populateReferences turns those references into a soft owner and child
 * field ids, and populateOwner adds the field to the document. Subclasses change the record layout
 * through readExtraData, readTrailer and readString3, which here do nothing or return empty.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class FieldObject extends CadObjectLoader {
    private final CadField cadField;
    /**
     * Handle references collected by beforeRead and consumed in order by populateReferences.
     */
    private ItemList<IndexEntry> entries;

    public FieldObject(
            final CadField cadField,
            final int version,
            final DrawingHeader header) {
        super(cadField, version, header);
        this.cadField = cadField;

        this.setEntries(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        this.cadField.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readXData(this.cadField.getXdataContainer());
        getXdataHandler().beginReactors();
        this.cadField.setNumreactors(this.readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().finishCommonData();
        this.cadField.setEvaluatorId(this.readString());
        this.cadField.setFieldCodeString(this.readString());
        this.cadField.setChildFieldsNumber(this.readBitLong());
        this.cadField.setObjectIDsNumber(this.readBitLong());
        this.cadField.setAttribute91(this.readBitLong());
        this.cadField.setAttribute92(this.readBitLong());
        this.cadField.setAttribute94(this.readBitLong());
        this.cadField.setAttribute95(this.readBitLong());
        this.cadField.setAttribute96(this.readBitLong());
        this.cadField.setAttribute300(this.readString());

        // This record is read before the keyed ones but appended after them, so it is always the
        // last item in the data list.
        final CadFieldData trailerCadFieldData = new CadFieldData();

        this.readExtraData(trailerCadFieldData);
        this.readValue(trailerCadFieldData);
        this.readTrailer(trailerCadFieldData);

        this.cadField.setFormatString(this.readString());
        this.cadField.setFormatStringLength(this.readBitLong());
        this.cadField.setDataSetInTheField(this.readBitLong());

        // The loop stops at the stored count or at the end of the stream, whichever comes first. A
        // count larger than the remaining data yields fewer records, and a count of zero or less
        // reads none.
        for (int i = 0; i < cadField.getDataSetInTheField()
                && this.getBitPosition() < this.getStream().getLength(); i++) {
            final CadFieldData cadFieldData = new CadFieldData();
            // Keyed records begin with a key string, while the trailer record has none.
            cadFieldData.setFieldDataKeyString(this.readString());

            this.readExtraData(cadFieldData);
            this.readValue(cadFieldData);
            this.readTrailer(cadFieldData);

            this.cadField.getCadFieldDataList().addItem(cadFieldData);
        }
        this.cadField.getCadFieldDataList().addItem(trailerCadFieldData);

        // Runs last so that the reference scan starts after all field data.
        this.beforeRead();
    }

    @Override
    public void populateReferences(final CadObjectCollection cadObjectCollection) {
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry indexEntry = (IndexEntry) iterator.next();

                final long item = this.resolveHandle(indexEntry);
                // While no soft owner is set, the entry becomes the soft owner and is not checked
                // as a child. For example, with two entries and no owner set, the first becomes
                // the owner and only the second can become a child.
                if (!cadField.isSoftOwnerSet()) {
                    this.cadField.setSoftOwner(CadHandleFactory.format(item, "X"));
                    continue;
                }

                final FieldObject fieldIndexEntryItemObject = TypeHelper.tryCast(cadObjectCollection.getObject(indexEntry.getOffset()), FieldObject.class);
                // A child id needs a hard ownership reference whose offset maps to a FieldObject.
                // The stored id is that object's base handle, not the offset.
                if (indexEntry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && fieldIndexEntryItemObject != null) {
                    cadField.getChildFieldIdList().addItem(CadHandleFactory.format(fieldIndexEntryItemObject.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public void populateOwner(final CadDocument cadDocument) {
        cadDocument.getObjects().addItem(this.cadField);
    }

    private ItemList<IndexEntry> getEntries() {
        return this.entries;
    }

    private void setEntries(final ItemList<IndexEntry> items) {
        this.entries = items;
    }

    /**
     * Hook called before each value; empty here, so the base layout carries no extra data.
     */
    protected void readExtraData(CadFieldData cadFieldData) {

    }

    /**
     * Reads a type code, then a bit-long for 1, a double for 2, or readString3 for 4. Any other
     * code, such as 3, reads nothing more and leaves only the type set.
     */
    private void readValue(CadFieldData cadFieldData) {
        cadFieldData.setFieldValueDataType(this.readBitLong());
        switch (cadFieldData.getFieldValueDataType()) {
            case 1: {
                cadFieldData.setLongValue(this.readBitLong());
                break;
            }
            case 2: {
                cadFieldData.setDoubleValue(this.readDouble());
                break;
            }
            case 4: {
                cadFieldData.setAttribute001(this.readString3());
                break;
            }
        }
    }

    /**
     * Hook called after each value; empty in the base layout.
     */
    protected void readTrailer(CadFieldData cadFieldData) {

    }

    /**
     * In the base layout, type-4 values hold no text and consume no bits.
     */
    protected String readString3() {
        return Strings.EMPTY;
    }

    @Override
    protected void beforeRead() {
        // Handle references fill the stream up to its last 24 bits.
        while (this.getBitPosition() < this.getStream().getLength() - 24) {
            // A stream of 24 bits or fewer yields no entries.
            this.getEntries().addItem(this.readHandleRef());
        }
    }
}
