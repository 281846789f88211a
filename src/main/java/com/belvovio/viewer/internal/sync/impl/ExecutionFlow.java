/*
 * Per-thread flow state: a lazily created FlowContext and a flag telling whether flow is
 * suppressed. restoreFlow looks up the calling thread's instance through ManagedThread and clears
 * the flag, failing with InvalidOperationException when flow was not suppressed, so each restore
 * must follow a suppression. dispose passes disposal on to the context, if one was ever created.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.context.FlowContext;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.shared.core.runtime.internal.serialization.PairOperands;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public final class ExecutionFlow implements PairOperands, Disposable
{
    private FlowContext context;

    ExecutionFlow()
    {
    }

    @Override
    public void dispose()
    {
        if (context != null)
        {
            context.dispose();
        }
    }

    @Override
    public void getObjectData(AsyncResult info, ButtonAppearance context)
    {
        if (info == null)
        {
            throw new ArgumentNullException("info");
        }

        // A non-null info still fails, because no serialization is carried out here.
        throw new NotImplementedException();
    }


    private boolean flowSuppressed;


    public FlowContext getExecutionContext()
    {
        // Created on first request, so later calls return the same FlowContext.
        if (context == null)
        {
            context = new FlowContext();
        }
        return context;
    }

    /**
     * Returns whether flow is suppressed.
     */
    boolean getFlowSuppressed()
    {
        return flowSuppressed;
    }

    void setFlowSuppressed(boolean value)
    {
        flowSuppressed = value;
    }

    public static void restoreFlow()
    {
        ExecutionFlow thread = ManagedThread.getCurrentThread().getThreadData();
        // A restore needs a prior suppression, so two restores in a row throw on the second.
        if (!thread.getFlowSuppressed())
            throw new InvalidOperationException();
        thread.setFlowSuppressed(false);
    }
}
