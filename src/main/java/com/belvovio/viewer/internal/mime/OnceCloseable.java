/*
 * Wraps a seekable stream so that the onClose handler runs on the first close only.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.components.mail.mime.runtime.io.SeekableStream;
import java.util.concurrent.atomic.AtomicInteger;

class OnceCloseable extends WrappedStream {

    private AtomicInteger closeCount = new AtomicInteger();

    private final EventHandler onClose;

    OnceCloseable(SeekableStream inner, EventHandler onClose) {
        super(inner);
        this.onClose = onClose;
    }

    @Override
    public void close() {
        // incrementAndGet returns 1 to exactly one caller, so the handler fires once even when
        // close races on several threads; with a null handler, close only counts.
        if (closeCount.incrementAndGet() == 1 && onClose != null) {
            onClose.invoke(this, new EventArgs());
        }
    }
}
