/*
 * Base writer for view table records. write emits the common object header and the view geometry,
 * then calls beforeWrite. writeReferences adds owner entries and then calls three reference hooks.
 * The hooks here are empty for subclasses to fill, and subclasses also replace writeShort and
 * writeBoolean to change which header fields appear.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

public class ViewTableWriter2 extends OwnedObjectWriterBase {

    protected final CadViewTableObject viewTable;

    public ViewTableWriter2(BitBuffer bitBuffer, CadViewTableObject viewTable, DrawingHeader header) {
        super(bitBuffer, viewTable, 61, header);
        this.viewTable = viewTable;
    }

    @Override
    public void write() {
        this.writeExtendedData(this.getOwnedObject().getXdataContainer());
        this.getStreamWriter().putInt(0);

        // Number of object reactors for the object
        this.writeReactorCount(getOwnedObject().getNumreactors());

        this.getStreamWriter().putFlag(false);
        // The entry name is the record's name; subclasses may replace writeText, for example with
        // a raw text writer.
        this.writeText(getEntryName());

        this.writeBit(this.isEntryNamed());

        // Both calls go through overridable hooks, so subclasses can drop or change the zero short
        // and the soft-owner boolean. Here the boolean is always false.
        this.writeShort((short) 0);
        this.writeBoolean(hasSoftOwner());

        // writeViewData always returns true here, so beforeWrite runs unless a subclass makes it
        // return false.
        if (this.writeViewData()) {
            this.beforeWrite();
        }
    }

    @Override
    public boolean writeViewData() {
        this.writeBitDouble(viewTable.getViewHeight());
        this.writeBitDouble(viewTable.getViewWidth());
        this.writePoint2D(viewTable.getCenterPoint());
        this.writePoint3D(viewTable.getTargetPoint());
        this.writePoint3D(viewTable.getViewDirection());
        this.writeBitDouble(viewTable.getTwistAngle());
        this.writeBitDouble(viewTable.getLensLength());
        this.writeBitDouble(viewTable.getFrontClipping());
        this.writeBitDouble(viewTable.getBackClipping());

        short viewMode = viewTable.getViewMode();

        // The first three mode bits are written as set tests and bit 0x10 is inverted. For mode
        // 0x13 the four bits are true, true, false, false.
        this.writeBit((viewMode & 0x1) != 0);
        this.writeBit((viewMode & 0x2) != 0);
        this.writeBit((viewMode & 0x4) != 0);
        this.writeBit((viewMode & 0x10) == 0);

        // The remaining fields come from hooks that write nothing in this class, so a plain
        // instance ends its view data after the flag bit.
        this.writeRenderMode();

        this.writeLightSettings();

        this.writeBit(viewTable.getFlag() != 0);

        this.writeUcsData();

        // Camera plottable flag
        this.writeCameraFlag();

        return true;
    }

    @Override
    public void writeReferences(HandleEntityCollection entities) {
        // The soft owner is added only when its base-16 handle resolves to a ViewTableWriter and
        // no soft-pointer entry with that handle is listed yet. The one-element array lets the
        // anonymous predicate read the handle.
        if (!Strings.isNullOrEmpty(viewTable.getSoftOwner())) {
            final long[] softOwnerHandles = {HandleConverter.toLong(viewTable.getSoftOwner(), 16)};
            final ViewTableWriter softOwnerViewTableWriter = TypeHelper.asType(entities.getByHandle(softOwnerHandles[0]), ViewTableWriter.class);
            IndexEntry alreadyExists = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entryToCompare) {
                    return entryToCompare.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entryToCompare.getOffset() == softOwnerHandles[0];
                }
            });
            if (softOwnerViewTableWriter != null && alreadyExists == null) {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indexEntry.setCount(this.countHandleBytes(softOwnerHandles[0]));
                indexEntry.setOffset(softOwnerHandles[0]);
                getReferences().addItem(indexEntry);
            }
        }

        if (!Strings.isNullOrEmpty(viewTable.getHardOwner())) {
            long hardOwner = HandleConverter.toLong(viewTable.getHardOwner(), 16);
            // The hard owner gets a hard-ownership entry only if it resolves to a
            // DictionaryWriter; there is no duplicate check.
            DictionaryWriter dictionaryWriter = TypeHelper.asType(entities.getByHandle(hardOwner), DictionaryWriter.class);
            if (dictionaryWriter != null) {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                indexEntry.setCount(this.countHandleBytes(hardOwner));
                indexEntry.setOffset(hardOwner);
                getReferences().addItem(indexEntry);
            }
        }

        // A bare hard-pointer entry with no handle is always appended, after any owner entries and
        // before the subclass hooks.
        IndexEntry indexEntryHardReference = new IndexEntry();
        indexEntryHardReference.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        getReferences().addItem(indexEntryHardReference);

        // The hooks run in this fixed sequence, so background, UCS and live section entries land
        // in the list in that order.
        writeBackgroundReferences(entities);
        writeUcsReferences(entities);
        writeLiveSectionReference(entities);
    }

    @Override
    protected String getEntryName() {
        return viewTable.getName();
    }

    @Override
    protected boolean isEntryNamed() {
        // View table records always report themselves as named, so the bit written after the name
        // is true.
        return true;
    }

    @Override
    protected boolean hasSoftOwner() {
        return false;
    }

    protected void writeShort(short value) {
        writeBitShort(value);
    }

    protected void writeBoolean(boolean value) {
        writeBit(value);
    }

    protected void writeRenderMode() {
    }

    protected void writeLightSettings() {
    }

    protected void writeUcsData() {
    }

    protected void writeCameraFlag() {
    }

    protected void writeUcsReferences(HandleEntityCollection entities) {
    }

    protected void writeBackgroundReferences(HandleEntityCollection entities) {
    }

    protected void writeLiveSectionReference(HandleEntityCollection entities) {
    }
}
