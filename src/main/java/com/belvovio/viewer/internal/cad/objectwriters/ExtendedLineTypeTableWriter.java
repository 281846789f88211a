/*
 * Frames the inherited line type table output with an entity start and a stream alignment, and
 * writes strings as raw text. It writes a false bit at hook F while keeping the true bit that
 * LineTypeTableWriter3 writes at hook E. Header fields go out before the inherited beforeWrite
 * step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of line type table objects.
*/
public class ExtendedLineTypeTableWriter extends LineTypeTableWriter3
{
    public ExtendedLineTypeTableWriter(BitBuffer bitBuffer, CadLineTypeTableObject tableObject, DrawingHeader header)
    {
        super(bitBuffer, tableObject, header);
    }

    @Override
    public void write()
    {
        this.writeEntityStart();
        super.write();
        this.alignStream();
    }

    @Override
    protected void writeHookF()
    {
        // Only hook F is overridden here, so hook E still writes its true bit.
        writeBitBoolean(false);
    }

    @Override
    public void writeString(String value)
    {
        writeTextRaw(value);
    }

    /**
     Writes the header fields, then the handle references.
    */
    @Override
    protected void beforeWrite()
    {
        writeHeaderFields();
        super.beforeWrite();
    }
}
