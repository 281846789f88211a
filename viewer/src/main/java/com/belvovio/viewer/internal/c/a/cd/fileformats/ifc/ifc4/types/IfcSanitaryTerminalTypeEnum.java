/*
 * Lists sanitary terminal kinds; the ten named fixtures come before USERDEFINED and NOTDEFINED.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcSanitaryTerminalTypeEnum
{
    BATH,
    BIDET,
    CISTERN,
    SHOWER,
    SINK,
    SANITARYFOUNTAIN,
    TOILETPAN,
    URINAL,
    WASHHANDBASIN,
    WCSEAT,
    USERDEFINED,
    NOTDEFINED
}
