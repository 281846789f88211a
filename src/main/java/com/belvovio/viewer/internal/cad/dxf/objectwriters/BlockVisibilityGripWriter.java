package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

/// <summary>
/// Writes a visibility grip assigned to a parameter contained within the block table record.
/// DXF: BLOCKVISIBILITYGRIP
/// </summary>
public class BlockVisibilityGripWriter extends BlockGripWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        // The cast throws ClassCastException if the object passed in is not a visibility grip.
        CadBlockVisibilityGrip visibilityGrip = (CadBlockVisibilityGrip) baseObject;

        // Base grip fields are already written. This grip adds no fields after its marker.
        writer.writeText(100, "AcDbBlockVisibilityGrip");
    }
}
