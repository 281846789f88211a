/*
 * Serializes a block visibility parameter by extending the one-point parameter output.
 * Block1PtParameterWriter emits its block-parameter, xdata and one-point sections first. This
 * class then appends the AcDbBlockVisibilityParameter marker and every item of its own parameter
 * store.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a visibility parameter contained within the block.
/// DXF: BLOCKVISIBILITYPARAMETER
/// </summary>
public class BlockVisibilityParameterWriter extends Block1PtParameterWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        // All three one-point sections must be complete before the visibility marker is written.
        super.writeFields(baseObject, writer);

        CadBlockVisibilityParameter visibilityParameter = (CadBlockVisibilityParameter) baseObject;

        writer.writeText(100, "AcDbBlockVisibilityParameter");

        // Each stored parameter is written with its own type; an empty store leaves the marker as
        // the last group.
        Iterator parameterIterator = visibilityParameter.getParameterStore().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter parameter = (CadParameter) parameterIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            if (Operators.is(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }
    }
}
