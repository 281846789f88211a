package com.belvovio.viewer.internal.shapes;

/**
 * 记录 accepts 是否被调用过
 *
 */
class ShapeFlagVisitor implements Selector2
{
	private boolean seen = false;	// 是否调用过 accepts

	/**
	 * Always rejects; it only records that a query happened, and isEnabled always reports false.
	 */
	@Override
	public boolean accepts(int paramInt)
	{
		seen = true;
		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	/**
	 * 获取 accepts 是否被调用过
	 *
	 */
	public boolean wasSeen()
	{
		return seen;
	}
	
}
