/*
 * Lists pump kinds; USERDEFINED and NOTDEFINED come after the seven named pumps.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcPumpTypeEnum
{
    CIRCULATOR,
    ENDSUCTION,
    SPLITCASE,
    SUBMERSIBLEPUMP,
    SUMPPUMP,
    VERTICALINLINE,
    VERTICALTURBINE,
    USERDEFINED,
    NOTDEFINED
}
