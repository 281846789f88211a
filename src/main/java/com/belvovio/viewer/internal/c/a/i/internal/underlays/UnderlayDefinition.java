/*
 * Describes an underlay definition object, type code 76, holding a file name under code 1 and a
 * name under code 2, both created by DxfParameterFactory with this object and the
 * "AcDbUnderlayDefinition" marker.
 */
package com.belvovio.viewer.internal.c.a.i.internal.underlays;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class UnderlayDefinition extends DwgCompositeObject
{
    /**
     * Protected so subclasses can read or replace these parameters directly instead of going
     * through the setters.
     */
    protected StringParameter fileName;
    protected StringParameter name;

    public UnderlayDefinition()
    {
        this.setTypeCode(76);
        this.fileName = (StringParameter)DxfParameterFactory.createFromObject(1, this, "AcDbUnderlayDefinition");
        this.name = (StringParameter)DxfParameterFactory.createFromObject(2, this, "AcDbUnderlayDefinition");
    }

    public final StringParameter getFileName()
    {
        return this.fileName;
    }

    public final void setFileName(final StringParameter value)
    {
        this.fileName = value;
    }

    public final StringParameter getName()
    {
        return this.name;
    }

    public final void setName(final StringParameter value)
    {
        this.name = value;
    }
}
