/*
 * Factory methods that return Runnables, each acting only when run, on the operand stack and on
 * the dictionary handler taken from the resources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.Dictionary2;

public class DictionaryOperators extends ContentOperatorBase
{
    public final Runnable applyDictionaryOperation() {
        return () -> {
            // The top operand must be a Dictionary2, or the cast throws ClassCastException.
            getResources().getDictionaryHandler().apply((Dictionary2)getOperandStack().pop());
        };
    }

    public final Runnable pushDictionaryResult() {
        return () -> {
            getOperandStack().push(getResources().getDictionaryHandler().get());
        };
    }

    public final Runnable discardTop() {
        return () -> getOperandStack().pop();
    }

    public final Runnable pushNewDictionary() {
        return () -> getOperandStack().push(new Dictionary2());
    }
}
