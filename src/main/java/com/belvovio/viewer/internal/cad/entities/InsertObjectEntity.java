/*
 * Reads the insert part of an entity record into a CadInsertObject, writes it back, and afterwards
 * resolves its handle references. isDeferred reads the insertion point, preamble, scale, rotation,
 * extrusion and a flag bit, then calls writeColor. writesExtraData writes the same values in the
 * same order and ends with writeOwnedObjectCount, so subclasses change the layout only through the
 * empty hooks. resolveLinks runs linkReferences to let related loaders fill the insert, then takes
 * the block name and extension dictionary from the handle list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.core.api.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.api.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class InsertObjectEntity extends CadReferencedEntity {
    private CadInsertObject insertObject;

    /**
     Gets or sets the block reference.
     */
    protected final CadInsertObject getInsertObject() {
        return this.insertObject;
    }

    protected final void setInsertObject(CadInsertObject insertObject) {
        this.insertObject = insertObject;
    }

    public InsertObjectEntity(CadInsertObject insertObject, int index, DrawingHeader header) {
        super(insertObject, index, header);
        // The field is assigned only after super(...) returns, so it is still null while the
        // superclass constructor runs.
        this.setInsertObject(insertObject);
    }

    @Override
    public void populateBlock(CadBlockEntity block) {
        // Delegates to the base only when Strings.compare reports that the block's name differs
        // from the insert's own name, so a block carrying the insert's name is not populated here.
        if (Strings.compare(block.getName(), this.getInsertObject().getName(), true) != 0) {
            super.populateBlock(block);
        }
    }

    @Override
    public boolean isDeferred() {
            // The order here must match writesExtraData, or every later field is read from the
            // wrong position.
            this.readPoint3D(this.getInsertObject().getInsertionPoint());
        this.readPreamble();
        this.readScale();
        // The stream holds radians and the insert keeps degrees, so a stored π/2 becomes 90.
        this.getInsertObject().setRotationAngle(AngleConverter.radiansToDegrees(this.readDouble()));
            this.readPoint3D(this.getInsertObject().getExtrusionDirection());
        // The single bit becomes flag 1 or 0; subclasses test flags == 1 in writeColor to decide
        // whether more data follows.
        this.getInsertObject().setFlags(this.readBit() ? (short) 1 : (short) 0);
        this.writeColor();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
            this.streamHelper.writePoint3D(this.getInsertObject().getInsertionPoint());
        this.writePreamble();
        this.writeScale();
        this.streamHelper.writeDouble(AngleConverter.degreesToRadians(this.getInsertObject().getRotationAngle()));
            this.streamHelper.writePoint3D(this.getInsertObject().getExtrusionDirection());
        // Any non-zero flags value is written as a set bit, so a flag other than 1 reads back as
        // 1.
        this.streamHelper.writeBit(this.getInsertObject().getFlags() != 0);
        // Runs last, so any owned-object count a subclass writes comes after the flag bit it
        // depends on.
        this.writeOwnedObjectCount();
        return true;
    }

    /**
     * Column count, row count, column spacing and row spacing are read in this order, which
     * writeArrayParams keeps when writing.
     */
    protected final void readArrayParams() {
        this.getInsertObject().setColumnCount(this.readBitShort());
        this.getInsertObject().setRowCount(this.readBitShort());
        this.getInsertObject().setColumnSpacing(this.readDouble());
        this.getInsertObject().setRowSpacing(this.readDouble());
    }

    protected final void writeArrayParams() {
        this.streamHelper.writeBitShort(this.getInsertObject().getColumnCount());
        this.streamHelper.writeBitShort(this.getInsertObject().getRowCount());
        this.streamHelper.writeDouble(this.getInsertObject().getColumnSpacing());
        this.streamHelper.writeDouble(this.getInsertObject().getRowSpacing());
    }

    /**
     * These hooks are empty here, so the preamble, scale, trailing count and colour step take no
     * bytes unless a subclass overrides them.
     */
    protected void readPreamble() {
    }

    protected void readScale() {
    }

    protected void writeColor() {
    }

    protected void writePreamble() {
    }

    protected void writeScale() {
    }

    protected void writeOwnedObjectCount() {
    }

    @Override
    public void resolveLinks(CadObjectCollection objects) {
        // The loop below runs after the base links and linkReferences, so the name it sets is
        // applied after any values the chained loaders set.
        super.resolveLinks(objects);
        this.linkReferences(objects);
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handleRef = (IndexEntry) iterator.next();
                CadBlockRecordBase record;
                // A hard pointer that resolves to a block record supplies the insert's name; if
                // several do, the last one wins.
                if (handleRef.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    record = TypeHelper.as(objects.getObject(handleRef.getOffset()), CadBlockRecordBase.class);
                    if (record != null) {
                        this.getInsertObject().setName(record.getTableObject().getBlockName());
                    }
                }

                // A hard-ownership reference that resolves to a dictionary is recorded as an
                // ACAD_XDICTIONARY list holding one code-360 value with the dictionary's handle.
                if (handleRef.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    DictionaryObject target = TypeHelper.as(objects.getObject(handleRef.getOffset()), DictionaryObject.class);
                    if (target != null) {
                        ItemList extensionDictionary = new ItemList<>();
                        CadApplicationCodes acad = new CadApplicationCodes("ACAD_XDICTIONARY");
                        acad.getCodeValues().addItem(new CadCodeValue(360, target.getDictionary().getObjectHandle()));
                        extensionDictionary.addItem(acad);
                        // put replaces any list already stored under this key, so only the last
                        // dictionary found is kept.
                        this.getInsertObject().getApplicationCodesContainer().getCodes().put("", extensionDictionary);
                    }
                }
            }
        } finally {
            // Iterators that implement Disposable are released even when the loop throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void linkReferences(CadObjectCollection objects) {
        EntityChainCollector osc = new EntityChainCollector(this.getHandleRefs(), objects);
        ItemList chain = osc.collectChain();
        // With an empty chain nothing is populated, not even from a SeqendWriterBase.
        if (chain.size() != 0) {
            Iterator iterator = chain.iterator();
            try {
                while (iterator.hasNext()) {
                    CadObjectLoader loader = (CadObjectLoader) iterator.next();
                    loader.populateInsert(this.getInsertObject());
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            iterator = this.getHandleRefs().iterator();
            try {
                while (iterator.hasNext()) {
                    IndexEntry handleRef = (IndexEntry) iterator.next();
                    // Only the first hard-ownership reference that resolves to a SeqendWriterBase
                    // is used, because the break ends the search.
                    if (handleRef.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                        SeqendWriterBase seqend = TypeHelper.as(objects.getObject(handleRef.getOffset()), SeqendWriterBase.class);
                        if (seqend != null) {
                            seqend.populateInsert(this.getInsertObject());
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }
    }

    @Override
    public String readString() {
        // This layout reads strings through readText, and setName4 pairs with it through
        // writeText; OwnedInsertEntityExtended switches both.
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }
}
