/*
 * Serializes the fields of a two-point block parameter after whatever the inherited block-element
 * writer emits. writeFields writes the AcDbBlockParameter marker with codes 280 and 281, then the
 * AcDbBlock2PtParameter marker, then the raw code/value pairs held in xdata item 1, then each item
 * of the object's two-point parameter list. The alignment-parameter handler calls it first and
 * appends its own section.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlock2PtParameters;
import com.belvovio.viewer.internal.libs.cadlib.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Abstract class which defines serialization of CadBlock2PtParameter object.
/// </summary>

public abstract class Block2PtParameterWriter extends BlockElementWriter {
    /// <summary>
    /// Writes subclass fields.
    /// </summary>
    /// <param name="cadBaseObject">The current object.</param>
    /// <param name="writer">Dxf writer.</param>

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // The base fields go out first so the subclass markers below follow them in the stream;
        // the cast on the next line throws ClassCastException for any object that is not a
        // CadBlock2PtParameters.
        super.writeFields(cadBaseObject, writer);
        CadBlock2PtParameters action = (CadBlock2PtParameters) cadBaseObject;
        writer.writeString(100, "AcDbBlockParameter");
        writer.writeValue(280, action.getAttribute280());
        writer.writeValue(281, action.getAttribute281());
        writer.writeString(100, "AcDbBlock2PtParameter");
        // Xdata item 1 supplies code/value pairs that are copied verbatim, in stored order,
        // between the AcDbBlock2PtParameter marker and the parameter list.
        Iterator codeValueIterator = ((CadXdata) action.getXdataContainer().getXdataItems().get_Item(1)).getCodeValues().iterator();
        try {
            while (codeValueIterator.hasNext()) {
                writer.writeCodeValue((CadCodeValue) codeValueIterator.next());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(codeValueIterator, Disposable.class)) {
                ((Disposable) codeValueIterator).dispose();
            }
        }

        // Each parameter is written under its own type, in list order; an empty list writes
        // nothing after the xdata pairs.
        Iterator parameterIterator = action.getBlock2PtParameterItems().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter parameter = (CadParameter) parameterIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            if (TypeHelper.isInstance(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }
    }
}
