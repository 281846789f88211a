/*
 * Serializes a block stretch action after the BlockActionWriter groups. The sequence is the
 * AcDbBlockStretchAction marker, then scalar groups 92, 301, 93, 302 and 72, then the code values
 * of the third xdata entry, then group 73. After that come the parameters of every stretch
 * element, nested element by element, and last the groups 140, 141 and 280. Reordering any step
 * changes the group order a reader sees.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchActionElement;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a stretch action assigned to the parameter contained within the block table record.
/// DXF: BLOCKSTRETCHACTION
/// </summary>
public class BlockStretchActionWriter extends BlockActionWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        super.writeFields(baseObject, writer);

        CadBlockStretchAction stretchAction = (CadBlockStretchAction) baseObject;

        writer.writeText(100, "AcDbBlockStretchAction");

        // These five scalars are written in this exact order between the marker and the xdata
        // values.
        writer.writeInteger(92, stretchAction.getAttribute92());

        writer.writeString(301, stretchAction.getAttribute301());

        writer.writeInteger(93, stretchAction.getAttribute93());

        writer.writeString(302, stretchAction.getAttribute302());

        writer.writeInteger(72, stretchAction.getAttribute72());

        // Index 2 selects the third xdata entry, whose code values are copied unchanged.
        Iterator codeValueIterator = ((CadXdata) stretchAction.getXdataContainer().getItems().get_Item(2)).getCodeValues().iterator();
        try {
            while (codeValueIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
            }
        } finally {
            if (Operators.is(codeValueIterator, Disposable.class)) {
                ((Disposable) codeValueIterator).dispose();
            }
        }

        // Group 73 sits between the xdata values and the element parameters.
        writer.writeInteger(73, stretchAction.getAttribute73());

        // Each element contributes all its parameters before the next element starts. The inner
        // iterator is disposed once per element and the outer one once at the end, even if a write
        // throws.
        Iterator elementIterator = stretchAction.getElementStore().iterator();
        try {
            while (elementIterator.hasNext()) {
                Iterator parameterIterator = ((CadBlockStretchActionElement) elementIterator.next()).getParameters().iterator();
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
        } finally {
            if (Operators.is(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }

        // These closing groups follow every element parameter; with an empty element store they
        // come right after group 73.
        writer.writeFloat(140, stretchAction.getAttribute140());
        writer.writeFloat(141, stretchAction.getAttribute141());
        writer.writeShort(280, stretchAction.getAttribute280());
    }
}
