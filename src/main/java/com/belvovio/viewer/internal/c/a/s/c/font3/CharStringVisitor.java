/*
 * Callback invoked with a font source, an object node and an affine matrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public interface CharStringVisitor
{
	void visit(FontSource2 source, FontObject node, AffineMatrix matrix);
}
