/*
 * Copies the top n operands: pops a count n, then pushes the n values below it twice in their
 * original order, so a b c 2 becomes a b c b c.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stackops;

import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class DupRoll extends Operator
{
	@Override
	public void execute(OperandStack stack)
	{
		int n = PsValue.toInt(stack.pop());
		// A negative count, or one larger than the remaining stack, throws before any of the n
		// values is popped.
		if (n < 0 || stack.size() < n)
			throw new ArgumentException3("Wrong precondition of roll");

		PsValue[] roll = new PsValue[n + 1];
		for (int i = n - 1; i >= 0; i--)
			roll[i] = stack.pop();
		roll[n] = new PsValue(n);

		PsValue[] dup = new PsValue[2*n];
		for (int i = 0; i < n; i++)
		{
			dup[i] = roll[i];
			dup[n + i] = roll[i];
		}

		for (PsValue item : dup)
			stack.push(item);
	}
}
