/*
 * Writes a color object after the base fields: its color index under 62, its color value under 420
 * and its color name under 430, the name through writeLongString.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

public class DbColorWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbColor";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        // Any object that is not a CadDbColor fails this cast with a ClassCastException.
        CadDbColor dbColor = (CadDbColor) obj;
        writer.writeInt(62, dbColor.getColorIndex());
        writer.writeInt(420, dbColor.getColorValue());
        writer.writeLongString(430, dbColor.getColorName());
    }
}
