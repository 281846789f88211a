/*
 * Adds no members; its int kind and label come from TypedEntry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class ShapeEntry extends TypedEntry {
}
