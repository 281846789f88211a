/*
 * Empty Element2 subtype that CellLayout and ShapeProperties extend and that LinkTarget stores as
 * its owner.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class BaseNode extends Element2 {
}
