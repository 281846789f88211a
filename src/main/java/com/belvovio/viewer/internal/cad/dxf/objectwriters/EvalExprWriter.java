/*
 * Abstract base for expression objects. After the common fields, it writes each of the object's
 * parameters in list order, and each parameter supplies its own type to writeParameter.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbEvalExpr;
import com.belvovio.viewer.internal.thirdparty.components.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

import java.util.Iterator;

public abstract class EvalExprWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbEvalExpr";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadDbEvalExpr evalExpr = (CadDbEvalExpr) obj;

        // The iterator is disposed in the finally block when it implements Disposable, even if
        // writing a parameter throws.
        Iterator parameterIterator = evalExpr.getParameters().iterator();
        try
        {
            while (parameterIterator.hasNext())
            {
                CadParameter item = (CadParameter) parameterIterator.next();
                // The parameter's own getType() is passed as the first argument, so a list of
                // mixed types gives mixed output; an empty list adds nothing.
                writer.writeParameter(item.getType(), item);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(parameterIterator, Disposable.class))
            {
                ((Disposable) parameterIterator).dispose();
            }
        }
    }
}
