/*
 * Reads and writes one view table entry in a bit-coded layout and, after loading, links it to its
 * soft owner, visual style and owning dictionary. read consumes the handle, xdata, reactors, a
 * string and flag bits, then calls isDeferred, which reads the whole entry body and always returns
 * true, so beforeRead always follows. writeEntryData emits the same body fields in the same order.
 * The empty render-mode, lights, UCS, camera-plot and background hooks are what subclasses
 * override to add layout slots.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.operators.InternalHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

import java.util.Iterator;

class ViewTableEntryHandler extends CadOwnedEntity {
    /**
     * The same object passed to the base constructor, kept with its concrete type so the view
     * setters can be reached without casts.
     */
    private final CadViewTableObject viewTable;

    /**
     * @return The view table.
     */
    public final CadViewTableObject getViewTable() {
        return viewTable;
    }


    public ViewTableEntryHandler(CadViewTableObject cadObject, int objectIndex, DrawingHeader header) {
        super(cadObject, objectIndex, header);
        viewTable = cadObject;
    }

    /**
     * Registers the entry in the document's views collection rather than the general object list.
     */
    @Override
    public void addToDocument(CadDocument document) {
        document.getViews().addItem(getViewTable());
    }


    @Override
    public void read() {
        // The handle is formatted with X and set before any field is read, so it is present even
        // if a later read throws.
        this.getOwnedObject().setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        // These calls follow stream order: handle, xdata, reactors, string, entry bit, scale,
        // dependent bit; reordering them shifts every later field.
        this.readXData(this.getOwnedObject().getXdataContainer());
        this.getXdataHandler().startSection();
        this.getOwnedObject().setNumreactors(this.readReactorCount());
        this.getXdataHandler().endSection();
        this.styleName = this.readStringValue();
        this.entryFlag = this.readBit();
        // The returned scale is discarded; the call matters only for what it consumes: a bit short
        // here, nothing in ViewTableBasicHandler.
        this.getDefaultScale();
        // One bit is read here, or none where hasDefaultLights is overridden to return false.
        this.dependentFlag = this.hasDefaultLights();
        // isDeferred reads the body and always returns true, so beforeRead always runs after the
        // body.
        if (this.isDeferred()) {
            this.beforeRead();
        }
    }

    @Override
    protected boolean hasOptionalData() {
        return false;
    }

    @Override
    protected boolean hasOptionalFlags() {
        return false;
    }

    @Override
    public boolean isDeferred() {
        // The name comes from getStyleName2, not from the string readStringValue just read; the
        // doubles and points follow in the exact order writeEntryData emits them.
        viewTable.setName(this.getStyleName2());
        viewTable.setViewHeight(this.readDouble());
        viewTable.setViewWidth(this.readDouble());
        this.readPoint2D(viewTable.getCenterPoint());
        this.readPoint3D(viewTable.getTargetPoint());
        this.readPoint3D(viewTable.getViewDirection());
        viewTable.setTwistAngle(this.readDouble());
        viewTable.setLensLength(this.readDouble());
        viewTable.setFrontClipping(this.readDouble());
        viewTable.setBackClipping(this.readDouble());

        // Packs four view mode bits; the last one is stored inverted
        short viewMode = (short) ((this.readBit() ? 1 : 0) |
                (this.readBit() ? 1 : 0) << 1 |
                (this.readBit() ? 1 : 0) << 2 |
                (this.readBit() ? 0 : 1) << 4);
        // For bits read as 1, 0, 1, 0 the mode is 1 + 4 + 16 = 21; the value 8 is never produced.
        viewTable.setViewMode(viewMode);
        // Hook slots run in the order render mode, lights, flag bit, UCS, camera plot, the same
        // order writeEntryData uses.
        this.applyRenderMode();
        this.applyLights();
        this.getViewTable().setFlag(HandleConverter.toShort(Boolean.valueOf(this.readBit())));
        this.applyUcs();
        this.applyCameraPlot();
        // Always true; read depends on this to run beforeRead.
        return true;
    }

    @Override
    public boolean writeEntryData() {
        // Bit doubles are written where isDeferred reads doubles, field for field.
        writer.writeBitDouble(viewTable.getViewHeight());
        writer.writeBitDouble(viewTable.getViewWidth());
        writer.writePoint2D(viewTable.getCenterPoint());
        writer.writePoint3D(viewTable.getTargetPoint());
        writer.writePoint3D(viewTable.getViewDirection());
        writer.writeBitDouble(viewTable.getTwistAngle());
        writer.writeBitDouble(viewTable.getLensLength());
        writer.writeBitDouble(viewTable.getFrontClipping());
        writer.writeBitDouble(viewTable.getBackClipping());

        // Each mode bit is written by mask; the fourth is written as set when its mask bit is
        // clear.
        short viewMode = viewTable.getViewMode();
        writer.writeBit((viewMode & 1) != 0);
        writer.writeBit((viewMode & 2) != 0);
        writer.writeBit((viewMode & 4) != 0);
        // Mirrors the inversion on read: mode 21 has 16 set, so false is written; a mode without
        // 16 writes true, and any 8 is dropped.
        writer.writeBit((viewMode & 16) == 0);
        this.writeRenderMode();
        this.writeLights();
        // Any nonzero flag is written as a set bit.
        writer.writeBit(this.getViewTable().getFlag() != 0);
        this.writeUcs();
        this.writeCameraPlot();
        return true;
    }

    @Override
    public String readStringValue() {
        return this.readText();
    }

    @Override
    protected String getEntryName() {
        return viewTable.getName();
    }

    /**
     * Consumes one bit by default; ViewTableSimpleHandler returns false without reading.
     */
    protected boolean hasDefaultLights() {
        return this.readBit();
    }

    /**
     * Consumes a bit short by default; ViewTableBasicHandler returns 0 without reading, and
     * ViewTableSimpleHandler reads a bit short again.
     */
    protected short getDefaultScale() {
        return this.readBitShort();

    }

    /**
     * Empty hooks: a handler that does not override them reads and writes nothing in these slots.
     */
    protected void applyRenderMode() {
    }

    protected void applyUcs() {
    }

    protected void applyLights() {
    }

    protected void applyCameraPlot() {
    }

    protected void writeRenderMode() {
    }

    protected void writeUcs() {
    }

    protected void writeLights() {
    }

    protected void writeCameraPlot() {
    }

    /**
     * Called for every soft pointer reference with whatever the lookup returned, which may be null
     * or of any type.
     */
    protected void resolveBackground(CadObjectLoader cadObject) {
    }

    @Override
    public void resolveReferences(CadObjectCollection cadObjects) {
        // Base references resolve first; the owned items are then scanned for three reference
        // kinds.
        super.resolveReferences(cadObjects);

        Iterator iterator = this.getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry reference = (IndexEntry) iterator.next();
                // Each matching reference calls its setter, so when several share a kind the last
                // one in iteration order wins.
                if (reference.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader cad = cadObjects.getObject(reference.getOffset());
                    // The soft owner is set only when the target is a CadViewTableEntityBase, but
                    // resolveBackground is called either way.
                    CadViewTableEntityBase tempSoftChild = InternalHelper.isInstance(cad, CadViewTableEntityBase.class)
                            ? InternalHelper.asType(cad, CadViewTableEntityBase.class) : null;

                    if (null != tempSoftChild) {
                        viewTable.setSoftOwner(tempSoftChild.getTableObject().getObjectHandle());
                    }

                    this.resolveBackground(cad);
                } else if (reference.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadObjectLoader cad2 = cadObjects.getObject(reference.getOffset());
                    VisualStyleHandler handler = InternalHelper.asType(cad2, VisualStyleHandler.class);
                    if (handler != null) {
                        viewTable.setVisualStyleHandle(handler.getVisualStyle().getObjectHandle());
                    }
                } else if (reference.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    CadObjectLoader cad3 = cadObjects.getObject(reference.getOffset());
                    DictionaryObject dictionary = InternalHelper.asType(cad3, DictionaryObject.class);
                    if (dictionary != null) {
                        viewTable.setHardOwner(dictionary.getDictionary().getObjectHandle());
                    }
                }
            }
        } finally {
            // The iterator is disposed on every exit, including exceptions thrown during lookup,
            // but only when it implements Disposable.
            if (InternalHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
