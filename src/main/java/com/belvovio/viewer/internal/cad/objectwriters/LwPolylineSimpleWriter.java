package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of lightweight Polyline entity without the optional count.
*/
public class LwPolylineSimpleWriter extends LwPolylineExtendedWriter
{
    /**
     * Writes the same output as LwPolylineExtendedWriter, except writeOptionalCount writes
     * nothing. No vertex id count appears, whatever bit 0x0400 holds.
     */
    public LwPolylineSimpleWriter(BitBuffer bitBuffer, CadLwPolyline baseObject, DrawingHeader header)
    {
        super(bitBuffer, baseObject, header);
    }

    /**
     Writes optional count
    */
    @Override
    protected void writeOptionalCount(short flag, int normalCount)
    {
        // Do nothing
    }
}
