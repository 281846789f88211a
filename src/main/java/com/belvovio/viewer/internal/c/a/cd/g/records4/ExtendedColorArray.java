/*
 * ColorArray subclass with no fields or overrides beyond the inherited values and kind.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class ExtendedColorArray extends ColorArray {
}
