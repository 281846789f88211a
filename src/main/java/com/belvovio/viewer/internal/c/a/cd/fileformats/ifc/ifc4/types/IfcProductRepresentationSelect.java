/*
 * Adds nothing to IfcSelect; the class exists as a distinct type that also implements IIfcType.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;

public class IfcProductRepresentationSelect
    extends IfcSelect
    implements IIfcType
{
}
