/*
 * An empty IfcSelect subclass that is also an IIfcType; it adds no state or behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;

public class IfcShell
    extends IfcSelect
    implements IIfcType
{
}
