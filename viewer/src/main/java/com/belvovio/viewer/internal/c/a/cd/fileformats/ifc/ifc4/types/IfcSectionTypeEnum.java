/*
 * Two section kinds, UNIFORM at ordinal 0 and TAPERED at ordinal 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcSectionTypeEnum
{
    UNIFORM,
    TAPERED
}
