package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Trace {

    /**
     * Tracing is off while this is null; any non-null writer turns it on.
     */
    private static TextWriter writer;

    private Trace() {
    }

    /**
     * A {@link TextWriter} that can be used to consume trace information. The
     * setting of a writer makes the pipeline trace [No 'on' switch needed for
     * Debug and already existing]. Attention: default value is
     * <code>nullptr</code>. That means tracing should first be switched on by
     * someone who is interested to get pipeline traced.
     */
    public static TextWriter getWriter() {
        return writer;
    }

    public static void setWriter(TextWriter value) {
        // Shares the lock with logWithThreadId, so the writer cannot be replaced while an entry is
        // being written.
        synchronized (writerLock) {
            writer = value;
        }
    }

    private static Object writerLock = new Object();

    /**
     * Posts an entry to trace writer. System.Object which generates the entry and
     * a certain text string is to be written.
     */
    public static void log(String message, Object source) {
        logWithThreadId(message, source, Thread.currentThread().getId());
    }

    /**
     * Posts an entry to trace writer with the given thread id.
     */
    public static void logWithThreadId(String message, Object source, long threadId) {
        // Quick exit for the usual case where tracing is off, with no locking.
        if (writer == null) return;
        synchronized (writerLock) {
            // The lock keeps entries from different threads on separate lines, as in "ListFeeder
            // (12): started.".
            writer.writeLineString(StringHelper.format("{0} ({1}): {2}.",
                    source.getClass().getSimpleName(),
                    threadId,
                    message));
            // Flushed on every entry so the trace is readable while the pipeline is still running.
            writer.flush();
        }
    }


}
