/*
 * Runnable for the dictionary forall operation, bound to a StrokeStyle2 whose operand stack
 * supplies both operands and whose resources supply the loop handler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectArray;

// Pops a procedure and a dictionary and hands them to the loop handler.
class DictionaryForAll implements Runnable
{
    final StrokeStyle2 operators;

    DictionaryForAll(StrokeStyle2 operators)
    {
        this.operators = operators;
    }

    @Override
    public void run() {
        // The array must be on top with the dictionary beneath it; an operand of any other type
        // fails the cast.
        ObjectArray array = (ObjectArray)operators.getOperandStack().pop();
        Dictionary2 dictionary = (Dictionary2)operators.getOperandStack().pop();

        operators.getResources().getLoopHandler().begin(dictionary, new PrimitiveSerializer(this, array));
    }
}
