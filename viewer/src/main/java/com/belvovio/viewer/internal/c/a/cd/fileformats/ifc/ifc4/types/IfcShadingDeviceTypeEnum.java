/*
 * Lists shading device kinds; USERDEFINED and NOTDEFINED follow the three named ones.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcShadingDeviceTypeEnum
{
    JALOUSIE,
    SHUTTER,
    AWNING,
    USERDEFINED,
    NOTDEFINED
}
