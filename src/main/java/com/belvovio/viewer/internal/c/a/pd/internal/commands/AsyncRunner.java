/*
 * Runs a list of commands against a page renderer on a new thread, with subclasses supplying the
 * work in process. start2 returns the AsyncResult2 at once, and finish blocks the caller until
 * that thread marks it completed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.threading2.AsyncResult2;

abstract class AsyncRunner implements CommandRunner {

    public AsyncResult start2(final PdfPageRenderer renderer, final GenericList<CommandBase> commands, final ScheduledAction callback,
                              final Painter painter) {
        final AsyncResult2 result = new AsyncResult2(this);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    process(renderer, commands);
                } finally {
                    result.setCompleted(true);
                }
                callback.post(result);
            }
        })).start();
        return result;
    }

    public void finish(AsyncResult result) {
        // A result that is already completed returns at once without waiting.
        if (!result.isCompleted()) {
            result.getWaitHandle().awaitCompletion();
        }
    }

    public abstract void process(PdfPageRenderer context, GenericList<CommandBase> commands);

}
