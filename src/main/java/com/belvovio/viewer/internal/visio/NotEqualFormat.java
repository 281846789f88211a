/*
 * Formats a not-equal comparison as the first operand, "<>", then the second, for example A<>B.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class NotEqualFormat extends PlusFormula
{
	@Override
	public String format(String... operands)
	{
		return MessageFormatter.format("{0}<>{1}", operands);
	}

}
