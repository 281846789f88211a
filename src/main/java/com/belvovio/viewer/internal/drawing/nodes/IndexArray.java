/*
 * ValueArray that adds an int index array next to the inherited float values.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class IndexArray extends ValueArray {
	private int[] indices;

	public int[] getIndices() {      return indices;   }

	public void setIndices( int[] value) {      indices = value;   }
}
