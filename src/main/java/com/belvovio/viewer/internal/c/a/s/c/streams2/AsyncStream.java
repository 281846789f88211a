/*
 * Provides an abstract byte stream whose subclasses supply synchronous read, write, seek and
 * length operations, and adds begin/end asynchronous pairs built on them. Each begin call counts
 * the operation, takes a lazily created shared event, stores the pending operation and hands the
 * work to AsyncInvoker. The matching end call fetches the result or rethrows, clears the pending
 * slot, signals the event and closes it once no operation is counted. Static and instance helpers
 * convert to and from java.io streams.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.core.ported.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.ported.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.ported.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.ported.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.ported.system.lib.adapters.AsyncInputStream;
import com.belvovio.viewer.internal.core.ported.system.lib.adapters.AsyncOutputStream;
import com.belvovio.viewer.internal.core.ported.system.lib.adapters.StreamWrapper;
import com.belvovio.viewer.internal.core.ported.system.lib.tasks.AsyncInvoker;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.async.AsyncOperation;
import com.belvovio.viewer.internal.threading3.AutoResetEvent;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.ported.system.meta.arrays2.AsyncCallback;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.ported.system.meta.arrays2.GarbageCollector;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.ValueSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@ReflectedAttribute
public abstract class AsyncStream implements Disposable {
    /**
     * Counts asynchronous operations that have begun but not yet ended; it is incremented before
     * the event is taken and decremented in the end call.
     */
    private AtomicInteger activeOperations = new AtomicInteger(0);
    /**
     * Volatile because the end methods read and signal it outside the lock that creates and
     * releases it.
     */
    private volatile AutoResetEvent waitHandle;
    /**
     * The read whose end is awaited; endRead uses this single slot, not the asyncResult, to find
     * it, and null means none is pending.
     */
    private ReadOperation pendingRead;
    private WriteOperation pendingWrite;

    protected AsyncStream() {
    }

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long getLength();

    public abstract long getPosition();

    public abstract void setPosition(long value);

    @Override
    public void dispose() {
        // Delegates to close, which runs dispose(true) and then suppresses finalization.
        close();
    }

    protected void dispose(boolean disposing) {
        // The handle is closed here only if no operation is counted; the count is left as it is.
        if (disposing && this.waitHandle != null)
            releaseHandleIfUnused(activeOperations.get());
    }

    public void close() {
        dispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    /**
     * Always throws, so callers cannot query a read timeout here.
     */
    public int getReadTimeout() {
        throw new ImageFormatException("Timeouts are not supported on this stream.");
    }

    public int getWriteTimeout() {
        throw new ImageFormatException("Timeouts are not supported on this stream.");
    }

    public abstract void flush();

    public abstract int read(byte[] buffer, int offset, int count);

    /**
     * Throws before counting when reading is unsupported, so an unsupported call leaves the count
     * unchanged.
     */
    public ValueSource beginRead(byte[] buffer, int offset, int count, AsyncCallback user, Object state) {
        if (!canRead()) {
            throw new FontFormatException2("Stream does not support reading.");
        }
        // Counting before taking the handle keeps a concurrent releaseHandleIfUnused from closing
        // the handle this call is about to wait on.
        activeOperations.incrementAndGet();

        ReadOperation readOp = new ReadOperation() {
            @Override
            public int readInternal(byte[] buffer, int offset, int count) {
                return AsyncStream.this.read(buffer, offset, count);
            }
        };
        // The handle is created lazily and serializes asynchronous operations on this stream. It
        // is created and taken under the lock so that it cannot be released meanwhile.
        final AutoResetEvent handle;
        synchronized (this) {
            if (waitHandle == null) {
                waitHandle = new AutoResetEvent(true);
            }
            handle = waitHandle;
        }
        // Blocks until the previous asynchronous operation's end call has signalled the event; the
        // event starts signalled, so the first caller passes at once.
        handle.waitOne();
        pendingRead = readOp;
        return readOp.beginReadCore(buffer, offset, count, user, state);
    }

    /**
     * The event is signalled and the count decremented even when endReadCore throws, so a failed
     * read still lets the next begin proceed.
     */
    public int endRead(ValueSource asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        }
        if (pendingRead == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        int result = -1;
        try {
            return pendingRead.endReadCore(asyncResult);
        } finally {
            pendingRead = null;
            waitHandle.set();
            // Passes this call's own decremented value; with one operation, 1 becomes 0, the
            // handle is closed and nulled, and the next begin creates a new one.
            releaseHandleIfUnused(activeOperations.decrementAndGet());
        }
    }

    /**
     * Masks the byte to 0 to 255, so a stored -1 becomes 255 and stays apart from the -1 returned
     * when read does not return exactly one byte.
     */
    public int readByte() {
        byte[] buffer = new byte[1];
        if (read(buffer, 0, 1) == 1) {
            return buffer[0] & 0xFF;
        }
        return -1;
    }

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long value);

    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * Wraps the value in a one-byte array and hands it to the abstract write.
     */
    public void writeByte(byte value) {
        byte[] buffer = new byte[1];
        buffer[0] = value;
        write(buffer, 0, 1);
    }

    /**
     * Follows the same counting and event sequence as beginRead, but the operation has no result.
     */
    public ValueSource beginWrite(byte[] buffer, int offset, int count, AsyncCallback user, Object state) {
        if (!canWrite()) {
            throw new FontFormatException2("Stream does not support writing.");
        }
        activeOperations.incrementAndGet();
        WriteOperation writeOp = new WriteOperation() {
            @Override
            public void writeInternal(byte[] buffer, int offset, int count) {
                AsyncStream.this.write(buffer, offset, count);
            }
        };
        final AutoResetEvent handle;
        synchronized (this) {
            if (waitHandle == null) {
                waitHandle = new AutoResetEvent(true);
            }
            handle = waitHandle;
        }
        handle.waitOne();
        pendingWrite = writeOp;
        return writeOp.beginWriteCore(buffer, offset, count, user, state);
    }

    /**
     * As in endRead, the finally block frees the event and decrements the count whether or not the
     * write failed.
     */
    public void endWrite(ValueSource asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException3("asyncResult");
        }
        if (pendingWrite == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
        try {
            pendingWrite.endWriteCore(asyncResult);
        } finally {
            pendingWrite = null;
            waitHandle.set();
            releaseHandleIfUnused(activeOperations.decrementAndGet());
        }
    }

    /**
     * Checks both the caller's decremented value and the current count, so a begin that counted in
     * between keeps the handle open; synchronization matches the lock used when the handle is
     * created.
     */
    private synchronized void releaseHandleIfUnused(int operationCount) {
        if (waitHandle != null && operationCount == 0 && activeOperations.get() == 0) {
            waitHandle.close();
            waitHandle = null;
        }
    }

    /**
     * Shared static default instance, created as a NullStream.
     */
    public static AsyncStream defaultStream = new NullStream();

    /**
     * Bound to the enclosing stream, so readInternal can call its synchronous read; the value
     * produced on the invoker is stored with pushResult and read back with peekResult.
     */
    private abstract class ReadOperation extends Delegate {
        ReadOperation() {
        }

        public abstract int readInternal(byte[] buffer, int offset, int count);

        public final ValueSource beginReadCore(byte[] buffer, int offset, int count, AsyncCallback user, Object state) {
            return AsyncInvoker.runAsync(new AsyncOperation(ReadOperation.this, user, state) {
                @Override
                public void beginInvoke() {
                    // Runs when the invoker executes the operation; the byte count read is pushed
                    // as this delegate's result.
                    ReadOperation.this.pushResult(ReadOperation.this.readInternal(buffer, offset, count));
                }
            });
        }

        public final int endReadCore(ValueSource asyncResult) {
            // Rethrows any failure raised during the read before the result is inspected.
            AsyncInvoker.rethrow(this, asyncResult);
            // Casts the stored result back to an int byte count.
            return TypeUtil.cast(peekResult(), int.class).intValue();
        }
    }

    /**
     * Mirrors ReadOperation, but stores no result; endWriteCore only rethrows a failure.
     */
    private abstract class WriteOperation extends Delegate {
        WriteOperation() {
        }

        public abstract void writeInternal(byte[] buffer, int offset, int count);

        public final ValueSource beginWriteCore(byte[] buffer, int offset, int count, AsyncCallback user, Object state) {
            return AsyncInvoker.runAsync(new AsyncOperation(WriteOperation.this, user, state) {
                @Override
                public void beginInvoke() {
                    WriteOperation.this.writeInternal(buffer, offset, count);
                }
            });
        }

        public final void endWriteCore(ValueSource asyncResult) {
            AsyncInvoker.rethrow(this, asyncResult);
        }
    }

    /**
     * Adapts this stream to java.io output by wrapping it.
     */
    public OutputStream toOutputStream() {
        return new AsyncOutputStream(this);
    }

    /**
     * Adapts this stream to java.io input by wrapping it.
     */
    public InputStream toInputStream() {
        return new AsyncInputStream(this);
    }

    /**
     * Returns null for null input, unwraps an AsyncInputStream to its base stream instead of
     * wrapping it again, and otherwise wraps the input in a StreamWrapper.
     */
    public static AsyncStream fromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        if (inputStream instanceof AsyncInputStream) {
            return ((AsyncInputStream) inputStream).getBaseStream();
        }

        return new StreamWrapper(inputStream);
    }
}
