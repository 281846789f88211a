/*
 * Abstract Element2 with no members; Section extends it, and Block holds one as its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Marker extends Element2 {
}
