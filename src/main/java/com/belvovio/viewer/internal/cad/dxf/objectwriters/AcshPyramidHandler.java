/*
 * Writes a shape pyramid object to DXF in three stages after the inherited expression fields: an
 * AcDbShHistoryNode section of history-node parameters, then the AcDbShPrimitive and AcDbShPyramid
 * markers, then the pyramid parameters. Each parameter is written under the code from its own
 * type, in list order, and each iterator is disposed when its loop ends.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.drawing.cad.runtime.reflection2.DisposableIterator;

import java.util.Iterator;

public class AcshPyramidHandler extends EvalExprWriter {
    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadAcshPyramidClass shp = (CadAcshPyramidClass) cadBaseObject;
        // Group code 100 marks a subclass, and the history-node parameters must come after this
        // marker, not before it.
        dxfWriter.writeSubclassMarker(100, "AcDbShHistoryNode");
        Iterator historyNodeIterator = shp.getShHistoryNodeParametersRaw().iterator();
        try {
            while (historyNodeIterator.hasNext()) {
                CadParameter param = (CadParameter) historyNodeIterator.next();
                dxfWriter.writeParameter(param.getType(), param);
            }
        } finally {
            if (TypeHelper.isInstanceOf(historyNodeIterator, DisposableIterator.class)) {
                ((DisposableIterator) historyNodeIterator).dispose();
            }
        }
        // The two markers are written back to back, so the primitive section carries no fields of
        // its own here.
        dxfWriter.writeSubclassMarker(100, "AcDbShPrimitive");
        dxfWriter.writeSubclassMarker(100, "AcDbShPyramid");
        // The pyramid parameters must follow both markers; moving this loop above them would place
        // them in the wrong section.
        Iterator pyramidIterator = shp.getShPyramidParametersRaw().iterator();
        try {
            while (pyramidIterator.hasNext()) {
                CadParameter param = (CadParameter) pyramidIterator.next();
                dxfWriter.writeParameter(param.getType(), param);
            }
        } finally {
            if (TypeHelper.isInstanceOf(pyramidIterator, DisposableIterator.class)) {
                ((DisposableIterator) pyramidIterator).dispose();
            }
        }
    }
}
