/*
 * Writes a layer index object: the inherited fields, a timestamp under code 40 in the AcDbIndex
 * section, then the AcDbLayerIndex marker and one entry per name.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.CadLayerIndex;

public class LayerIndexHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbIndex";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadLayerIndex cli = (CadLayerIndex) cadBaseObject;
        dxfWriter.writeDouble(40, cli.getTimestamp());
        dxfWriter.writeSubclassMarker(100, "AcDbLayerIndex");
        // The names list drives the loop, and layer-name and id entries are written only where
        // their lists reach index i; for example, 3 names, 2 layer names and no ids give codes 8,
        // 360, 8, 360, 8.
        for (int i = 0; i < cli.getNames().size(); i++) {
            dxfWriter.writeString(8, cli.getNames().get_Item(i));
            if (cli.getLayerNames().size() > i) dxfWriter.writeString(360, cli.getLayerNames().get_Item(i));
            if (cli.getIds().size() > i) dxfWriter.writeInt(90, cli.getIds().get_Item(i));
        }
    }
}
