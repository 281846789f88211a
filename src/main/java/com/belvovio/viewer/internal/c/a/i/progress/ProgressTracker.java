/*
 * Keeps a current and total progress count and notifies registered handlers when progress changes.
 * Handlers are stored in a CellType list, and a ChainedProgressHandler built from that list at
 * construction relays each event to them in order. update and advance first change the stored
 * state and then call raiseEvent, so handlers always see the new values. A RuntimeException thrown
 * by a handler is traced and reported as a false return, not propagated.
 */
package com.belvovio.viewer.internal.c.a.i.progress;

import com.belvovio.viewer.internal.drawing3.Container2;
import com.belvovio.viewer.internal.c.a.i.internal.events.CellType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BlendSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.util.List;

/**
 * Progress reporter
 */
public class ProgressTracker {
    private final CellType<Container2> handlers = new CellType<Container2>();

    /**
     * Event fired when progress changed.
     */
    private final Container2 chainHandler = new ChainedProgressHandler(handlers.getList());
    /**
     * The most recent non-null handler passed to addHandler; nothing in this class clears it.
     */
    private Container2 lastHandler;

    /**
     * Gets the type of source of this event.
     */
    private ProgressType eventSource;
    /**
     * Gets the current progress value
     */
    private int current;
    /**
     * Gets the total progress.
     */
    private int total;

    /**
     * current starts at zero and eventSource at null until the first update or advance.
     */
    ProgressTracker(int total) {
        this.total = total;
    }

    public static ProgressTracker create(int total) {
        return new ProgressTracker(total);
    }

    /**
     * Gets the total progress.
     *
     * @return The total
     */
    public final int getTotal() {
        return total;
    }

    /**
     * Sets the total progress.
     *
     * @param value The total
     */
    public final void setTotal(int value) {
        total = value;
    }

    /**
     * Gets the current progress value
     *
     * @return The current
     */
    public final int getCurrent() {
        return current;
    }

    /**
     * Sets the current progress value
     *
     * @param value The current
     */
    public final void setCurrent(int value) {
        current = value;
    }

    public Container2 getLastHandler() {
        return lastHandler;
    }

    /**
     * Fires only when the value or the source differs from the stored pair; calling update(src, 5)
     * twice raises the event once, and the second call returns false.
     */
    public boolean update(ProgressType eventSource, int current) {
        if ((this.current != current) || (eventSource != this.eventSource)) {
            this.current = current;
            this.eventSource = eventSource;
            return this.raiseEvent();
        }

        return false;
    }

    /**
     * Unlike update, always increments and fires, even when the source is unchanged; current is
     * not checked against total, so it can exceed it.
     */
    public boolean advance(ProgressType eventSource) {
        this.current++;
        this.eventSource = eventSource;
        return this.raiseEvent();
    }

    /**
     * Null is ignored, so the chain never calls invoke on a null handler.
     */
    public final void addHandler(Container2 value) {
        if (value != null) {
            this.lastHandler = value;
            this.handlers.add(value);
        }
    }

    /**
     * Returns true when every handler finished; if one throws, the loop stops there, later
     * handlers miss this event, and the failure is only traced.
     */
    private boolean raiseEvent() {
        try {
            this.chainHandler.invoke(this);
            return true;
        } catch (RuntimeException ex) {
            BlendSpec.trace(StringHelper.concat(new String[]{"FYI - Custom progress event handler caused exception ", ex.getMessage()}));
            return false;
        }
    }

    /**
     * Relays one invoke call to each handler in list order, passing the tracker itself as the
     * argument.
     */
    private static class ChainedProgressHandler extends Container2 {
        private final List<Container2> chainedHandlers;

        ChainedProgressHandler(List<Container2> handlers) {
            chainedHandlers = handlers;
        }

        @Override
        public void invoke(ProgressTracker eventArgs) {
            for (Container2 handler : this.chainedHandlers) {
                handler.invoke(eventArgs);
            }
        }
    }
}
