/*
 * Produces the most complete view table record. The body sits inside object begin and end markers,
 * text is written raw, and the handle section is opened before the inherited pre-write step. It
 * fills the light-settings and camera-flag hooks. Its reference hooks append background, visual
 * style, sun ownership and live section entries to the shared list, after the base owner entries.
 * An empty handle still gives a bare entry of its pointer kind, but a background or visual style
 * handle that is set and does not resolve adds nothing.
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

public class ViewTableFullWriter extends ViewTableUcsWriter {
    public ViewTableFullWriter(BitBuffer bitBuffer, CadViewTableObject viewTable, DrawingHeader header) {
        super(bitBuffer, viewTable, header);
    }

    @Override
    public void write() {
        // The inherited write ends by calling beforeWrite, so the handle section opened there
        // falls inside these object markers.
        this.beginObject();
        super.write();
        this.endObject();
    }

    @Override
    protected void writeLightSettings() {
        // Field order is the default-lights bit, the lighting type as one raw byte, brightness,
        // contrast, and then the ambient colour converted by TypeHelper.
        this.writeBit(viewTable.getUseDefaultLights());
        this.writeRawByte(viewTable.getDefaultLightingType());
        this.writeBitDouble(viewTable.getBrightness());
        this.writeBitDouble(viewTable.getContrast());
        this.writeColor(TypeHelper.toColorValue(viewTable.getAbientColor()));
    }

    @Override
    protected void writeCameraFlag() {
        // Any non-zero plottable value, for example 2, writes true.
        this.writeBit(viewTable.getCameraPlottable() != 0);
    }

    @Override
    public void writeText(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void writeBackgroundReferences(HandleEntityCollection entities) {
        // The handle string is read as base 16, so "1A" becomes 26. It is kept in a one-element
        // final array so the anonymous predicate can read it.
        if (!Strings.isNullOrEmpty(viewTable.getBackgroundHandle())) {
            final long[] backgroundHandles = {HandleConverter.toLong(viewTable.getBackgroundHandle(), 16)};
            ObjectWriterBase baseObject = entities.getByHandle(backgroundHandles[0]);

            // A soft-pointer entry with the same handle already in the list blocks a second copy;
            // for example, one added by the base soft-owner step.
            IndexEntry alreadyExists = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entryToCompare) {
                    return entryToCompare.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entryToCompare.getOffset() == backgroundHandles[0];
                }
            });

            // The entry is added only when the handle resolves to a writer that isBackgroundType
            // accepts; an unresolved handle leaves this slot with no entry.
            if (alreadyExists == null && isBackgroundType(baseObject)) {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indexEntry.setCount(this.countHandleBytes(backgroundHandles[0]));
                indexEntry.setOffset(backgroundHandles[0]);
                getReferences().addItem(indexEntry);
            }
        } else {
            // With no handle, a bare soft-pointer entry with no count or offset set keeps the
            // slot.
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            getReferences().addItem(indexEntry);
        }

        if (!Strings.isNullOrEmpty(viewTable.getVisualStyleHandle())) {
            final long[] actualVisualStyle = {HandleConverter.toLong(viewTable.getVisualStyleHandle(), 16)};
            // The entry below needs a non-null VisualStyleWriter from this lookup and no
            // hard-pointer entry with the same handle already listed.
            final VisualStyleWriter actualVisualStyleWriter = TypeHelper.asType(entities.getByHandle(actualVisualStyle[0]), VisualStyleWriter.class);

            IndexEntry alreadyExists = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entryToCompare) {
                    return entryToCompare.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && entryToCompare.getOffset() == actualVisualStyle[0];
                }
            });

            if (actualVisualStyleWriter != null && alreadyExists == null) {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                indexEntry.setCount(this.countHandleBytes(actualVisualStyle[0]));
                indexEntry.setOffset(actualVisualStyle[0]);
                getReferences().addItem(indexEntry);
            }
        } else {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            getReferences().addItem(indexEntry);
        }

        if (!Strings.isNullOrEmpty(viewTable.getSunHardOwnership())) {
            // Unlike the two slots above, the sun handle is not looked up, so a set handle always
            // yields a hard-ownership entry.
            long sunOwnership = HandleConverter.toLong(viewTable.getSunHardOwnership(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            indexEntry.setCount(this.countHandleBytes(sunOwnership));
            indexEntry.setOffset(sunOwnership);
            getReferences().addItem(indexEntry);
        } else {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            getReferences().addItem(indexEntry);
        }
    }

    @Override
    protected void writeLiveSectionReference(HandleEntityCollection entities) {
        if (!Strings.isNullOrEmpty(viewTable.getLiveSectionHandle())) {
            // The live section handle is neither looked up nor checked for duplicates; a set
            // handle gives a soft-pointer entry with that handle, and an empty one gives a bare
            // soft-pointer entry.
            long liveSection = HandleConverter.toLong(viewTable.getLiveSectionHandle(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(this.countHandleBytes(liveSection));
            indexEntry.setOffset(liveSection);
            getReferences().addItem(indexEntry);
        } else {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            getReferences().addItem(indexEntry);
        }
    }

    @Override
    protected void beforeWrite() {
        beginHandles();
        super.beforeWrite();
    }

    /**
     * Accepts only a non-null writer whose index is 123, 124 or 125; anything else is rejected,
     * including an unresolved handle.
     */
    private boolean isBackgroundType(ObjectWriterBase obj) {
        if (obj == null) return false;
        int index = obj.getIndex();
        switch (index) {
            case 123:
            case 124:
            case 125:
                return true;
            default:
                return false;
        }
    }
}
