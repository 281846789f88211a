/*
 * Binds a Dispatcher to a fixed argument array so the call can run later. It runs either directly
 * through execute or on the async dispatcher, where scheduleInvoke starts the work. awaitInvoke,
 * given the AsyncResult that scheduleInvoke returned, waits for it and hands back the font sources
 * the invoke produced.
 */
package com.belvovio.viewer.internal.c.a.cd.core.dispatch;

import com.belvovio.viewer.internal.c.a.cd.core.async.AsyncDispatcher;
import com.belvovio.viewer.internal.c.a.cd.core.async.AsyncWorkItem;
import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.cd.runtime.AsyncCallback;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.c.a.cd.runtime.Delegate;

public class DeferredCall {
    private final Dispatcher target;
    private final Object[] arguments;

    public DeferredCall(Dispatcher target, Object... arguments) {
        this.target = target;
        this.arguments = arguments;
    }

    public final ByteArrayFontSource[] execute() {
        return target.invoke(arguments);
    }

    public static abstract class Dispatcher extends Delegate {
        public abstract ByteArrayFontSource[] invoke(Object... args);

        public final AsyncResult scheduleInvoke(final AsyncCallback callback, final Object state, final Object... args) {
            return AsyncDispatcher.beginInvoke(new AsyncWorkItem(this, callback, state) {
                @Override
                public void run() {
                    // The worker stores its result on the dispatcher with pushResult, and
                    // awaitInvoke reads it back with peekResult after endInvoke returns.
                    Dispatcher.this.pushResult(Dispatcher.this.invoke(args));
                }
            });
        }

        public final ByteArrayFontSource[] awaitInvoke(AsyncResult result) {
            AsyncDispatcher.endInvoke(this, result);
            return (ByteArrayFontSource[]) (ByteArrayFontSource[]) peekResult();
        }
    }
}
