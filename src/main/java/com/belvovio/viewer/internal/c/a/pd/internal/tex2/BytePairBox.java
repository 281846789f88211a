/*
 * Wraps a pair of bytes in a FamilyNode, always passing true as the third constructor argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class BytePairBox extends FamilyNode {
	BytePairBox (byte x, byte y) {
		super (x,y,true);
	}
}
