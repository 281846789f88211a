/*
 * Stack of NumberValue results in which popping an empty stack returns ErrorValue.syntaxError()
 * instead of throwing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class ResultStack
{
	private NodeStack<NumberValue> stack = new NodeStack<NumberValue>();

	final void push(NumberValue value)
	{
		stack.push(value);
	}

	final NumberValue pop()
	{
		if (stack.size() == 0)
		{
			return ErrorValue.syntaxError();
		}

		return stack.pop();
	}

	final int size()
	{
		return stack.size();
	}
}
