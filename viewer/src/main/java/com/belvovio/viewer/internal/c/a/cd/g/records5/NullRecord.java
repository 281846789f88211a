/*
 * Declares no members; it is a distinct BaseRecord subtype with nothing added.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class NullRecord extends BaseRecord {
}
