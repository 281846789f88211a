/*
 * Writes an alignment parameter by extending the two-point parameter output: after the inherited
 * AcDbBlockParameter and AcDbBlock2PtParameter sections, it appends the
 * AcDbBlockAlignmentParameter marker and each item of the object's alignment-parameter list under
 * its own type.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Class which defines serialization of CadBlockAligmentParameter object.
/// </summary>

public class BlockAligmentParameterHandler extends Block2PtParameterWriter {
    /// <summary>
    /// Writes subclass fields.
    /// </summary>
    /// <param name="cadBaseObject">The current object.</param>
    /// <param name="writer">Dxf writer.</param>

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // Calling the parent first puts both inherited subclass sections, including the two-point
        // xdata pairs and parameters, ahead of this marker; the cast requires a
        // CadBlockAligmentParameter.
        super.writeFields(cadBaseObject, writer);
        CadBlockAligmentParameter aligmentParameter = (CadBlockAligmentParameter) cadBaseObject;
        writer.writeString(100, "AcDbBlockAlignmentParameter");
        // Items are written in list order, with writeParameter choosing the output by each item's
        // type; an empty list writes nothing after the marker.
        Iterator parameterIterator = aligmentParameter.getBlockAligmentParameterItems().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter parameter = (CadParameter) parameterIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }
    }
}
