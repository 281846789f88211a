/*
 * Writes a dimension association. After the base fields come the dimension's handle under 330,
 * three flags, and then one block of codes per object snap point reference. writeFields walks the
 * reference list and hands each item to writeOsnapPoint, which writes that item's nested handle
 * lists. Every iterator is disposed in a finally block when it implements Disposable, even if a
 * write throws.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadOsnapPointRef;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

import java.util.Iterator;

public class DimAssocWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbDimAssoc";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        super.writeFields(obj, writer);

        CadDimAssoc dimAssoc = (CadDimAssoc) obj;

        // The dimension handle precedes the flags and the point references, so it must stay first
        // after the base fields.
        writer.writeString(330, dimAssoc.getDimensionObjectId());
        writer.writeLongInt(90, dimAssoc.getAssociativityFlag());
        writer.writeInt(70, dimAssoc.getTransSpaceFlag());
        writer.writeInt(71, dimAssoc.getRotatedDimensionType());

        // An empty reference list writes only the header codes above.
        Iterator osnapPointRefIterator = dimAssoc.getOsnapPointRefList().iterator();
        try
        {
            while (osnapPointRefIterator.hasNext())
            {
                writeOsnapPoint((CadOsnapPointRef) osnapPointRefIterator.next(), writer);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(osnapPointRefIterator, Disposable.class))
            {
                ((Disposable) osnapPointRefIterator).dispose();
            }
        }
    }

    /**
     * Writes one point reference as a fixed sequence. It writes the class name and snap type, then
     * the main object handles under 331, the main subentity type, the marker and the xref handle.
     * Next come the geometry parameter, the 3D snap point on 10/20/30 and the intersection handles
     * under 332. It ends with their subentity type, marker and xref handle, and finally the
     * last-point flag under 75.
     */
    private void writeOsnapPoint(CadOsnapPointRef osnapPointRef, DxfWriter writer)
    {
        writer.writeString(1, osnapPointRef.getClassName());
        writer.writeInt(72, osnapPointRef.getObjectOsnapType());

        // No count precedes the 331 handles; the number written equals the list's size.
        Iterator mainObjectIdIterator = osnapPointRef.getMainObjectIdList().iterator();
        try
        {
            while (mainObjectIdIterator.hasNext())
            {
                writer.writeString(331, (String) mainObjectIdIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(mainObjectIdIterator, Disposable.class))
            {
                ((Disposable) mainObjectIdIterator).dispose();
            }
        }

        writer.writeInt(73, osnapPointRef.getMainObjectSubentType());
        writer.writeLongInt(91, osnapPointRef.getMainObjectGsMarker());
        writer.writeString(301, osnapPointRef.getHandleXrefObject());
        writer.writeFloat(40, osnapPointRef.getGeometryParameter());
        writer.writeCoordinates3D(10, 20, 30, osnapPointRef.getOsnapPoint());

        // Like the 331 handles, the 332 handles carry no count; they sit between the snap point
        // and code 74.
        Iterator intersectionObjectIdIterator = osnapPointRef.getIntersectionObjectIdList().iterator();
        try
        {
            while (intersectionObjectIdIterator.hasNext())
            {
                writer.writeString(332, (String) intersectionObjectIdIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(intersectionObjectIdIterator, Disposable.class))
            {
                ((Disposable) intersectionObjectIdIterator).dispose();
            }
        }

        writer.writeInt(74, osnapPointRef.getIntersctionObjectSubentType());
        writer.writeLongInt(92, osnapPointRef.getIntersctionObjectGsMarker());
        writer.writeString(302, osnapPointRef.getHandleIntersectionXrefObject());
        writer.writeBoolean(75, osnapPointRef.hasLastPointRef());
    }
}
