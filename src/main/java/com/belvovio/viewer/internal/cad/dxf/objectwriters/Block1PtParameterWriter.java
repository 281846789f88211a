/*
 * Serializes the fields shared by one-point block parameters as part of a chain of writeFields
 * overrides. BlockElementWriter writes the inherited groups first. Then come three sections in a
 * fixed order: the block-parameter items, the code values of the second xdata entry, and the
 * one-point parameter items. Subclasses such as BlockVisibilityParameterWriter call this method
 * first and append their own sections after it, so the order of super calls sets the order of
 * groups in the output.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlock1PtParameters;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.lang.Operators;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.shaded.vendor.cad.io.dxf.ascii.stream.writer.DxfWriter;

import java.util.Iterator;

/// <summary>
/// Writes a 1Pt parameter contained within the block.
/// DXF: BLOCK1PTPARAMETER
/// </summary>
public abstract class Block1PtParameterWriter extends BlockElementWriter {
    @Override
    protected void writeFields(CadBaseObject baseObject, DxfWriter writer) {
        // Inherited groups must precede the subclass markers because a DXF reader consumes groups
        // in the order they were written.
        super.writeFields(baseObject, writer);

        CadBlock1PtParameters block1PtParameters = (CadBlock1PtParameters) baseObject;

        writer.writeText(100, "AcDbBlockParameter");
        Iterator parameterIterator = block1PtParameters.getBlockParameterItems().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter parameter = (CadParameter) parameterIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            // Runs even when a write throws, and disposes the iterator only if it implements
            // Disposable; every loop below repeats this pattern.
            if (Operators.is(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }

        writer.writeText(100, "AcDbBlock1PtParameter");
        // Index 1 selects the second xdata entry, whose code values are copied out unchanged and
        // in stored order.
        Iterator codeValueIterator = ((CadXdata) block1PtParameters.getXdataContainer().getItems().get_Item(1)).getCodeValues().iterator();
        try {
            while (codeValueIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
            }
        } finally {
            if (Operators.is(codeValueIterator, Disposable.class)) {
                ((Disposable) codeValueIterator).dispose();
            }
        }

        // These items follow the AcDbBlock1PtParameter marker and the xdata values, so they fall
        // inside that section.
        Iterator itemIterator = block1PtParameters.getBlock1PtParameterItems().iterator();
        try {
            while (itemIterator.hasNext()) {
                CadParameter parameter = (CadParameter) itemIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            if (Operators.is(itemIterator, Disposable.class)) {
                ((Disposable) itemIterator).dispose();
            }
        }
    }
}
