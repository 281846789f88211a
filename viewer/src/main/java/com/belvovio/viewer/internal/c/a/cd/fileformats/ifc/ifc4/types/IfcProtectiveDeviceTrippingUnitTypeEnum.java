/*
 * Lists tripping unit kinds; USERDEFINED and NOTDEFINED follow the four named ones.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProtectiveDeviceTrippingUnitTypeEnum
{
    ELECTRONIC,
    ELECTROMAGNETIC,
    RESIDUALCURRENT,
    THERMAL,
    USERDEFINED,
    NOTDEFINED
}
