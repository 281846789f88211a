/*
 * Writes a dictionary variable after the common base fields: its object schema number under 280,
 * then its value string under group 1, in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

public class DictionaryVariablesWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "DictionaryVariables";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        // Any object that is not a CadDictionaryVar fails this cast.
        CadDictionaryVar cadDictionaryVar = (CadDictionaryVar) obj;
        writer.writeInt(280, cadDictionaryVar.getObjectSchemaNumber());
        writer.writeString(1, cadDictionaryVar.getValue());
    }
}
