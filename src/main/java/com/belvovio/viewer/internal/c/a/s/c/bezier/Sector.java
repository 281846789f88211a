/*
 * Arc subtype with no members of its own. The visitor sends it to visitSector, not visitArc.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

public class Sector extends Arc {
}
