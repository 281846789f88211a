/*
 * Lists reflectance methods; NOTDEFINED is last and there is no USERDEFINED constant.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcReflectanceMethodEnum
{
    BLINN,
    FLAT,
    GLASS,
    MATT,
    METAL,
    MIRROR,
    PHONG,
    PLASTIC,
    STRAUSS,
    NOTDEFINED
}
