/*
 * Two flight shapes, then USERDEFINED and NOTDEFINED, giving four constants in total.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcRampFlightTypeEnum
{
    STRAIGHT,
    SPIRAL,
    USERDEFINED,
    NOTDEFINED
}
