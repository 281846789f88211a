/*
 * Models a sort-entities table object with type code 73. It holds one string parameter made for
 * group code 330 under the "AcDbSortentsTable" subclass, plus three lists (objects, sortHandles,
 * entries6) that start empty and are filled or replaced through setters. acceptPrimary hands the
 * object to ContentVisitor.visitSortentsTable, so visitors reach it by double dispatch rather than
 * by type checks.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SortentsTable extends DwgCompositeObject
{
    private final StringParameter name20;
    private ObjectList<StringParameter> objects;
    private ObjectList<StringParameter> sortHandles;
    /**
     * Read through getEntries8 and written through setEntries6; both names refer to this one
     * field.
     */
    private ObjectList<DictionaryEntry2<Integer, DxfParameter>> entries6;

    public final ObjectList<DictionaryEntry2<Integer, DxfParameter>> getEntries8()
    {
        return entries6;
    }

    public final void setEntries6(ObjectList<DictionaryEntry2<Integer, DxfParameter>> value)
    {
        entries6 = value;
    }

    public final ObjectList<StringParameter> getSortHandles()
    {
        return sortHandles;
    }

    public final void setSortHandles(ObjectList<StringParameter> value)
    {
        sortHandles = value;
    }

    public final ObjectList<StringParameter> getObjects()
    {
        return objects;
    }

    public final void setObjects(ObjectList<StringParameter> value)
    {
        objects = value;
    }

    /**
     * Returns name20's value through getValueOrDefault, so an unset parameter still yields a value
     * instead of failing; setName16 writes the same parameter.
     */
    public final String getName44()
    {
        return name20.getValueOrDefault();
    }

    public final void setName16(String value)
    {
        name20.setValue(value);
    }

    public SortentsTable()
    {
        super();
        setTypeCode(73);
        entries6 = new ObjectList<DictionaryEntry2<Integer, DxfParameter>>();
        // The factory result is cast to StringParameter, so if code 330 produced another parameter
        // type, construction would throw ClassCastException.
        name20 = (StringParameter) DxfParameterFactory.createFromObject(330, this, "AcDbSortentsTable");
        objects = new ObjectList<StringParameter>();
        sortHandles = new ObjectList<StringParameter>();
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor)
    {
        visitor.visitSortentsTable(this);
    }
}
