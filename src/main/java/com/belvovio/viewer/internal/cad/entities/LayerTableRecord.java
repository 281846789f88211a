/*
 * Layer table entry that reads and writes the name, flags and colour of a CadLayerTable through
 * hooks, then turns its owned handle references into names and handles on the table. readFields
 * stores the name, lets prepareFlags set the flags and colorNegated, then reads the colour id.
 * writeFields calls prepareFlagWrite and writes the colour as a positive id. populateOwner adds
 * the table to the document's layers.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.bitcodec.StyledEntity;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Layer table entry. A negated colour is kept as a negative colour id, with -1 also standing for a
 * negated zero.
 */
public class LayerTableRecord extends CadOwnedEntity {
    private final CadLayerTable layerTable;
    /**
     * Set only while reading, by prepareFlags or a subclass read; writing ignores it and uses the
     * sign of the colour id.
     */
    protected boolean colorNegated;

    public LayerTableRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
        layerTable = table;
    }

    public final CadLayerTable getLayerTable() {
        return layerTable;
    }

    @Override
    public boolean readFields() {
        getLayerTable().setName(getStyleName2());
        prepareFlags();
        // The tracked short's line weight value becomes the colour id, and its colour index is
        // kept as attribute 420.
        StyledEntity shortResult = readShortTracked();
        getLayerTable().setColorId(shortResult.getLineWeight());
        getLayerTable().setAttribute420(shortResult.getColorIndex());

        // For example, 7 becomes -7 and 0 becomes -1, while an id that is already negative is
        // kept.
        if (colorNegated) {
            if (getLayerTable().getColorId() > 0) {
                getLayerTable().setColorId((short) (getLayerTable().getColorId() * -1));
            } else if (getLayerTable().getColorId() == 0) {
                getLayerTable().setColorId((short) -1);
            }
        }
        return true;
    }

    /**
     * Reads the current sign of the colour id; writeFields leaves that sign as it is.
     */
    protected boolean isColorNegated() {
        // The test is on the stored id, so a colour id set below zero after reading counts as
        // negated even when colorNegated is false.
        return getLayerTable().getColorId() < 0;
    }

    @Override
    public boolean writeFields() {
        prepareFlagWrite();
        short colorId = (short) getLayerTable().getColorId();
        if (isColorNegated()) {
            // Reverses the sign on a local copy, so -7 -> 7 and -1 -> 1; the table value keeps its
            // sign.
            colorId = (short) (colorId * -1);
        }
        cadStreamHelper.writeColor(colorId);
        return true;
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getLayers().addItem(getLayerTable());
    }

    @Override
    public void populateReferences(CadObjectCollection collection) {
        super.populateReferences(collection);

        // Each owned entry is looked up in the collection by its offset, and a later entry that
        // resolves overwrites the value an earlier one set.
        Iterator<IndexEntry> iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                if (item.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    CadObjectLoader refEntity = collection.getObject(item.getOffset());
                    if (refEntity != null) {
                        getLayerTable().setHardOwner(refEntity.getCadObject().getObjectHandle());
                    }
                }

                // A hard pointer is tried as a line type, then as a plot style reactor, then as a
                // material. Only the first type that matches is applied, and each try looks the
                // object up again.
                if (item.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    LineTypeTableObject linetype = TypeHelper.as(collection.getObject(item.getOffset()), LineTypeTableObject.class);
                    if (linetype != null) {
                        getLayerTable().setLineTypeName(linetype.getLineType().getName());
                        continue;
                    }

                    ObjectReactorEntity reactor = TypeHelper.as(collection.getObject(item.getOffset()), ObjectReactorEntity.class);
                    if (reactor != null) {
                        getLayerTable().setPlotStyleHandle(reactor.getCadObject().getObjectHandle());
                        continue;
                    }

                    MaterialEntity materialEntity = TypeHelper.as(collection.getObject(item.getOffset()), MaterialEntity.class);
                    if (materialEntity != null) {
                        getLayerTable().setMaterialHanlde(materialEntity.getCadObject().getObjectHandle());
                    }

                }

                // A soft pointer to a layer record makes that record's object handle the soft
                // owner; pointers to other objects are ignored.
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    LayerRecordBase record = TypeHelper.as(collection.getObject(item.getOffset()), LayerRecordBase.class);
                    if (record != null) {
                        getLayerTable().setSoftOwner(record.getLayerTable().getObjectHandle());
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String readString() {
        // Names are read as text here, while PlainLayerRecord and ReadableLayerRecord override
        // this.
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    @Override
    protected String getLayerName() {
        return getLayerTable().getName();
    }

    @Override
    protected boolean isExtended() {
        return false;
    }

    @Override
    protected boolean isFlagged() {
        return false;
    }

    /**
     * The default hooks read and write no flags, so colorNegated stays false unless a subclass
     * sets it.
     */
    protected void prepareFlags() {
    }

    protected void prepareFlagWrite() {
    }
}
