/*
 * Content element that stores a two-dimensional int array and can only be set.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Matrix2 extends ContentElement {
	private int[][] matrix;


	public void setMatrix(int[][] value) {
		matrix = value;
	}
}
