/*
 * Extends the plain dictionary output: after all the entries from DictionaryWriter, it appends an
 * AcDbDictionaryWithDefault subclass marker and a hard pointer handle under 340.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

public class DictionaryWithDefaultWriter extends DictionaryWriter {
    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        // The marker must follow the parent's entries so that the 340 handle lands in this
        // subclass section.
        writer.writeSubclassMarker(100, "AcDbDictionaryWithDefault");
        writer.writeString(340, ((CadDictionaryWithDefault) obj).getHardPointer());
    }
}
