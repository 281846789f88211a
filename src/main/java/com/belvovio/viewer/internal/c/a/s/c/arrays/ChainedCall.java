/*
 * Pairs a one-argument function with an action that consumes its result, so apply feeds an
 * argument through both in turn. Copies, clones and equality all work on the two references held:
 * copyTo shares them with the target, and two instances are equal when both pairs match under
 * ObjectExtensions.equals.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrays;

import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.core.base.system.runtime.support.ObjectExtensions;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class ChainedCall<TArg, TResult> extends AbstractValueProvider {

    private UnaryFunction<TArg, TResult> function;
    private Action<TResult> action;

    public ChainedCall() {
        // This empty state is what copy starts from before copyTo fills it; apply needs both parts
        // set.
        function = null;
        action = null;
    }

    public ChainedCall(Action<TResult> action, UnaryFunction<TArg, TResult> function) {
        this.action = action;
        this.function = function;
    }

    public final void apply(TArg arg) {
        // Function first, then the action on its result.
        action.invoke(function.invoke(arg));
    }


    private boolean sameState(ChainedCall other) {
        return ObjectExtensions.equals(other.function, function) && ObjectExtensions.equals(other.action, action);
    }


    public ChainedCall copy() {
        ChainedCall copy = new ChainedCall();
        this.copyTo(copy);
        return copy;
    }

    public void copyTo(ChainedCall target) {
        target.function = this.function;
        target.action = this.action;
    }

    @Override
    public Object clone() {
        return copy();
    }


    @Override
    public boolean equals(Object obj) {
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ChainedCall)) {
            return false;
        }

        ChainedCall other = (ChainedCall) obj;
        return this.sameState(other);
    }

    @Override
    public Object Clone() {
        // Same result as clone; both names return a fresh copy sharing the function and action.
        return copy();
    }
}
