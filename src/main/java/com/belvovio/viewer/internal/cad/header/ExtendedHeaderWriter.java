/*
 * Changes the hook points of the inherited header reading. Hooks 28 and 13 consume nothing, hook
 * 24 skips one bit, hooks 25 and 26 each discard three bit longs, hook 38 adds two dictionary
 * handles, and hook 27 reads a block of extra attributes.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtendedHeaderWriter extends CadHeaderWriterExtended {
    public ExtendedHeaderWriter(byte[] data, CadDocument cadDocument, DrawingHeader drawingHeader) {
        super(data, cadDocument, drawingHeader);
    }

    @Override
    protected void writeSection28() {
    }

    @Override
    protected void writeSection38() {
        // The inherited handle skips run first, so the two dictionary handles are read after them.
        super.writeSection38();

        skipAttribute(CadHeaderAttribute.DICTIONARY_MATERIALS, 5);
        skipAttribute(CadHeaderAttribute.DICTIONARY_COLORS, 5);
    }

    @Override
    protected void writeSection24() {
        // Moves past one bit without storing it.
        setBitPosition(getBitPosition() + 1L);
    }

    @Override
    protected void writeSection25() {
        for (int i = 0; i < 3; i++) {
            readBitLong();
        }
    }

    @Override
    protected void writeSection26() {
        for (int i = 0; i < 3; i++) {
            readBitLong();
        }
    }

    @Override
    protected void writeSection27() {

        // Six bytes, two bit shorts, two bytes and a string are read in this order; the bytes are
        // stored unsigned under code 280.
        addByteAttribute(CadHeaderAttribute.SORTENTS, 280);
        addByteAttribute(CadHeaderAttribute.INDEXCTL, 280);
        addByteAttribute(CadHeaderAttribute.HIDETEXT, 280);
        addByteAttribute(CadHeaderAttribute.XCLIPFRAME, 280);
        addByteAttribute(CadHeaderAttribute.DIMASSOC, 280);
        addByteAttribute(CadHeaderAttribute.HALOGAP, 280);
        addShortAttribute(CadHeaderAttribute.OBSCOLOR);
        addShortAttribute(CadHeaderAttribute.INTERSECTIONCOLOR);
        addByteAttribute(CadHeaderAttribute.OBSLTYPE, 280);
        addByteAttribute(CadHeaderAttribute.INTERSECTIONDISPLAY, 280);
        addStringAttribute(CadHeaderAttribute.PROJECTNAME, 1);
    }

    @Override
    protected void writeSection13() {
    }
}
