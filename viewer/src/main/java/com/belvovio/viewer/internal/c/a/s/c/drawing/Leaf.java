/*
 * Abstract Element2 with no members; DataRecord extends it, and Section holds one as its inner
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Leaf extends Element2 {
}
