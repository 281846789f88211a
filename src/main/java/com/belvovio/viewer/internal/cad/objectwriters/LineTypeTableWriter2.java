/*
 * Adds no behaviour of its own: the constructor hands the stream writer, line type table object
 * and header straight to LineTypeTableWriter, which does all the writing.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class LineTypeTableWriter2 extends LineTypeTableWriter {
    public LineTypeTableWriter2(BitBuffer streamWriter, CadLineTypeTableObject entity,
                                DrawingHeader header) {
        super(streamWriter, entity, header);
    }
}
