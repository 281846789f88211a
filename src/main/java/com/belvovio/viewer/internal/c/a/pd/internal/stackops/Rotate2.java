/*
 * Copies the operand n places below the top onto the top of the stack and leaves the others in
 * place: a b c 2 gives a b c a, and n = 0 duplicates the top value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stackops;

import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class Rotate2 extends Operator
{
	@Override
	public void execute(OperandStack stack)
	{
		int n = PsValue.toInt(stack.pop());
		// n + 1 values are needed because the copied value and the n values above it are all
		// popped.
		if (n < 0 || stack.size() < n + 1)
			throw new ArgumentException3("Wrong precondition of roll");

		PsValue[] rotate = new PsValue[n + 2];
		for (int i = n; i >= 0; i--)
			rotate[i] = stack.pop();
		rotate[n + 1] = new PsValue(n);

		n = PsValue.toInt(rotate[rotate.length - 1]);

		PsValue[] destination = new PsValue[n + 2];
		System.arraycopy(rotate, 0, destination, 0, n + 1);
		destination[n + 1] = rotate[0];

		for (PsValue item : destination)
			stack.push(item);
	}
}
