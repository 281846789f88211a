/*
 * Block reference writer built on BlockInsertWriter, with 8 passed to its constructor; after the
 * inherited body it appends the grid counts and always reports success.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of block reference entity
*/
public class InsertBlockWriter extends BlockInsertWriter
{
    public InsertBlockWriter(BitBuffer bitBuffer, CadInsertObject blockDataObject, DrawingHeader header)
    {
        super(bitBuffer, blockDataObject, header, 8);
    }

    /**
     Writes body.
    */
    @Override
    protected boolean writeBody()
    {
        // The base result is ignored, so the grid counts are written even if the base body returns
        // false.
        super.writeBody();
        this.writeGridCounts();
        return true;
    }
}
