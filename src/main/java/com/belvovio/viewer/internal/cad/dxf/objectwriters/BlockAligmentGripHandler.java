/*
 * Writes an alignment grip as the inherited grip data followed by its own subclass: the
 * AcDbBlockAlignmentGrip marker and then each parameter of the object's alignment-grip list, each
 * under its own type.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.viewer.internal.libs.cadlib.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/// <summary>
/// Class which defines serialization of CadBlockAligmentGrip object.
/// </summary>

public class BlockAligmentGripHandler extends BlockGripWriter {
    /**
     * Overrides writeFields so the grip's own data lands after the inherited fields; the cast
     * throws ClassCastException for any other object type.
     */
    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        super.writeFields(cadBaseObject, writer);
        CadBlockAligmentGrip aligmentGrip = (CadBlockAligmentGrip) cadBaseObject;
        writer.writeString(100, "AcDbBlockAlignmentGrip");
        // Items are written in list order; an empty parameter list leaves only the marker.
        Iterator parameterIterator = aligmentGrip.getBlockAligmentGripParameterItems().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter item = (CadParameter) parameterIterator.next();
                writer.writeParameter(item.getType(), item);
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }

    }
}
