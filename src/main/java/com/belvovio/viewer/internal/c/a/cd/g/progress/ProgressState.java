/*
 * Tracks a progress total and a current value, and passes each update on to every registered
 * ImageProcessor. setHandler appends processors to a DelegateList and remembers the latest one as
 * current. update stores the value and runs one composite handler, which calls the processors in
 * list order. A RuntimeException from any processor skips the ones after it, is printed to the
 * console, and makes update return false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.List;

public class ProgressState
{
    private final DelegateList<ImageProcessor> handlers = new DelegateList<ImageProcessor>()
                                                        {{
        // This runs in the anonymous list's initializer while the handlers field is being set, so
        // handler is assigned before the constructor body. handler is declared without an
        // initializer, so nothing resets it afterwards.
        ProgressState.this.handler = new CompositeHandler(delegates);
    }
};
    private ImageProcessor handler;
    private ImageProcessor currentHandler;
    private int total;
    private int progressValue;
    private int updateCount;

    ProgressState(int total)
    {
        this.total = total;
    }

    public static ProgressState create(int total)
    {
        return new ProgressState(total);
    }

    public final int getTotal()
    {
        return total;
    }

    public final void setTotal(int value)
    {
        total = value;
    }

    public final int getProgressValue()
    {
        return progressValue;
    }

    public ImageProcessor getCurrentHandler()
    {
        return currentHandler;
    }

    /**
     * Returns false only when a processor threw. With no processors registered, the composite does
     * nothing and the result is true.
     */
    public boolean update(int progressValue)
    {
        updateCount++;
        this.progressValue = progressValue;
        return notifyHandler();
    }

    public final void setHandler(ImageProcessor value)
    {
        if (value != null)
        {
            currentHandler = value;
            // Each non-null call adds another processor, so calling twice with the same one makes
            // it run twice per update.
            handlers.add(value);
        }
    }

    private boolean notifyHandler()
    {
        if (handler != null)
        {
            try
            {
                handler.process(this);
            }
            catch (RuntimeException e)
            {
                ConsoleHelper.writeText(Strings.concat(new String[]{"FYI - Custom progress event handler caused exception ", e.getMessage()}));
                return false;
            }
        }
        
        return true;
    }

    private static class CompositeHandler extends ImageProcessor
    {
        private final List<ImageProcessor> handlers;

        CompositeHandler(List<ImageProcessor> handlers)
        {
            this.handlers = handlers;
        }

        @Override
        public void process(ProgressState state)
        {
            // Iterates the list object passed to the constructor, not a snapshot of it.
            for (ImageProcessor handler : handlers)
                handler.process(state);
        }
    }
}
