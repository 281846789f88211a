/*
 * Writes a CadAmgFilterData object under the AcAmgFilterDat subclass name. After the base
 * serializer fields come, in fixed order, one value under 70, five strings under codes 1 through 5
 * and one flag under 290.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.CadAmgFilterData;

public class AmgFilterDataWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcAmgFilterDat";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        // The base fields go first, so the subclass-specific codes follow the common object
        // header.
        super.writeFields(cadObject, writer);
        CadAmgFilterData amgFilterData = (CadAmgFilterData) cadObject;
        writer.writeValue(70, amgFilterData.getAttribute070());
        writer.writeString(1, amgFilterData.getAttribute001());
        writer.writeString(2, amgFilterData.getAttribute002());
        writer.writeString(3, amgFilterData.getAttribute003());
        writer.writeString(4, amgFilterData.getAttribute004());
        writer.writeString(5, amgFilterData.getAttribute005());
        writer.writeFlag(290, amgFilterData.getAttribute290());

    }
}
