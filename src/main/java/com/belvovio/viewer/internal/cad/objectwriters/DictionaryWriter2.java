/*
 * Writes a dictionary through the inherited dictionary writer. It adds writePrefix before and
 * alignStream after, writes every string with writeTextRaw, and runs finishRecord ahead of the
 * inherited beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DictionaryWriter2 extends DictionaryBooleanWriter
{

    public DictionaryWriter2(BitBuffer stream, CadDictionary obj, DrawingHeader header)
    {
        super( stream, obj, header);
    }

    @Override
    public void write()
    {
        writePrefix();
        super.write();
        alignStream();

    }

    @Override
    public void writeString(String value)
    {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite()
    {
        finishRecord();
        super.beforeWrite();
    }
}
