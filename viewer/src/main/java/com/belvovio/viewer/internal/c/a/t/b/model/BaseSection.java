/*
 * Abstract Entity2 subtype with no members, extended by BlockRecord, ColorRecord and the other
 * section records.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class BaseSection extends Entity2 {
}
