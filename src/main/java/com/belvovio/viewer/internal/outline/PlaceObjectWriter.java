/*
 * Serializes a PlaceObjectInfo as a block closed with code 26: eight flag bits saying which
 * optional parts follow, then depth and character id as shorts, then the matrix, the name and
 * depth + 1 only when their flags are set.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.units.PdfStrings;

public class PlaceObjectWriter extends WriterBase {
    public PlaceObjectWriter(ExportContext context) {
        super(context);
    }

    public final void writePlaceObject(PlaceObjectInfo objectInfo) {
        final boolean hasMatrix = objectInfo.getMatrix() != null;
        final boolean hasDescription = PdfStrings.hasValue(objectInfo.getName());

        final BlockWriter blockWriter = new BlockWriter(getContext());
        blockWriter.beginBlock();


        getWriter().writeBit(false, false);
        getWriter().writeBit(objectInfo.isFlag(), false);
        getWriter().writeBit(hasDescription, false); // has description
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(hasMatrix, false); // has matrix
        getWriter().writeBit(true, false); // has character id
        // The last flag aligns, so the shorts that follow start on a byte boundary.
        getWriter().writeBit(false, true);

        getWriter().writeShort(objectInfo.getDepth());
        getWriter().writeShort(objectInfo.getCharacterId());
        if (hasMatrix) {
            // writeMatrix ends aligned, so the null-terminated name can follow as whole bytes.
            getWriter().writeMatrix(objectInfo.getMatrix());
        }


        if (hasDescription) {
            getWriter().writeString(objectInfo.getName());
        }

        if (objectInfo.isFlag()) {
            // The sum is cut to a short, so depth 32767 gives -32768.
            this.getWriter().writeShort((short) (objectInfo.getDepth() + 1));
        }

        blockWriter.endBlock(26);
    }
}
