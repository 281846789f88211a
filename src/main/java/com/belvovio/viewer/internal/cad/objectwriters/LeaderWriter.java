/*
 * Serializes a leader entity. writeProperties emits a flag, the annotation and path types, a
 * counted vertex list and four raw points, then a version-dependent point. It calls
 * writeOptionalData1, writeTextDimensions and writeOptionalData2/3 at fixed positions, so
 * subclasses can add or drop fields without disturbing the fields around them. linkReferences adds
 * hard pointer entries to handleReferences for the associated annotation and for the first
 * dimension style whose name matches. Strings are written through writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.lib.graphics.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.lang.TypeOps;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

public class LeaderWriter extends EntityWriterBase
{
    /**
     * Typed reference to the entity, shared with subclasses that read the text width and other
     * leader values.
     */
    protected final CadLeader leader;


    public LeaderWriter(BitBuffer stream, CadLeader entity, DrawingHeader header)
    {
        super(stream, entity, 45, header);

        leader = entity;
    }


    @Override
    protected boolean writeProperties()
    {
        // A constant false bit always opens the properties, whatever the leader holds.
        writeBitBoolean(false);
        writeRawShort(leader.getAnnotType());
        writeRawShort(leader.getPathType());
        // The vertex count precedes the points; an empty list writes 0 and no points.
        writeModularInt(leader.getCoordinateList().size());
        Iterator iterator = leader.getCoordinateList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                writeRawPoint3D((Cad3DPoint) iterator.next());
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // does this even when a write throws.
            if (TypeOps.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // These four points follow the vertices in a fixed order, and each is written with
        // writeRawPoint3D.
        writeRawPoint3D(leader.getEndPointPrj());
        writeRawPoint3D(leader.getExtrusion());
        writeRawPoint3D(leader.getHorizontalDirection());
        writeRawPoint3D(leader.getOffsetBlock());

        // Subclasses change the layout only through these hooks; the calls themselves must keep
        // this order.
        writeOptionalPoint();
        writeOptionalData1();

        // Overridable, so the two doubles here are present in LeaderWriter and TextLeaderWriter
        // but absent in BlankTextLeaderWriter.
        writeTextDimensions();
        // Any non-zero hook-line value, including negatives, is written as true.
        writeBitBoolean(leader.getHookLineFlag() != 0);
        // The arrow-head bit reflects only whether the value is non-null; its actual value is
        // never written.
        writeBitBoolean(leader.getArrowHeadFlag() != null);
        writeOptionalData2();
        writeOptionalData3();

        return true;
    }


    @Override
    public void linkReferences(HandleEntityCollection entityCollection)
    {
        // The inherited references are added first, so the annotation and style entries below
        // follow them in handleReferences.
        super.linkReferences(entityCollection);

        if (!Strings.isNullOrEmpty(leader.getAssociatedAnnotation()))
        {
            long handle = HandleConverter.toHandle(leader.getAssociatedAnnotation());
            // The annotation link is recorded only if an entity with that handle exists in the
            // collection; otherwise it is dropped without error.
            if (entityCollection.getByHandle(handle) != null)
            {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                indexEntry.setCount(countHandleBytes(handle));
                indexEntry.setOffset(handle);
                handleReferences.addItem(indexEntry);
            }
        }

        if (!Strings.isNullOrEmpty(leader.getStyleType()))
        {
            Iterator iterator = entityCollection.getOfType(DimStyleTableEntry.class).iterator();
            try
            {
                while (iterator.hasNext())
                {
                    DimStyleTableEntry table = (DimStyleTableEntry) iterator.next();
                    // Style names are matched with Strings.areEqual against each
                    // DimStyleTableEntry in collection order.
                    if (Strings.areEqual(leader.getStyleType(), table.getDimStyleTable().getStyleName()))
                    {
                        // The style's handle string is parsed as hexadecimal; for example, "1A"
                        // gives 26.
                        long handle = HandleConverter.parseLong(table.getDimStyleTable().getObjectHandle(), 16);
                        IndexEntry indexEntry = new IndexEntry();
                        indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                        indexEntry.setCount(countHandleBytes(handle));
                        indexEntry.setOffset(handle);
                        handleReferences.addItem(indexEntry);
                        // Only the first matching style is linked; later entries with the same
                        // name are ignored.
                        break;
                    }
                }
            }
            finally
            {
                if (TypeOps.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes a freshly constructed Cad3DPoint, not a leader value, unless the document name is
     * exactly "AC1012".
     */
    protected final void writeOptionalPoint()
    {
        // files of version AC1012 omit this point
        if (!"AC1012".equals(getDocument().getName()))
        {
            writeRawPoint3D(new Cad3DPoint());
        }
    }

    /**
     * Empty by default; PlainLeaderWriter writes a zero double here.
     */
    protected void writeOptionalData1()
    {
        // hook for subclasses
    }

    protected void writeOptionalData2()
    {
        // hook for subclasses
    }

    protected void writeOptionalData3()
    {
        // hook for subclasses
    }

    /**
     * Default text dimensions: a constant 0.0, then the leader's text width.
     */
    protected void writeTextDimensions()
    {
        writeDouble(0.0);
        writeDouble(leader.getTextWidth());
    }

    @Override
    public void writeString(String value)
    {
        // Subclasses that write text entries override this to call writeTextRaw instead.
        writeTextEntry(value);
    }
}
