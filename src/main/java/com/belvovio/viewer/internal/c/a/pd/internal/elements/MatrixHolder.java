/*
 * Element that carries a list of Matrix2 transforms. The list can be read or replaced either as a
 * java.util.List, converted through ItemList.toJava and fromJava, or as the ItemList itself. The
 * field has no initializer, so it is null until one of the two setters is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Matrix2;

public class MatrixHolder extends ObjectContext
{
	public final java.util.List<Matrix2> getMatrixList()
	{
		return com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.toJava(this.matrices);
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Matrix2> getMatrices()
	{
		return this.matrices;
	}

	public final void setMatrixList(java.util.List<Matrix2> value)
	{
		matrices = com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.fromJava(value);
	}

	/**
	 * Stores the given ItemList itself, so later changes the caller makes to it are seen through
	 * both getters.
	 */
	public final void setMatrices(com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Matrix2> value)
	{
		matrices = value;
	}

	private com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<Matrix2> matrices;
}
