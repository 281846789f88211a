/*
 * Serializes the shared block-element layer of a dynamic-block object into DXF. It first writes
 * the parent evaluator fields, then the subclass marker, a text value and two values under codes
 * 98 and 99. Last, it replays every code/value pair stored in the first xdata entry. Grip writers
 * derive from this class and call it before writing their own fields, so the order of each
 * object's record depends on how the overrides are chained.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockElement;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class BlockElementWriter extends EvalExprWriter {
    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadBlockElement blockElement = (CadBlockElement) obj;
        writer.writeString(100, "AcDbBlockElement");
        writer.writeText(300, blockElement.getAttribute300());
        writer.writeValue(98, blockElement.getAttribute098());
        writer.writeValue(99, blockElement.getAttribute099());

        // The element's raw pairs are taken from xdata index 0, so the container must hold at
        // least one entry. Each stored pair is written unchanged and in list order.
        Iterator enumerator = ((CadXdata) blockElement.getXdataContainer().getXdataList().get_Item(0)).getDataList().iterator();
        try {
            while (enumerator.hasNext()) {
                CadCodeValue cv = (CadCodeValue) enumerator.next();
                writer.writeCodeValue(cv);
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }
}
