/*
 * Writes a data dictionary as a plain dictionary record followed by an extra AcmDataDictionary
 * subclass marker.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;

public  class DataDictionarySerializer extends DictionaryWriter
{

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
    {
        // The dictionary fields are written first, so the AcmDataDictionary marker follows all of
        // them.
        super.writeFields(cadObject, dxfWriter);
        dxfWriter.writeRawString(100, "AcmDataDictionary");
    }
}
