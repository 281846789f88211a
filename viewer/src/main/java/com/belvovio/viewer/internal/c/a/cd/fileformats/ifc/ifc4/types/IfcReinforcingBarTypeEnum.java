/*
 * Lists bar types in alphabetical order, then USERDEFINED and NOTDEFINED at the end.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcReinforcingBarTypeEnum
{
    ANCHORING,
    EDGE,
    LIGATURE,
    MAIN,
    PUNCHING,
    RING,
    SHEAR,
    STUD,
    USERDEFINED,
    NOTDEFINED
}
