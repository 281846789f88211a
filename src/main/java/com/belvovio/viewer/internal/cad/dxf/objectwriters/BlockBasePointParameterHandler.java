/*
 * Writes a base-point parameter as the one-point parameter data produced by the parent writer,
 * followed by the AcDbBlockBasepointParameter marker and the code/value pairs stored in xdata item
 * 2 of the object.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Class which defines serialization of CadBlockBasePointParameter object.
/// </summary>

public class BlockBasePointParameterHandler extends Block1PtParameterWriter {
    /// <summary>
    /// Writes subclass fields.
    /// </summary>
    /// <param name="cadBaseObject">The current object.</param>
    /// <param name="writer">Dxf writer.</param>

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // The parent's output must come first so the marker and pairs below close the record; the
        // cast requires a CadBlockBasePointParameter.
        super.writeFields(cadBaseObject, writer);
        CadBlockBasePointParameter basePointParameter = (CadBlockBasePointParameter) cadBaseObject;
        writer.writeString(100, "AcDbBlockBasepointParameter");
        // No fixed fields follow the marker: the pairs of xdata item 2 are copied verbatim in
        // stored order, so an empty item leaves the marker alone.
        Iterator codeValueIterator = ((CadXdata) basePointParameter.getXdataContainer().getXdataItems().get_Item(2)).getCodeValues().iterator();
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
    }
}
