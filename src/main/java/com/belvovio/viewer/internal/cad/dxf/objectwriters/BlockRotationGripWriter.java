/*
 * Appends only the AcDbBlockRotationGrip subclass marker (group 100) after the groups that
 * BlockGripWriter writes.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

/// <summary>
/// Writes a block rotation grip.
/// DXF: BLOCKROTATIONGRIP
/// </summary>
public class BlockRotationGripWriter extends BlockGripWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        // Base grip groups go out first so that the marker follows them.
        super.writeFields(baseObject, writer);

        writer.writeText(100, "AcDbBlockRotationGrip");
    }
}
