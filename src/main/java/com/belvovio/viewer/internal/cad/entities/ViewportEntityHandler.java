/*
 * Handles a viewport entity in a raw-field layout: read only runs readReferences and write only
 * runs writeEntityData. The extra-field hooks read and write the center point, width, height and
 * viewport id. The id is carried as a hard pointer reference that is added to handleRefs on read
 * and stored back through objectLink on write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

public class ViewportEntityHandler extends ViewportBaseWriter {
    public ViewportEntityHandler(CadViewport cadObject, int objectIndex, DrawingHeader header) {
        super(cadObject, objectIndex, header);
    }

    @Override
    public void read() {
        readReferences();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeEntityData(bitBuffer);
    }

    @Override
    protected boolean readExtraFields(byte xRecordFlag, short isOn, double viewHeight, double viewCenterX) {
        readPoint3DInto(getViewport().getCenterPoint());
        getViewport().setWidth(readRawDouble());
        getViewport().setHeight(readRawDouble());
        getViewport().setViewPortId(readHandleShort());
        // Status is reset to 0 on every read; writeExtraFields does not write it.
        getViewport().setStatus((short) 0);
        IndexEntry indexEntry = new IndexEntry();
        indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        // The offset comes from looking up the viewport id under 9, the same value
        // writeExtraFields passes to storeHandle.
        indexEntry.setOffset((long) objectLink.lookupHandle(getViewport().getViewPortId(), 9));
        handleRefs.addItem(indexEntry);
        return true;
    }

    /**
     * Leaves all four arrays as they were passed in.
     */
    @Override
    protected void fillRefArrays(byte[] groupCodes, short[] sentinelCodes, Nullable<Double>[] values, Nullable<Double>[] values2) {
    }

    @Override
    protected boolean writeExtraFields(BitBuffer bitBuffer, byte xRecordFlag, short isOn, double viewHeight, double viewCenterX) {
        writer.writeRawPoint3D(getViewport().getCenterPoint());
        writer.writeRawDouble(getViewport().getWidth());
        writer.writeRawDouble(getViewport().getHeight());
        writer.writeRawShort(getViewport().getViewPortId());
        // Uses the first hard pointer reference in handleRefs, the kind readExtraFields adds, and
        // stores its offset back under 9.
        IndexEntry indexEntry = handleRefs.find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry match) {
                return match.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        });
        objectLink.storeHandle(indexEntry.getOffset(), 9);
        return true;
    }
}
