/*
 * Record subtype with no fields, for a payload that carries no data.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class EmptyRecord extends AbstractRecord {
}
