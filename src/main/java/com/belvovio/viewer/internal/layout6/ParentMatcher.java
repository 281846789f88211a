package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.TextUtils;

/**
 * Filter that matches cells whose label equals the given name.
 */
class ParentMatcher implements Filter
{
	private final String parentName;

	public ParentMatcher(String parentName)
	{
		this.parentName = parentName;
	}

	// Whether the cell's label equals the parent name.
	public final boolean isParent(Cell node)
	{
		return TextUtils.areEqual(node.getLabel(), this.parentName);
	}

	/**
	 * Performs the predicate test.
	 * @param t the object to be tested against the predicate.
	 * @return {@code true} if the predicate is satisfied; otherwise, false.
	 */
	@Override
	public boolean test(Object t)
	{
		return isParent((Cell) t);
	}
}
