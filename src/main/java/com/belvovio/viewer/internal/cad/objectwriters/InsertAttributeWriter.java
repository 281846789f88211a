/*
 * Insert writer built on InsertBasicWriter, with 8 passed to its constructor; after the inherited
 * body it appends the grid counts and always reports success.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of insert entity with grid counts
*/
public class InsertAttributeWriter extends InsertBasicWriter
{
    public InsertAttributeWriter(BitBuffer bitBuffer, CadInsertObject blockObject, DrawingHeader header)
    {
        super(bitBuffer, blockObject, header, 8);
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
