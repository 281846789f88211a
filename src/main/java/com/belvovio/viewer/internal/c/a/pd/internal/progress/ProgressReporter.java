/*
 * Tracks a position against a total and tells registered handlers whenever the position or the
 * reporting stage changes. Handlers added through addHandler go into a delegate list. When that
 * list is built, one composite handler is made to wrap its invocation list. update and advance set
 * the state first and then call notifyHandlers. That call runs the handlers in list order, and it
 * stops with a false result at the first runtime exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.progress;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateList;

import java.util.List;

public class ProgressReporter {
    private int total;
    private int position;
    private ProgressStage source;
    private ProgressEventHandler combinedHandler;
    /**
     * The anonymous subclass's initializer block sets combinedHandler while this field is being
     * initialized. combinedHandler is declared above with no initializer of its own, so that
     * assignment is not overwritten later.
     */
    private final DelegateList<ProgressEventHandler> handlers = new DelegateList<ProgressEventHandler>() {
        {
            combinedHandler = new CompositeHandler(this.invocationList);
        }
    };
    private ProgressEventHandler lastHandler;
    private String taskName;

    ProgressReporter(int total) {
        this.total = total;
    }

    public static ProgressReporter create(int total) {
        return new ProgressReporter(total);
    }

    ProgressReporter(String taskName, int total) {
        this(total);

        this.taskName = taskName;
    }

    /**
     * A null or empty task name falls back to "Progress".
     */
    public final String getTaskName() {
        if (StringUtils.isNullOrEmpty(taskName)) {
            return "Progress";
        }
        return taskName;
    }

    public final ProgressStage getSource() {
        return this.source;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int value) {
        this.total = value;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    public ProgressEventHandler getLastHandler() {
        return this.lastHandler;
    }

    /**
     * Returns false without notifying when neither the value nor the stage changed, and the stage
     * is compared by identity. Example: update(s, 5) called twice in a row notifies once, and the
     * second call returns false. Otherwise the result is whatever notifyHandlers returns.
     */
    public boolean update(ProgressStage source, int value) {
        if (this.position == value && source == this.source) {
            return false;
        }
        this.position = value;
        this.source = source;
        return notifyHandlers();
    }

    /**
     * Unlike update, this always notifies, even when the stage is the same as before.
     */
    public boolean advance(ProgressStage source) {
        this.position++;
        this.source = source;
        return notifyHandlers();
    }

    public final void addHandler(ProgressEventHandler value) {
        if (value != null) {
            this.lastHandler = value;
            this.handlers.add(value);
        }
    }

    /**
     * Returns true when there is no composite or when every handler finished. It logs the message
     * and returns false if a handler throws a RuntimeException, and handlers after the failing one
     * are skipped.
     */
    private boolean notifyHandlers() {
        if (this.combinedHandler != null) {
            try {
                this.combinedHandler.invoke(this);
            } catch (RuntimeException ex) {
                DebugLog.log(StringUtils.join(new String[]{"FYI - Custom progress event handler caused exception ", ex.getMessage()}));
                return false;
            }
        }
        return true;
    }

    private static class CompositeHandler extends ProgressEventHandler {
        private final List<ProgressEventHandler> handlers;

        CompositeHandler(List<ProgressEventHandler> handlers) {
            this.handlers = handlers;
        }

        @Override
        public void invoke(ProgressReporter sender) {
            for (ProgressEventHandler progressEventHandler : handlers) {
                progressEventHandler.invoke(sender);
            }
        }
    }
}
