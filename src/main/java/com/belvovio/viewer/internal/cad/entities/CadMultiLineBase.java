/*
 * Reads and writes the geometry of a multiline entity and links it to its style. isDeferred reads
 * scale, justification, start point, extrusion, style element count and one vector block per
 * vertex; each block holds per-element segment and fill parameters in flat lists with per-element
 * counts. writesExtraData writes the same layout back, and populateReferences runs the inherited
 * resolution before setting the style handle from a hard pointer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.reflection2.DisposableEnumerator;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadMultiLineBase extends CadReferencedEntity {
    private CadMultiLine multiLine;

    public CadMultiLineBase(CadMultiLine obj, int offset, DrawingHeader dh) {
        super(obj, offset, dh);
        multiLine = obj;
    }

    @Override
    public void populateReferences(CadObjectCollection objectCollection) {
        // Inherited references are resolved first; then the first hard pointer whose object is a
        // CadMLineStyleSerializer supplies the style handle.
        super.populateReferences(objectCollection);
        @SuppressWarnings("rawtypes")
        Iterator enumerator = getHandleRefs().iterator();
        try {
            while (enumerator.hasNext()) {
                IndexEntry ie = (IndexEntry) enumerator.next();
                if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadMLineStyleSerializer trs = TypeHelper.tryCast(objectCollection.getObject(ie.getOffset()), CadMLineStyleSerializer.class);
                    // Stops at the first match; hard pointers resolving to other types are
                    // skipped.
                    if (trs != null) {
                        multiLine.setStyleHandle(trs.getStyleObject().getObjectHandle());
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, DisposableEnumerator.class)) {
                ((DisposableEnumerator) enumerator).dispose();
            }
        }
    }

    /**
     * Despite its name, this reads the multiline body from the stream and always returns true.
     */
    @Override
    public boolean isDeferred() {
        multiLine.setScale(readDouble());
        // Masking with 0xFF keeps the byte unsigned, so a stored 0xFF becomes 255 rather than -1;
        // the style element count uses the same mask.
        multiLine.setJustification((short) (readByteCompact() & 0xFF));
        readPoint3D(multiLine.getStartPoint());
        readPoint3D(multiLine.getExtrusionDirection());
        multiLine.setOpenClosed(readBitShort());
        multiLine.setNumberOfStyleElements((short) (readByteCompact() & 0xFF));
        multiLine.setNumberOfVertices(readBitShort());
        // The loop bound is the stored vertex count; a zero or negative count reads no vector
        // blocks.
        for (int i = 0; i < multiLine.getNumberOfVertices(); i++) {
            CadMultiLineVectorBlock vb = new CadMultiLineVectorBlock();
            readPoint3D(vb.getVertex());
            readPoint3D(vb.getSegmentDirection());
            readPoint3D(vb.getMilterVector());
            for (int j = 0; j < multiLine.getNumberOfStyleElements(); j++) {
                // Counts and values for every style element go into the same flat lists of this
                // block. Example: two elements with 2 and 3 segment parameters give counts [2, 3]
                // and five doubles, the first two belonging to element 0.
                short nPoints = readBitShort();
                vb.getSegmentParameterCounts().addItem(nPoints);
                for (int k = 0; k < nPoints; k++) {
                    vb.getSegmentParameters().addItem(readDouble());
                }
                short nDashes = readBitShort();
                vb.getFillParameterCounts().addItem(nDashes);
                for (int k = 0; k < nDashes; k++) {
                    vb.getFillParameters().addItem(readDouble());
                }
            }
            multiLine.getVectorBlocks().addItem(vb);
        }
        return true;
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }

    @Override
    protected boolean writesExtraData(BitBuffer bitBuffer) {
        streamHelper.writeDouble(multiLine.getScale());
        streamHelper.writeByte((byte) multiLine.getJustification());
        streamHelper.writePoint3D(multiLine.getStartPoint());
        streamHelper.writePoint3D(multiLine.getExtrusionDirection());
        // The open/closed slot is always written as 0, whatever read() stored.
        streamHelper.writeShort((short) 0);
        streamHelper.writeByte((byte) multiLine.getNumberOfStyleElements());
        // This count comes from the stored field, while the loop below emits one record per vector
        // block, so the two must agree for the output to read back.
        streamHelper.writeShort(multiLine.getNumberOfVertices());

        @SuppressWarnings("rawtypes")
        Iterator enumerator = multiLine.getVectorBlocks().iterator();
        try {
            while (enumerator.hasNext()) {
                CadMultiLineVectorBlock vb = (CadMultiLineVectorBlock) enumerator.next();
                streamHelper.writePoint3D(vb.getVertex());
                streamHelper.writePoint3D(vb.getSegmentDirection());
                streamHelper.writePoint3D(vb.getMilterVector());
                // Parameters of all style elements are stored one after another
                int segmentOffset = 0;
                int fillOffset = 0;
                // Offsets restart at 0 for each vector block because each block owns its lists.
                // With counts [2, 3], element 0 writes indexes 0 to 1 and element 1 writes indexes
                // 2 to 4.
                for (int j = 0; j < multiLine.getNumberOfStyleElements(); j++) {
                    // The block needs a count for each style element and the matching number of
                    // values in both flat lists.
                    short nPoints = vb.getSegmentParameterCounts().get_Item(j);
                    streamHelper.writeShort(nPoints);

                    for (int k = 0; k < nPoints; k++) {
                        double value = vb.getSegmentParameters().get_Item(segmentOffset + k);
                        streamHelper.writeDouble(value);
                    }
                    segmentOffset += nPoints;

                    short nDashes = vb.getFillParameterCounts().get_Item(j);
                    streamHelper.writeShort(nDashes);

                    for (int k = 0; k < nDashes; k++) {
                        streamHelper.writeDouble(vb.getFillParameters().get_Item(fillOffset + k));
                    }
                    fillOffset += nDashes;
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, DisposableEnumerator.class)) {
                ((DisposableEnumerator) enumerator).dispose();
            }
        }
        return true;
    }

}
