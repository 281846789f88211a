/*
 * Serializes a block rotation parameter on top of the two-point output that
 * Block2PtParameterWriter produces. After the inherited groups it writes the
 * AcDbBlockRotationParameter marker, then string groups 305 and 306, then the code values of the
 * third xdata entry, then each item in the parameter store. Each section is written once, in this
 * order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a rotation parameter contained within the block.
/// DXF: BLOCKROTATIONPARAMETER
/// </summary>
public class BlockRotationParameterWriter extends Block2PtParameterWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        CadBlockRotationParameter rotationParameter = (CadBlockRotationParameter) baseObject;

        writer.writeText(100, "AcDbBlockRotationParameter");

        // Groups 305 and 306 come straight from the object's attributes and directly follow the
        // marker.
        writer.writeString(305, rotationParameter.getAttribute305());
        writer.writeString(306, rotationParameter.getAttribute306());

        // Index 2 selects the third xdata entry; its code values are copied unchanged, in stored
        // order.
        Iterator codeValueIterator = ((CadXdata) rotationParameter.getXdataContainer().getItems().get_Item(2)).getCodeValues().iterator();
        try {
            while (codeValueIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
            }
        } finally {
            if (Operators.is(codeValueIterator, Disposable.class)) {
                ((Disposable) codeValueIterator).dispose();
            }
        }

        // Each stored parameter is passed to writeParameter together with its own type; an empty
        // store adds nothing after the xdata values.
        Iterator parameterIterator = rotationParameter.getParameterStore().iterator();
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
