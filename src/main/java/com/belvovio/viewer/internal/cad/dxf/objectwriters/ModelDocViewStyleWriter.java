/*
 * Writes a detail view style. After the base fields come its style type, name and 290 flag, then
 * an AcDbDetailViewStyle marker and a sequence of keyed parameters. The entry iterator is disposed
 * in a finally block when it implements Disposable.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.thirdparty.components.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;
import com.belvovio.viewer.internal.thirdparty.components.cad.runtime.collections.sorted.KeyValuePair;

import java.util.Iterator;

public class ModelDocViewStyleWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbModelDocViewStyle";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadDetailViewStyle cadDetailViewStyle = (CadDetailViewStyle) obj;
        writer.writeInt(70, cadDetailViewStyle.getStyleType());
        writer.writeString(3, cadDetailViewStyle.getName());
        writer.writeFlag(290, cadDetailViewStyle.isFlag290());
        // The marker must precede the entries so that they sit in the detail view style section.
        writer.writeSubclassMarker(100, "AcDbDetailViewStyle");
        Iterator entryIterator = cadDetailViewStyle.getEntries().iterator();
        try
        {
            while (entryIterator.hasNext())
            {
                // Each entry must be a KeyValuePair with an Integer key, which is passed as the
                // first argument, and a CadParameter value; other shapes fail the casts. Entries
                // are written in the order the collection's iterator yields them.
                KeyValuePair entry = (KeyValuePair) entryIterator.next();
                writer.writeParameter(((Integer) entry.getKey()).intValue(), (CadParameter) entry.getValue());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(entryIterator, Disposable.class))
            {
                ((Disposable) entryIterator).dispose();
            }
        }
    }
}
