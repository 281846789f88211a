package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of lightweight Polyline entity with entity start and header fields.
*/
public class LwPolylineExtendedWriter extends LwPolylineDeltaWriter
{
    public LwPolylineExtendedWriter(BitBuffer bitBuffer, CadLwPolyline baseObject, DrawingHeader header)
    {
        super(bitBuffer, baseObject, header);
    }

    @Override
    public void write()
    {
        // The entity start goes before the inherited output, and the stream is aligned after it.
        this.writeEntityStart();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeString(String value)
    {
        // Strings use writeTextRaw instead of writeTextEntry.
        this.writeTextRaw(value);
    }

    /**
     Writes optional count
    */
    @Override
    protected void writeOptionalCount(short flag, int normalCount)
    {
        // The vertex id count is written only when bit 0x0400 is set in the flags passed in.
        if ((flag & 0x0400) == 0x0400)
        {
            this.writeModularInt(normalCount);
        }
    }

    /**
     Writes the header fields, then the handle references.
    */
    @Override
    protected void beforeWrite()
    {
        // Header fields must come before the handle references.
        writeHeaderFields();
        super.beforeWrite();
    }
}
