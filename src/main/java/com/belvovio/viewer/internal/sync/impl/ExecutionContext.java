/*
 * Records one pending restore step, a thread plus a kind code, and runs it once through undo or
 * dispose. undo picks ExecutionFlow.restoreFlow or FlowContext.restoreContext by kind and then
 * clears flowState, which marks the step as spent. dispose calls undo only while flowState is
 * still set, so it can follow an undo without throwing. duplicate, both clone methods and CloneTo
 * copy the two fields into another instance, and equals compares those fields.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.context.FlowContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.sync.Disposable;

public class ExecutionContext extends DeepCloneable implements Disposable
{
    private ManagedThread flowState;
    private int kind;

    public ExecutionContext()
    {
    }

    /**
     * @param flowState the thread whose flow is controlled
     * @param kind      1 restores the thread's flow on undo, 2 restores the flow context
     */
    public ExecutionContext(ManagedThread flowState, int kind)
    {

        this.flowState = flowState;
        this.kind = kind;
    }

    public void undo()
    {
        // A null flowState means the step already ran or the no-argument constructor was used, so
        // such an instance cannot be undone.
        if (flowState == null)
        {
            throw new InvalidOperationException("Can only be called once.");
        }

        switch (kind)
        {
            // restoreFlow acts on the calling thread's data, not on flowState, which here serves
            // only as the run-once marker.
            case 1:
                ExecutionFlow.restoreFlow();
                break;
            case 2:
                FlowContext.restoreContext();
                break;
            // Kind 0 and any unknown code restore nothing but still mark the step as spent.
            case 0:
            default:
        }

        flowState = null;
    }

    @Override
    public void dispose()
    {
        if (flowState != null)
        {
            undo();
            flowState = null;
            kind = 0;
        }
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ExecutionContext))
        {
            return false;
        }

        return ((ExecutionContext) obj).sameState(duplicate());
    }

    public void copyStateTo(ExecutionContext target)
    {
        target.flowState = flowState;
        target.kind = this.kind;
    }

    public ExecutionContext duplicate()
    {
        ExecutionContext c = new ExecutionContext();
        copyStateTo(c);
        return c;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    private boolean sameState(ExecutionContext t)
    {
        return TypeNames.equal(t.flowState, flowState) && t.kind == this.kind;
    }

    @Override
    public Object Clone()
    {
        return duplicate();
    }

    @Override
    public void CloneTo(Object c)
    {
        copyStateTo((ExecutionContext) c);
    }
}
