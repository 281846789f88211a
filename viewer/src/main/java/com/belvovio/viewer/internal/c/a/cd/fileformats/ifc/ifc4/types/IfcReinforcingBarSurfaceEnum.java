/*
 * Two bar surface kinds, PLAIN at ordinal 0 and TEXTURED at ordinal 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcReinforcingBarSurfaceEnum
{
    PLAIN,
    TEXTURED
}
