/*
 * A StyleElement subtype with no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Marker extends StyleElement {
}
