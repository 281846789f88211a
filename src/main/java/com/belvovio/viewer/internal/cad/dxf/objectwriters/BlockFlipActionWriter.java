/*
 * Writes a flip action. The parent action fields come first, then the flip-action marker, then
 * each parameter from the flip-action parameter list.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockFlipActionWriter extends BlockActionWriter {
    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadBlockFlipAction blockFlipAction = (CadBlockFlipAction) obj;
        writer.writeString(100, "AcDbBlockFlipAction");

        // Each parameter is written in list order through writeParameter, and the parameter's own
        // getType selects how it is encoded. An empty list writes nothing after the marker.
        Iterator enumerator = blockFlipAction.getBlockFlipActionParameterItems().iterator();
        try {
            while (enumerator.hasNext()) {
                CadParameter cadParameter = (CadParameter) enumerator.next();
                writer.writeParameter(cadParameter.getType(), cadParameter);
            }
        } finally {
            // Only iterators that implement IDisposable are disposed, and ordinary collection
            // iterators are skipped. The dispose call runs in finally, so it also happens when a
            // write throws.
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }


}
