/*
 * Frames one symbol table: the final method a passes 0/TABLE and 2 with the subclass's type name,
 * then the table header, then for each entry a 0/type line, the subclass's writeEntry and the
 * entity's xdata container, and finally 0/ENDTAB. Subclasses supply the type name and the entry
 * body, and most of them call writeRecordHeader first. getGroupCodeBase and getHandle let a
 * subclass change the group code and the source of the record handle. The writer's field a,
 * compared by ordinal with CadAcadVersion.AC1012, decides whether handle and owner pairs are
 * written in the record header.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.o.m;
import com.belvovio.viewer.internal.c.a.cd.g.o.p;

import java.util.Iterator;

abstract class SymbolTableWriter implements com.belvovio.viewer.internal.c.a.cd.g.eo.g
{
    protected abstract void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer);
    protected abstract String getTypeName();
    
    /**
     * Group code for the record handle in writeRecordHeader; the dimension-style writer overrides
     * it with 105.
     */
    protected int getGroupCodeBase()
    {
        return 5;
    }

    @Override
    public final void a(m table, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
    {
        writer.U(0, "TABLE");
        writer.U(2, getTypeName());

        // Both branches pass the same header and differ only in which type supplies size(); the
        // cast to ei.a is made in both, whatever table's type.
        if (table instanceof p) {
            writeTableHeader(((com.belvovio.viewer.internal.c.a.cd.g.ei.a)table).getCadSymbolTableGroupCodes(), ((p)table).size(), writer);
        } else {
            writeTableHeader(((com.belvovio.viewer.internal.c.a.cd.g.ei.a)table).getCadSymbolTableGroupCodes(),
                    ((com.belvovio.viewer.internal.c.a.cd.i.b.a.a)table).size(), writer);
        }

        
        // Each element is either an i.b.a.h whose getValue holds the entity, or goes through
        // toOwnedObject.
        for (Object t : table) {
            CadOwnedObjectBase entity;
            if (t instanceof com.belvovio.viewer.internal.c.a.cd.i.b.a.h) {
                entity = ((CadOwnedObjectBase)(((com.belvovio.viewer.internal.c.a.cd.i.b.a.h)t).getValue()));
            } else {
                // entity is null here when toOwnedObject matches neither type, and the calls below
                // then receive null.
                entity = toOwnedObject(t);
            }

            // The type line is written here, so writeEntry starts at the handle or header, and the
            // xdata follows whatever it writes.
            writer.U(0, getTypeName());
            writeEntry(entity, writer);
            writer.a(entity.getXdataContainer());
        }

        writer.U(0, "ENDTAB");
    }

    /**
     * Handle, application codes, owner and both subclass markers go out only for versions from
     * AC1012 on; name at 2 and flags at 70 go out for every version, so for an older version an
     * entry starts straight at its name.
     */
    protected final void writeRecordHeader(CadOwnedObjectBase entity, String tableName, String subClass, short flags,
            com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
    {
        if (writer.a.ordinal() >= CadAcadVersion.AC1012.ordinal())
        {
            // By default this is group 5 with the object handle, unless a subclass overrides
            // either hook.
            writer.T(getGroupCodeBase(), getHandle(entity));
            writer.a(entity.getApplicationCodesContainer(), "");
            writer.S(330, entity.getSoftOwner());
            writer.U(100, "AcDbSymbolTableRecord");
            writer.U(100, subClass);
        }

        writer.T(2, tableName);
        writer.a(70, flags);
    }

    protected String getHandle(CadOwnedObjectBase entity)
    {
        return entity.getObjectHandle();
    }

    /**
     * Tries a direct CadOwnedObjectBase first, then an o.h whose getValue is cast to one; any
     * other value gives null.
     */
    private CadOwnedObjectBase toOwnedObject(Object value)
    {
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(value, CadOwnedObjectBase.class))
        {
            return ((CadOwnedObjectBase)(value));
        }

        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(value, com.belvovio.viewer.internal.c.a.cd.g.o.h.class))
        {
            return ((CadOwnedObjectBase)(com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(value,
                    com.belvovio.viewer.internal.c.a.cd.g.o.h.class).getValue()));
        }

        return null;
    }

    /**
     * An uninitialised header gets only group 70 with recordsCount; an initialised one first gets
     * its handle, application codes, owner and the AcDbSymbolTable marker.
     */
    private void writeTableHeader(CadSymbolTableGroupCodes tableHeader, int recordsCount,
            com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
    {
        if (tableHeader.isInit())
        {
            writer.T(5, tableHeader.getObjectHandle());
            writer.a(tableHeader.getApplicationCodesContainer(), "");
            writer.S(330, tableHeader.getSoftOwner());
            writer.U(100, "AcDbSymbolTable");

            // A stored maximum wins over the real count, e.g. a stored 10 with 3 records writes
            // 10; the stored value is narrowed to short, while recordsCount goes through bQ.
            if (tableHeader.getMaxTableEntriesCount() != null)
            {
                writer.a(70, (tableHeader.getMaxTableEntriesCount()).shortValue());
            }
            else
            {
                writer.bQ(70, recordsCount);
            }

            // When c() is true, the header's subclass marker and each CadCodeValue from b() follow
            // in iteration order, and the iterator is disposed in finally when it is an R.
            if (tableHeader.c())
            {
                writer.U(100, tableHeader.getSubClass());
                
                Iterator iterator = tableHeader.b().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        writer.b((CadCodeValue) iterator.next());
                    }
                }
                finally
                {
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class))
                    {
                        ((R) iterator).dispose();
                    }
                }
            }
        }
        else
        {
            writer.bQ(70, recordsCount);
        }
    }
}
