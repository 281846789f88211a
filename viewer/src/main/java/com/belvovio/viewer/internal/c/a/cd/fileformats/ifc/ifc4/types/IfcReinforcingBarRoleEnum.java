/*
 * Lists reinforcing bar roles; USERDEFINED and NOTDEFINED follow the eight named roles.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcReinforcingBarRoleEnum
{
    MAIN,
    SHEAR,
    LIGATURE,
    STUD,
    PUNCHING,
    EDGE,
    RING,
    ANCHORING,
    USERDEFINED,
    NOTDEFINED
}
