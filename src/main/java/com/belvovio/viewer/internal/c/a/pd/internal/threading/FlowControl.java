/*
 * Per-task flag that records whether context flow is suppressed, along with a lazily created
 * FontSource2 execution context. The static methods work on the instance registered on the current
 * RegisteredWaitTask. suppressFlow sets the flag and returns a ContextRestorer of kind 1 whose
 * undo calls restoreFlow, and captureIfFlowing snapshots the instance only when it is not
 * suppressed. runInContext runs a callback through FontSource2.runWithContext with the held
 * context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.StreamingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ISerializable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/// <summary>
/// Represents the flow behavior
/// </summary>
@com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute
public final class FlowControl implements ISerializable, Disposable {

    private FontSource2 executionContext;
    private boolean suppressed;
    /**
     * True only for instances made by the copy constructor, which is what copy() requires.
     */
    private boolean captured;

    FlowControl() {
    }

    FlowControl(FlowControl flow) {
        if (flow.executionContext != null) {
            // The context is rebuilt through FontSource2's copy constructor, so the snapshot does
            // not share this field with its source.
            executionContext = new FontSource2(flow.executionContext);
        }
        suppressed = flow.suppressed;
        captured = true;
    }

    FlowControl(SerializationInfo info, StreamingContext streamingContext) {
        throw new NotImplementedException();
    }

    public static FlowControl captureIfFlowing() {
        FlowControl flow = RegisteredWaitTask.getCurrent().getFlowControl();
        // Returns null while flow is suppressed, so callers must handle a missing snapshot.
        return flow.isSuppressed() ? null : new FlowControl(flow);
    }

    public FlowControl copy() {
        // Instances from the no-argument constructor cannot be copied; only snapshots from
        // captureIfFlowing or copy can.
        if (!captured) {
            throw new InvalidOperationException();
        }
        return new FlowControl(this);
    }

    @Override
    public void dispose() {
        if (executionContext != null) {
            executionContext.dispose();
        }
    }

    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        if (info == null) {
            throw new ArgumentNullException("info");
        }
        throw new NotImplementedException();
    }

    public FontSource2 getExecutionContext() {
        // Created on first access, so this getter never returns null and runInContext always
        // passes a context.
        if (executionContext == null) {
            executionContext = new FontSource2();
        }
        return executionContext;
    }

    void setExecutionContext(FontSource2 executionContext) {
        this.executionContext = executionContext;
    }

    boolean isSuppressed() {
        return suppressed;
    }

    void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public static boolean isCurrentSuppressed() {
        return RegisteredWaitTask.getCurrent().getFlowControl().isSuppressed();
    }

    public static void restoreFlow() {
        FlowControl flow = RegisteredWaitTask.getCurrent().getFlowControl();
        // restoreFlow needs a prior suppressFlow on the same task; calling it twice without
        // suppressing again throws InvalidOperationException.
        if (!flow.isSuppressed()) {
            throw new InvalidOperationException();
        }

        flow.setSuppressed(false);
    }

    public static void runInContext(FlowControl executionContext, ContextCallback documentSource, Object userState) {
        if (executionContext == null) {
            throw new InvalidOperationException("Null ExecutionContext");
        }
        FontSource2.runWithContext(executionContext.getExecutionContext(), documentSource, userState);
    }

    public static ContextRestorer suppressFlow() {
        RegisteredWaitTask thread = RegisteredWaitTask.getCurrent();
        // No check is made for an existing suppression, so two suppressFlow calls yield two
        // restorers, and the second one's undo throws because the first has already restored flow.
        thread.getFlowControl().setSuppressed(true);
        return new ContextRestorer(thread, 1);
    }

}
