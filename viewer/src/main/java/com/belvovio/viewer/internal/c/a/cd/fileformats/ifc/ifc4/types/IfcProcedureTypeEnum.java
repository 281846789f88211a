/*
 * Lists IFC4 procedure kinds, with USERDEFINED and NOTDEFINED placed after every named kind.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProcedureTypeEnum
{
    ADVICE_CAUTION,
    ADVICE_NOTE,
    ADVICE_WARNING,
    CALIBRATION,
    DIAGNOSTIC,
    SHUTDOWN,
    STARTUP,
    USERDEFINED,
    NOTDEFINED
}
