/*
 * Appends only the AcDbBlockXYGrip subclass marker (group 100) after the groups that
 * BlockGripWriter writes.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

/// <summary>
/// Writes a block XY grip.
/// DXF: BLOCKXYGRIP
/// </summary>
public class BlockXYGripWriter extends BlockGripWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        CadBlockXYGrip xyGrip = (CadBlockXYGrip) baseObject;

        // The marker carries no values; the grip's data comes entirely from the base writer.
        writer.writeText(100, "AcDbBlockXYGrip");
    }
}
