/*
 * Implements roll: the top operand is the shift j and the one below it the count n. The n values
 * beneath are rotated by j and pushed back, with a positive j moving values toward the top, so a b
 * c 3 1 gives c a b and a b c 3 -1 gives b c a.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stackops;

import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.OperandStack;
import com.belvovio.viewer.internal.c.a.pd.internal.render.postscript.PsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Roll extends Operator
{
	@Override
	public void execute(OperandStack stack)
	{
		int arg1 = PsValue.toInt(stack.pop());
		int arg2 = PsValue.toInt(stack.pop());
		if (arg2 < 0 || stack.size() < arg2)
			throw new ArgumentException3("Wrong precondition of roll");

		PsValue[] roll = new PsValue[arg2 + 2];
		for (int i = arg2 - 1; i >= 0; i--)
			roll[i] = stack.pop();
		roll[arg2] = new PsValue(arg2);
		roll[arg2 + 1] = new PsValue(arg1);

		// arg1 becomes the element count, arg2 the shift
		arg1 = PsValue.toInt(roll[roll.length - 2]);
		arg2 = PsValue.toInt(roll[roll.length - 1]);

		PsValue[] sources = new PsValue[arg1];
		System.arraycopy(roll, 0, sources, 0, arg1);
		// The shift is reduced modulo n and keeps its sign, so j = 4 with n = 3 acts as 1; n = 0
		// forces a zero shift and avoids division by zero.
		arg2 = arg1 == 0 ? 0 : arg2 % arg1;

		if (arg2 < 0)
		{
			arg2 = MathHelper.abs(arg2);
			// A negative shift rotates left one step at a time, moving the deepest value to the
			// top end each step.
			while (arg2 > 0)
			{
				PsValue first = sources[0];
				System.arraycopy(sources, 1, sources, 0, sources.length - 1);
				sources[sources.length - 1] = first;
				arg2--;
			}
		}
		else
		{
			while (arg2 > 0)
			{
				PsValue last = sources[sources.length - 1];
				System.arraycopy(sources, 0, sources, 1, sources.length - 1);
				sources[0] = last;
				arg2--;
			}
		}

		for (PsValue item : sources)
			stack.push(item);
	}
}
