/*
 * Adds no members of its own; it is only a distinct RegionHolder subtype.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PlaceholderRecord extends RegionHolder {
}
