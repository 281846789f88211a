/*
 * Pairs a name with a FixedDecimal target; both are set in the constructor and this class only
 * reads them back.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

final class NamedRef
{
	private String name;
	private FixedDecimal target;

	NamedRef(String name, FixedDecimal target)
	{
		this.name = name;
		this.target = target;
	}

	final String getName()
	{
		return name;
	}

	final FixedDecimal getTarget()
	{
		return target;
	}
}
