/*
 * A shape holding a two-dimensional int array by reference, with a setter only.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class IntMatrixShape extends AbstractShape {
	private int[][] matrix;

	public final void setMatrix(int[][] value) {
		this.matrix = value;
	}
}
