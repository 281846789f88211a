/*
 * Abstract record subtype with no members; PathRecord extends it.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class AbstractBlock extends AbstractRecord {
}
