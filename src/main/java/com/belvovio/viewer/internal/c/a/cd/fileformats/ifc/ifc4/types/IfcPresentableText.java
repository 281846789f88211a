/*
 * Holds one string value as an IIfcType through final accessors; it stays null until setValue is
 * called.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;

public class IfcPresentableText
    implements IIfcType
{
    private String value;

    public final String getValue( )
    {
        return value;
    }

    public final void setValue( String value )
    {
        this.value = value;
    }
}
