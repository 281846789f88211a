/*
 * Two profile kinds; CURVE has ordinal 0 and AREA has ordinal 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProfileTypeEnum
{
    CURVE,
    AREA
}
