/*
 * Declares no members, so it carries only what IfcSelect provides and can be passed wherever an
 * IIfcType is expected.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelect;

public class IfcPresentationStyleSelect
    extends IfcSelect
    implements IIfcType
{
}
