/*
 * Extends the flag variant with writePrefix before and alignStream after the control object,
 * raw-text strings, a false bit boolean for group C, and extra steps ahead of the handle entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimStyleTableFullWriter extends DimStyleTableFlagWriter
{

    public DimStyleTableFullWriter(BitBuffer stream, CadDimensionStyleTable obj, DrawingHeader header)
    {
        super( stream, obj, header );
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
    protected void writeOptionalGroupC()
    {
        writeBitBoolean(false);
    }

    @Override
    protected void beforeWrite()
    {
        // advance the stream position by 8 before the handle data
        getStream().setPosition(getStream().getPosition() + 8L);
        // The position skip and finishRecord run after the soft owner count and before any handle
        // entry, since DimStyleTableWriter.write calls beforeWrite last.
        finishRecord();
        super.beforeWrite();
    }
}
