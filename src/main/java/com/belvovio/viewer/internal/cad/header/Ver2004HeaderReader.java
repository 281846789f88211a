/*
 * Extends ExtendedCadHeaderReader by storing REQUIREDVERSIONS in section 36 and appending
 * DICTIONARY_LIGHTLIST to section 38.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Ver2004HeaderReader extends ExtendedCadHeaderReader {
    public Ver2004HeaderReader(byte[] data, CadDocument version, DrawingHeader stream) {
        super(data, version, stream);
    }

    @Override
    protected void writeSection36() {
        addLongAttribute(CadHeaderAttribute.REQUIREDVERSIONS, 160);
    }

    @Override
    protected void writeSection38() {
        // The order becomes the inherited reads, then DICTIONARY_VISUALSTYLE, then
        // DICTIONARY_LIGHTLIST.
        super.writeSection38();
        skipAttribute(CadHeaderAttribute.DICTIONARY_LIGHTLIST, 5);
    }
}
