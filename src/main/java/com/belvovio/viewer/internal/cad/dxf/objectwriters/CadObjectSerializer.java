/*
 * Provides the shared skeleton for writing one CAD object as a DXF record: writeObject writes the
 * common header (type name, handle, application codes, owner), then calls the overridable
 * writeFields, then the optional extended data, then the optional child objects. Subclasses change
 * the output only through the hooks getSubclassName, writeFields, writesXdata and hasChildObjects,
 * and because writeObject is final the order of these steps is fixed for every subclass.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.cad.dxfwriter.CadObjectWriter;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class CadObjectSerializer implements CadObjectWriter
{

    /**
     * Returns false by default, so child objects are written only by subclasses that override
     * this.
     */
    protected boolean hasChildObjects()
    {
        return false;
    }

    /**
     * A null or empty name makes the base writeFields skip the code 100 subclass marker.
     */
    protected String getSubclassName()
    {
        return null;
    }

    protected boolean writesXdata()
    {
        return true;
    }

    /**
     * Children are handed to dxfWriter.objectWriter rather than to this writer, so each child is
     * written by whatever writer that object uses, and writing recurses if a child has children of
     * its own.
     */
    @Override
    public final void writeObject(CadBaseObject cadObject, DxfWriter dxfWriter)
    {
        dxfWriter.writeRawString(0, cadObject.getTypeName().toString());
        dxfWriter.writeString(5, cadObject.getObjectHandle());
        dxfWriter.write(cadObject.getApplicationCodesContainer(), "");

        dxfWriter.writeHandle(330, cadObject.getSoftOwner());

        writeFields(cadObject, dxfWriter);

        if (writesXdata())
        {
            writeXdata(cadObject, dxfWriter);
        }

        if (hasChildObjects())
        {
            Iterator iterator = cadObject.getChildObjects().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    CadObjectBase childObject = (CadObjectBase) iterator.next();
                    dxfWriter.objectWriter.writeObject((CadBaseObject)childObject, dxfWriter);
                }
            }
            finally
            {
                // iterators that hold resources are released once the loop ends
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Overrides call this first so the code 100 marker comes before their own fields.
     */
    protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
    {
        if (!Strings.isNullOrEmpty(getSubclassName()))
            dxfWriter.writeRawString(100, getSubclassName());
    }


    private void writeXdata(CadBaseObject cadObject, DxfWriter dxfWriter)
    {
        dxfWriter.write(cadObject.getXdataContainer());
    }
}
