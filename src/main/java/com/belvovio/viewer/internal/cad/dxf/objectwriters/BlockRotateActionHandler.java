/*
 * Writes a rotation action in three layers: the common block-action data from the parent, the
 * base-point segment from writeActionWithBasePt, and finally the AcDbBlockRotationAction marker
 * with each parameter of the object's element store.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.viewer.internal.libs.cadlib.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockRotateActionHandler extends BlockActionWriter {
    /// <summary>
    /// Writes subclass fields.
    /// </summary>
    /// <param name="cadBaseObject">The current object.</param>
    /// <param name="writer">Dxf writer.</param>

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        super.writeFields(cadBaseObject, writer);
        CadBlockRotateAction rotateAction = (CadBlockRotateAction) cadBaseObject;
        // The base-point segment must follow the AcDbBlockAction data written by super and precede
        // the rotation marker; the same object serves both as CadBlockRotateAction and as the
        // CadBlockActionWithBasePt that this call expects.
        this.writeActionWithBasePt(rotateAction, writer);
        writer.writeString(100, "AcDbBlockRotationAction");
        // Element store entries are written in stored order, each under its own parameter type.
        Iterator parameterIterator = rotateAction.getElementStore().iterator();
        try {
            while (parameterIterator.hasNext()) {
                CadParameter parameter = (CadParameter) parameterIterator.next();
                writer.writeParameter(parameter.getType(), parameter);
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(parameterIterator, Disposable.class)) {
                ((Disposable) parameterIterator).dispose();
            }
        }
    }
}
