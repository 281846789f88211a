/*
 * Abstract Element2 with no members; Anchor, Record and Tag extend it, and Segment holds one as
 * its block.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class Node2 extends Element2 {
}
