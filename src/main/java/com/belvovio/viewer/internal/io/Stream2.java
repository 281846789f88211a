/*
 * Abstract byte stream base: subclasses supply read, write, seek, length and flush, and this class
 * builds single-byte reads and writes, asynchronous begin/end pairs and java.io adapters on top.
 * beginRead and beginWrite bump a shared pending counter, lazily create a shared ManualResetEvent,
 * remember the operation and hand the actual work to AsyncRunner. Each begin has to be matched by
 * its end call, which clears the remembered operation, signals the event and disposes it once
 * nothing is pending. Closing runs dispose(true) and then marks the object disposed.
 */
package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.async.AsyncRunner;
import com.belvovio.viewer.internal.async.ResourceProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.imaging.engine.common.core.adapters.ClosingInputStream;
import com.belvovio.viewer.internal.imaging.engine.common.core.adapters.InputStreamAdapter2;
import com.belvovio.viewer.internal.imaging.engine.common.core.adapters.OutputStreamAdapter;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.ManualResetEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@ArrayMarker
public abstract class Stream2 implements Task {

    /**
     * Counts begin calls whose end has not run yet; the shared event is disposed only when this
     * reaches zero.
     */
    private AtomicInteger pendingOps = new AtomicInteger(0);
    /**
     * Volatile because it is replaced and nulled under the object lock but read in endRead and
     * endWrite without it.
     */
    private volatile ManualResetEvent asyncWaiter;
    /**
     * Only one outstanding read is remembered: a second beginRead before endRead replaces it.
     */
    private ReadAsyncOp readResult;
    private WriteAsyncOp writeResult;
    /**
     * One-byte scratch array shared by readByte and writeByte, so the two use the same storage.
     */
    private byte[] oneByte = new byte[1];

    public static Stream2 Null = new ContextFactory();

    protected Stream2() {
    }

    public abstract boolean canRead();

    public abstract boolean canSeek();

    public abstract boolean canWrite();

    public abstract long length2();

    public abstract long position();

    public abstract void setPosition(long value);

    /**
     * Task entry point that just closes the stream.
     */
    public void run2() {
        close();
    }

    /**
     * Only disposing=true touches the event, and it is released only if the pending count is
     * already zero.
     */
    protected void dispose(boolean disposing) {
        if (disposing && asyncWaiter != null) {
            // Closing leaves the pending count as it is; the waiter is released only if none is
            // pending.
            releaseAsyncWaiter(pendingOps.get());
        }
    }

    public void close() {
        dispose(true);
        Disposer.markDisposed(this);
    }


    public int getReadTimeout() {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public int getWriteTimeout() {
        throw new InvalidOperationException2("Timeouts are not supported on this stream.");
    }

    public abstract void flush();

    public abstract int read(final byte[] buffer, final int offset, final int count);

    /**
     * The operation is counted before the event is obtained, so a concurrent release sees a
     * non-zero count and keeps the event.
     */
    public IValueSource beginRead(final byte[] buffer, final int offset, final int count, final ActionBase callback, Object state) {
        if (!canRead()) {
            throw new NotSupportedException2("Stream does not support reading.");
        }
        pendingOps.incrementAndGet();
        final ReadAsyncOp op = new ReadAsyncOp() {
            @Override
            public int read(byte[] data, int index, int length) {
                return Stream2.this.read(data, index, length);
            }
        };
        // The waiter is created and taken under the lock so that it cannot be released meanwhile.
        final ManualResetEvent waiter;
        synchronized (this) {
            if (asyncWaiter == null) {
                // Created signaled, so the first waitOne returns immediately.
                asyncWaiter = new ManualResetEvent(true);
            }
            waiter = asyncWaiter;
        }
        // Waits outside the synchronized block, so endRead and releaseAsyncWaiter, which lock on
        // this object, can still run meanwhile.
        waiter.waitOne();
        readResult = op;
        // AsyncRunner receives the operation, callback and state; the returned handle is what
        // endRead expects.
        return op.start(buffer, offset, count, callback, state);
    }

    public int endRead(IValueSource result) {
        if (result == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        // readResult is null when no beginRead is outstanding or endRead already ran for it.
        if (readResult == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        int bytesRead = -1;
        try {
            // The finally block clears the remembered read, signals the event and decrements the
            // counter even when the read threw, so the pending count stays balanced.
            return readResult.end(result);
        } finally {
            readResult = null;
            asyncWaiter.set();
            releaseAsyncWaiter(pendingOps.decrementAndGet());
        }
    }


    public int readByte() {
        byte[] oneByte = this.oneByte;
        if (this.read(oneByte, 0, 1) == 1) {
            // Masking maps a byte such as -1 to 255, so -1 is returned only at end of stream.
            return (oneByte[0] & 0xff);
        } else {
            return -1;
        }
    }

    public abstract long seek(long offset, int origin);

    public abstract void setLength(long value);

    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * Writes through the shared one-byte array, so the byte goes out in a single write(buffer, 0,
     * 1) call.
     */
    public void writeByte(byte value) {
        byte[] oneByte = this.oneByte;
        oneByte[0] = value;
        this.write(oneByte, 0, 1);
    }

    public IValueSource beginWrite(final byte[] buffer, final int offset, final int count, final ActionBase callback, Object state) {
        if (!canWrite()) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        pendingOps.incrementAndGet();
        final WriteAsyncOp op = new WriteAsyncOp() {
            @Override
            public void write(byte[] data, int index, int length) {
                Stream2.this.write(data, index, length);
            }
        };
        final ManualResetEvent waiter;
        synchronized (this) {
            if (asyncWaiter == null) {
                asyncWaiter = new ManualResetEvent(true);
            }
            waiter = asyncWaiter;
        }
        waiter.waitOne();
        writeResult = op;
        return op.start(buffer, offset, count, callback, state);
    }

    public void endWrite(IValueSource result) {
        if (result == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        // Same matching rule as endRead: a null writeResult means no write is outstanding or it
        // was already ended.
        if (writeResult == null) {
            throw new ArgumentException2("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
        try {
            writeResult.end(result);
        } finally {
            writeResult = null;
            asyncWaiter.set();
            releaseAsyncWaiter(pendingOps.decrementAndGet());
        }
    }

    /**
     * Checks both the count the caller saw and the current counter under the lock, so an operation
     * begun after that decrement keeps the event alive.
     */
    private synchronized void releaseAsyncWaiter(int pendingOps) {
        if (asyncWaiter != null && pendingOps == 0 && this.pendingOps.get() == 0) {
            asyncWaiter.dispose();
            asyncWaiter = null;
        }
    }

    private abstract class WriteAsyncOp extends AbstractNamedValue {
        public abstract void write(final byte[] buffer, final int offset, final int count);

        public final IValueSource start(final byte[] buffer, final int offset, final int count, ActionBase callback, Object state) {
            // ResourceProvider carries this operation with the caller's callback and state;
            // execute performs the synchronous write on the runner's side.
            return AsyncRunner.begin(new ResourceProvider(this, callback, state) {
                @Override
                public void execute() {
                    WriteAsyncOp.this.write(buffer, offset, count);
                }
            });
        }

        public final void end(IValueSource result) {
            AsyncRunner.end(this, result);
        }
    }

    private abstract class ReadAsyncOp extends AbstractNamedValue {
        public abstract int read(final byte[] buffer, final int offset, final int count);

        public final IValueSource start(final byte[] buffer, final int offset, final int count, ActionBase callback, Object state) {
            return AsyncRunner.begin(new ResourceProvider(this, callback, state) {
                @Override
                public void execute() {
                    // The byte count read is stored on the operation so end can return it.
                    ReadAsyncOp.this.setResult(ReadAsyncOp.this.read(buffer, offset, count));
                }
            });
        }

        public final int end(IValueSource result) {
            AsyncRunner.end(this, result);
            // AsyncRunner.end completes the operation first, then the stored result is unboxed to
            // int.
            return CharFactory.unbox(getResult(), int.class);
        }
    }

    public OutputStream asOutputStream() {
        return new OutputStreamAdapter(this);
    }

    public InputStream asInputStream() {
        return new InputStreamAdapter2(this);
    }

    /**
     * Null maps to null; a stream produced by asInputStream is unwrapped to its original Stream2
     * rather than wrapped again; any other InputStream is wrapped.
     */
    public static Stream2 fromStream(InputStream stream) {
        if (stream == null) {
            return null;
        } else if (stream instanceof InputStreamAdapter2) {
            return ((InputStreamAdapter2) stream).getTarget();
        } else {
            return new ClosingInputStream(stream);
        }
    }
}
