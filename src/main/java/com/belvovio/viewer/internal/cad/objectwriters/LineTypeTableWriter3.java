/*
 * Extends LineTypeTableWriter2 only by overriding hook E to write a single true bit; construction
 * and all other output are inherited unchanged.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of line type table objects.
*/
public class LineTypeTableWriter3 extends LineTypeTableWriter2
{
    public LineTypeTableWriter3(BitBuffer bitBuffer, CadLineTypeTableObject table, DrawingHeader header)
    {
        super(bitBuffer, table, header);
    }

    @Override
    protected void writeHookE()
    {
        // Subclasses such as ExtendedLineTypeTableWriter keep this bit and change only hook F.
        writeBitBoolean(true);
    }
}
