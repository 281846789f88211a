/*
 * Dictionary writer that adds a zero bit long long to the header and, only for a document whose
 * name equals the literal compared in writeExtraData, a trailing zero byte; other names, null
 * included, write no extra byte.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class LegacyDictionaryWriter  extends DictionaryWriter{

    public LegacyDictionaryWriter(BitBuffer stream, CadDictionary obj, DrawingHeader header)
    {
        super( stream, obj, header);

    }

    @Override
    protected void writeHeaderExtra()
    {
        writeBitLongLong(0L);
    }

    @Override
    protected void writeExtraData()
    {
        if ("AC1014".equals(getDocument().getName()))
            writeByte((byte) 0x00);

    }
}
