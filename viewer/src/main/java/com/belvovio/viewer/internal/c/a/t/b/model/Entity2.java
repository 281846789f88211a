/*
 * Empty abstract root type extended by ExtendedRecord and BaseSection.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class Entity2 {
}
