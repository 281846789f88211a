/*
 * Declares a class with no fields or methods, usable only through its type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

public class DgnEmptyMarker {
}
