/*
 * Serializes a data table object to DXF group codes. After the base serializer's common fields, it
 * writes a fixed header, then one block of eight codes per column, then five lists of handle
 * strings, each under its own group code. Each collection is walked with an explicit iterator.
 * That iterator is disposed in a finally block when it implements Disposable, so cleanup runs even
 * if a write throws. The output order follows the order of the writer calls, so moving a call
 * changes the file layout.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.components.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTableColumn;
import com.belvovio.viewer.internal.thirdparty.components.cad.io.dxf.output.writers.codes.DxfWriter;

import java.util.Iterator;

public class DataTableWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbDataTable";
    }

    @Override
    protected boolean writesXdata() {
        return false;
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer)
    {
        // The base fields are written first, so every code below follows them.
        super.writeFields(obj, writer);

        // The caller must pass a CadDataTable; any other type fails here with a
        // ClassCastException.
        CadDataTable cadDataTable = (CadDataTable) obj;

        writer.writeInt(70, cadDataTable.getVersion());
        // The column and row counts come from their own getters, not from the column list's size,
        // so they must be kept in step with the columns written below.
        writer.writeLongInt(90, cadDataTable.getColumnsNumber());
        writer.writeLongInt(91, cadDataTable.getValidRowsNumber());
        writer.writeString(1, cadDataTable.getTableName());

        Iterator columnIterator = cadDataTable.getDataTableColumnList().iterator();
        try
        {
            // Every column writes the same eight entries in the same order. For example, two
            // columns give 92, 2, 71, 93, 40, 3, 10/20, 11/21/31 twice.
            while (columnIterator.hasNext())
            {
                CadDataTableColumn column = (CadDataTableColumn) columnIterator.next();
                writer.writeLongInt(92, column.getColumnType());
                writer.writeString(2, column.getName());
                writer.writeBoolean(71, column.getBooleanValue());
                writer.writeInt(93, column.getIntValue());
                writer.writeDouble(40, column.getDoubleValue());
                writer.writeLongString(3, column.getStringValue());
                writer.writePoint2D(10, 20, column.getPoint2D());
                writer.writePoint3D(11, 21, 31, column.getPoint3D());
            }
        }
        finally
        {
            // Only iterators that implement Disposable are disposed; plain java.util iterators
            // skip this step.
            if (TypeHelper.isInstanceOf(columnIterator, Disposable.class))
            {
                ((Disposable) columnIterator).dispose();
            }
        }

        // The handle lists follow the columns in the order 331, 360, 350, 340, 330. An empty list
        // writes no codes for its group.
        Iterator objectValueIdIterator = cadDataTable.getSoftPointerIdsHandleToObjectValuesList().iterator();
        try
        {
            while (objectValueIdIterator.hasNext())
            {
                writer.writeString(331, (String) objectValueIdIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(objectValueIdIterator, Disposable.class))
            {
                ((Disposable) objectValueIdIterator).dispose();
            }
        }

        Iterator hardOwnershipIterator = cadDataTable.getHardPointerOwnershipsList().iterator();
        try
        {
            while (hardOwnershipIterator.hasNext())
            {
                writer.writeString(360, (String) hardOwnershipIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(hardOwnershipIterator, Disposable.class))
            {
                ((Disposable) hardOwnershipIterator).dispose();
            }
        }

        Iterator softOwnershipIterator = cadDataTable.getSoftPointerOwnershipsList().iterator();
        try
        {
            while (softOwnershipIterator.hasNext())
            {
                writer.writeString(350, (String) softOwnershipIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(softOwnershipIterator, Disposable.class))
            {
                ((Disposable) softOwnershipIterator).dispose();
            }
        }

        Iterator hardPointerIterator = cadDataTable.getHardPointerIdsList().iterator();
        try
        {
            while (hardPointerIterator.hasNext())
            {
                writer.writeString(340, (String) hardPointerIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(hardPointerIterator, Disposable.class))
            {
                ((Disposable) hardPointerIterator).dispose();
            }
        }

        Iterator softPointerIterator = cadDataTable.getSoftPointerIdsHandleList().iterator();
        try
        {
            while (softPointerIterator.hasNext())
            {
                writer.writeString(330, (String) softPointerIterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(softPointerIterator, Disposable.class))
            {
                ((Disposable) softPointerIterator).dispose();
            }
        }
    }
}
