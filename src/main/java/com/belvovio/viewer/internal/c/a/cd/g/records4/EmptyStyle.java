/*
 * StyleElement subclass that adds no state or behavior of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class EmptyStyle extends StyleElement {
}
