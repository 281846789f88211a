/*
 * Adds no members of its own; it is only a distinct TextStyle subtype.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class BlankRecord extends TextStyle {
}
