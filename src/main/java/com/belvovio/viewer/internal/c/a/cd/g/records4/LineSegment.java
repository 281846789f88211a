/*
 * Adds no members; coordinates and toBuffer come from CoordinateBase.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class LineSegment extends CoordinateBase {
}
