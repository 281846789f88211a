package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * <p>
 * XDATA with Unicode text Writer - based on XdataWriter
 * </p>
 */
public class XdataUnicodeWriter extends XdataWriter {
    public XdataUnicodeWriter(DrawingHeader header, BitBuffer stream, CadXdataContainer container) {
        super(header, stream, container);
    }

    /// <summary>
    /// Write unicode string
    /// </summary>
    /// <param name="value">string to write</param>
    /// <param name="codePage">target codepage (unused)</param>
    @Override
    protected void writeEncodedString(String value, CodePage codePage) {
        // Unlike the base class, the length is a special short holding the character count, and no
        // code page index is written. The codePage argument is ignored.
        writeSpecialShort((short) value.length());
        byte[] bytes = ByteConverter2.encodeText2(value, document.getHandles());
        getStream().appendBuffer(new BitArray2(bytes, true));
    }
}
