/*
 * Empty abstract Record subtype that GradientBrush and SolidRecord share.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class ShapeBase extends Record {

}
