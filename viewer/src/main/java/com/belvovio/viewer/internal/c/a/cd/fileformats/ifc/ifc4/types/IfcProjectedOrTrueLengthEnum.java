/*
 * Chooses between a projected length and a true length, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

public enum IfcProjectedOrTrueLengthEnum
{
    PROJECTED_LENGTH,
    TRUE_LENGTH
}
