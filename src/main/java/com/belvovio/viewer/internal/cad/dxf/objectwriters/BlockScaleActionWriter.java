/*
 * Serializes a block scale action. It writes the BlockActionWriter groups, then the shared action
 * fields through writeActionFields, then the AcDbBlockScaleAction marker and every parameter from
 * the element store.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a scale action assigned to the parameter contained within the block table record.
/// DXF: BLOCKSCALEACTION
/// </summary>
public class BlockScaleActionWriter extends BlockActionWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        CadBlockScaleAction scaleAction = (CadBlockScaleAction) baseObject;

        // Must run after the base groups and before this class's marker, which fixes where the
        // shared action fields land in the stream.
        writeActionFields(scaleAction, writer);

        writer.writeText(100, "AcDbBlockScaleAction");

        // Each element goes to writeParameter with its own type, and the iterator is disposed in
        // the finally block if it is Disposable.
        Iterator parameterIterator = scaleAction.getElementStore().iterator();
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
