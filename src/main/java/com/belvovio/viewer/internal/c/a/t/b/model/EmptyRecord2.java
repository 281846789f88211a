/*
 * AbstractRecord subtype with no members of its own; PenRecord and ShapeRecord extend it.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class EmptyRecord2 extends AbstractRecord {
}
