/*
 * Adds an entity-start marker before the inherited FlatCadLineEntity output and aligns the stream
 * afterwards; the constructor just forwards the buffer, line and header.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.g.line.FlatCadLineEntity;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of line entity.
*/
public class LineWriter extends FlatCadLineEntity
{
    public LineWriter(BitBuffer bitBuffer, CadLine baseObject, DrawingHeader header)
    {
        super(bitBuffer, baseObject, header);
    }


    @Override
    public void write()
    {
        // Order is fixed: start marker, then the inherited body, then alignment.
        this.writeEntityStart();
        super.write();
        this.alignStream();
    }
}
