/*
 * Holds only the USERDEFINED and NOTDEFINED choices, with no named kinds.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProjectionElementTypeEnum
{
    USERDEFINED,
    NOTDEFINED
}
