package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.NotNullAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.InputStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adapters.JavaStreamAdapters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.WaitHandle2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides a generic view of a sequence of bytes. This is an abstract class.
 */
@MarkerAttribute
public abstract class Stream2 implements Disposable {

    /**
     * Keeps the number of ongoing Async calls.
     */
    private final AtomicInteger activeOperations = new AtomicInteger(0);
    /**
     * The Async read/write operations completion Handler
     */
    private volatile WaitHandle2 waitHandle;
    /**
     * The Async read operation pending
     */
    private AsyncReader pendingReader;
    /**
     * The Async write operation pending
     */
    private AsyncWriter pendingWriter;

    /**
     * One shared array for readByte and writeByte. It avoids an allocation per call, but
     * single-byte reads and writes on one instance all go through it.
     */
    private final byte[] singleByte = new byte[1];

    protected Stream2() {
    }

    /**
     * Gets a value indicating whether the current stream Support Reading.
     *
     * @return <code>true</code> if the stream supports reading; otherwise, <code>false</code>.
     */
    public abstract boolean canRead();

    /**
     * When overridden in a derived class, gets a value indicating whether the current stream Support seeking.
     *
     * @return <code>true</code> if the stream supports seeking; otherwise, <code>false</code>.
     */
    public abstract boolean canSeek();

    /**
     * When overridden in a derived class, gets a value indicating whether the current stream Support writing.
     *
     * @return <code>true</code> if the stream supports writing; otherwise, <code>false</code>.
     */
    public abstract boolean canWrite();

    /**
     * Gets a value that determines whether the current stream can time out.
     *
     * @return A value that determines whether the current stream can time out.
     */
    public boolean canTimeout() {
        // Stays false unless overridden. The four timeout accessors below always throw, so a
        // subclass that returns true here has to override them as well.
        return false;
    }

    /**
     * When overridden in a derived class, gets the length in bytes of the stream.
     */
    public abstract long getLength();

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    public abstract long getPosition();

    /**
     * When overridden in a derived class, gets or sets the position within the current stream.
     */
    public abstract void setPosition(long value);

    /**
     * Releases all resources used by the {@link Stream2}.
     */
    @Override
    public void dispose() {
        // dispose() and close() end in the same dispose(true) call, so cleanup belongs in an
        // override of dispose(boolean).
        close();
    }

    /**
     * Releases the unmanaged resources used by the {@link Stream2} and optionally releases the managed resources.
     * <p>
     * The {@code disposing} parameter should be set to {@code true} when called from {@link #dispose()}.
     *
     * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
     */
    protected void dispose(boolean disposing) {

        // Closing while an async operation is counted leaves the count as it is. The wait
        // handle is closed only if no operation is counted.
        if (disposing) {
            if (waitHandle != null) {
                releaseWaitHandle(activeOperations.get());
            }
        }
    }

    /**
     * Closes the current stream and releases any resources (such as sockets and file Handle s) associated with the current stream.
     * Instead of calling this method, ensure that the stream is properly disposed.
     */
    public void close() {
        // Resources are released first. Finalization is suppressed only after dispose(true)
        // returns without throwing.
        dispose(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Gets or sets a value, in miliseconds, that determines how long the stream will attempt to read before timing out.
     *
     * @return A value, in miliseconds, that determines how long the stream will attempt to read before timing out.
     * @throws Exception Stream does not support timeouts.
     */
    public int getReadTimeout() {
        throw new InvalidOperationException("Timeouts are not supported on this stream.");
    }

    /**
     * Gets or sets a value, in miliseconds, that determines how long the stream will attempt to read before timing out.
     *
     * @param value A value, in miliseconds, that determines how long the stream will attempt to read before timing out.
     * @throws Exception Stream does not support timeouts.
     */
    public void setReadTimeout(int value) {
        throw new InvalidOperationException("Timeouts are not supported on this stream.");
    }

    /**
     * Gets or sets a value, in miliseconds, that determines how long the stream will attempt to write before timing out.
     *
     * @return A value, in miliseconds, that determines how long the stream will attempt to write before timing out.
     * @throws Exception Stream does not support timeouts.
     */
    public int getWriteTimeout() {
        throw new InvalidOperationException("Timeouts are not supported on this stream.");
    }

    /**
     * Gets or sets a value, in miliseconds, that determines how long the stream will attempt to write before timing out.
     *
     * @param value A value, in miliseconds, that determines how long the stream will attempt to write before timing out.
     * @throws Exception Stream does not support timeouts.
     */
    public void setWriteTimeout(int value) {
        throw new InvalidOperationException("Timeouts are not supported on this stream.");
    }

    /**
     * Creates a thread-safe ({@code synchronized}) wrapper around the specified {@link Stream2}.
     */
    public static Stream2 _synchronized(Stream2 stream) {
        // Returns a new wrapper on each call, even if the stream is already a wrapper.
        return new SynchronizedStream(stream);
    }

    /**
     * When overridden in a derived class, clears all buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    public abstract void flush();

    /**
     * When overridden in a derived class, reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
     *
     * @param buffer An array of bytes. When this method returns, the buffer contains the specified byte array with the values between {@code offset} and
     *               {@code (offset + count - 1)} replaced by the bytes read from the current source.
     * @param offset The zero-based byte offset in buffer at which to begin storing the data read from the current stream.
     * @param count  The maximum number of bytes to be read from the current stream.
     * @return The total number of bytes read into the buffer. This can be less than the number of bytes requested if that many bytes are not
     * currently available, or zero ({@code 0}) if the end of the stream has been reached.
     */
    public abstract int read(@NotNullAttribute @PathBatch byte[] buffer, int offset, int count);

    /**
     * Begins an asynchronous read operation.
     *
     * @param buffer   The buffer to read the data into.
     * @param offset   The byte offset in buffer at which to begin writing data read from the stream.
     * @param count    The maximum number of bytes to read.
     * @param callback An optional asynchronous callback, to be called when the read is complete.
     * @param state    A user-provided object that distinguishes this particular asynchronous read request from other requests.
     * @return An object that represents the asynchronous read, which could still be pending.
     */
    public IAsyncResult beginRead(@NotNullAttribute @PathBatch byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        // The capability check comes before the counter increment, so a refused call leaves the
        // count unchanged.
        if (!canRead()) {
            throw new NotSupportedException("Stream does not support reading.");
        }
        // Counted before the handle exists. endRead or endWrite must take it off
        // again, or the handle is never closed.
        activeOperations.incrementAndGet();
        // The async read calls this stream's own synchronous read, so a subclass only needs to
        // implement read.
        AsyncReader reader = new AsyncReader() {
            @Override
            public int readBlock(@NotNullAttribute @PathBatch byte[] buf, int offs, int cnt) {
                return Stream2.this.read(buf, offs, cnt);
            }
        };
        // The handle is created and taken under the lock, so concurrent first calls share one
        // handle and it cannot be closed meanwhile. Reads and writes also share it.
        final WaitHandle2 handle;
        synchronized (this) {
            if (waitHandle == null) {
                this.waitHandle = new WaitHandle2(true);
            }
            handle = this.waitHandle;
        }
        // Paired with the release() in endRead and endWrite. A begin call waits here on the handle
        // that the previous end call releases.
        handle.waitOne();
        // Only one pending reader is kept. endRead finishes this reader whatever IAsyncResult it
        // is given.
        this.pendingReader = reader;
        return reader.beginReadBlock(buffer, offset, count, callback, state);
    }

    /**
     * Waits for the pending asynchronous read to complete.
     *
     * @param asyncResult The reference to the pending asynchronous request to finish.
     * @return The number of bytes read from the stream.
     */
    public int endRead(IAsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        // A null reader means no read was begun, or endRead already ran for it.
        if (pendingReader == null) {
            throw new ArgumentException("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndRead was called multiple times with the same IAsyncResult.");
        }
        try {
            return this.pendingReader.endReadBlock(asyncResult);
        } finally {
            pendingReader = null;
            waitHandle.release();
            releaseWaitHandle(activeOperations.decrementAndGet());
        }
    }

    /**
     * Reads a byte from the stream and advances the position within the stream by one byte, or returns -1 if at the end of the stream.
     *
     * @return The unsigned byte cast to an int, or -1 if at the end of the stream.
     */
    public int readByte() {
        // The mask maps the signed byte to 0..255; for example, byte -1 (0xFF) becomes 255. This
        // keeps data apart from the -1 that marks the end of the stream.
        byte[] buf = singleByte;
        if (read(buf, 0, 1) == 1) {
            return buf[0] & 0xFF;
        }
        // Any result other than 1, including 0 at the end of the stream, gives -1.
        return -1;
    }

    /**
     * When overridden in a derived class, sets the position within the current stream.
     *
     * @param offset A byte offset relative to the origin parameter.
     * @param origin A value of type <see cref="SeekOrigin"/> indicating the reference point used to obtain the new position.
     * @return The new position within the current stream.
     */
    public abstract long seek(long offset, int origin);

    /**
     * When overridden in a derived class, sets the length of the current stream.
     *
     * @param value The value to set as length of the current stream.
     */
    public abstract void setLength(long value);

    /**
     * When overridden in a derived class, writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
     *
     * @param buffer An array of bytes. This method copies count bytes from buffer to the current stream.
     * @param offset The zero-based byte offset in buffer at which to begin copying bytes to the current stream.
     * @param count  the number of bytes to be written to the current stream.
     */
    public abstract void write(byte[] buffer, int offset, int count);

    /**
     * Writes a byte to the current position in the file stream.
     *
     * @param value A byte value to write to the stream.
     */
    public void writeByte(byte value) {
        // Reuses the shared single-byte array rather than allocating one.
        byte[] buf = singleByte;
        buf[0] = value;
        write(buf, 0, 1);
    }

    /**
     * Begins an asynchronous write operation.
     *
     * @param buffer   The buffer to write data from.
     * @param offset   The byte offset in buffer from which to begin writing.
     * @param count    The maximum number of bytes to write.
     * @param callback An optional asynchronous callback, to be called when the write is complete.
     * @param state    A user-provided object that distinguishes this particular asynchronous write request from other requests.
     * @return An IAsyncResult that represents the asynchronous write, which could still be pending.
     */
    public IAsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        // As in beginRead, the check comes before the increment, so a refused write is never
        // counted.
        if (!canWrite()) {
            throw new NotSupportedException("Stream does not support writing.");
        }
        // Counted before the shared handle is created; endWrite must take it off
        // again.
        activeOperations.incrementAndGet();
        AsyncWriter writer = new AsyncWriter() {
            @Override
            public void writeBlock(byte[] buf, int offs, int cnt) {
                Stream2.this.write(buf, offs, cnt);
            }
        };
        final WaitHandle2 handle;
        synchronized (this) {
            if (waitHandle == null) {
                this.waitHandle = new WaitHandle2(true);
            }
            handle = this.waitHandle;
        }
        handle.waitOne();
        // Only one pending writer is kept, and endWrite completes it whatever IAsyncResult is
        // passed.
        this.pendingWriter = writer;
        return writer.beginWriteBlock(buffer, offset, count, callback, state);
    }

    /**
     * Waits for the pending asynchronous write to complete.
     *
     * @param asyncResult The reference to the pending asynchronous request to finish.
     */
    public void endWrite(IAsyncResult asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException("asyncResult");
        }
        if (pendingWriter == null) {
            throw new ArgumentException("Either the IAsyncResult object did not come from the corresponding async method on this type, or EndWrite was called multiple times with the same IAsyncResult.");
        }
        // As in endRead, cleanup runs even if the write threw, and release() comes before the
        // handle may be closed and set to null.
        try {
            pendingWriter.endWriteBlock(asyncResult);
        } finally {
            pendingWriter = null;
            waitHandle.release();
            releaseWaitHandle(activeOperations.decrementAndGet());
        }
    }

    /**
     * The handle is closed only when no operation is counted. Setting it to null makes the next
     * begin call create a fresh one.
     */
    private synchronized void releaseWaitHandle(int activeOperations) {
        if (waitHandle != null && activeOperations == 0 && this.activeOperations.get() == 0) {
            this.waitHandle.close();
            this.waitHandle = null;
        }
    }

    /**
     * An asynchronous reader that emulates a synchronous one.
     */
    private static abstract class AsyncReader extends DelegateBase {
        public abstract int readBlock(@NotNullAttribute @PathBatch byte[] buffer, int offset, int count);

        /**
         * Runs readBlock through ActionRunner. The int result is stored on this delegate for
         * endReadBlock to pick up.
         */
        public final IAsyncResult beginReadBlock(@NotNullAttribute @PathBatch byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
            return ActionRunner.run(new ActionBase(this, callback, state) {
                @Override
                public void invoke() {
                    AsyncReader.this.pushResult(AsyncReader.this.readBlock(buffer, offset, count));
                }
            });
        }

        public final int endReadBlock(IAsyncResult asyncResult) {
            ActionRunner.waitFor(this, asyncResult);
            // Waits for the action, then unboxes the result that invoke pushed.
            return TypeHelper.cast(peekResult(), int.class).intValue();
        }
    }

    /**
     * An asynchronous writer that emulates a synchronous one.
     */
    private static abstract class AsyncWriter extends DelegateBase {
        public abstract void writeBlock(byte[] buffer, int offset, int count);

        /**
         * Same pattern as AsyncReader, except there is no result; endWriteBlock only waits.
         */
        public final IAsyncResult beginWriteBlock(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
            return ActionRunner.run(new ActionBase(this, callback, state) {
                @Override
                public void invoke() {
                    AsyncWriter.this.writeBlock(buffer, offset, count);
                }
            });
        }

        public final void endWriteBlock(IAsyncResult asyncResult) {
            ActionRunner.waitFor(this, asyncResult);
        }
    }

    /**
     * A single instance shared by every user of Stream2.Null.
     */
    public  static Stream2 Null = new SystemArray();

    /**
     * Creates an {@link OutputStream} wrap around the specified {@link Stream2}.
     *
     * @return A java stream.
     */
    public OutputStream toOutputStream() {
        // Each call returns a new wrapper. fromJava(OutputStream) unwraps it back to this same
        // stream.
        return new DrawingSettings(this);
    }

    /**
     * Creates an {@link InputStream} wrap around the specified {@link Stream2}.
     *
     * @return A java stream.
     */
    public InputStream toInputStream() {
        // Each call returns a new wrapper. fromJava(InputStream) unwraps it back to this same
        // stream.
        return new InputStreamAdapter(this);
    }

    /**
     * Wraps a java {@link InputStream} into a .NET compatible {@link Stream2} facade.
     * This method uses the stream directly if it is a {@link InputStreamAdapter} instance.
     *
     * @return A .Net compatible stream.
     */
    public static Stream2 fromJava(InputStream stream) {
        // Null in gives null out rather than an exception.
        if (stream == null) {
            return null;
        }
        // Unwrapping one of our own adapters returns the original stream, so a round trip does not
        // stack adapters.
        if (stream instanceof InputStreamAdapter) {
            return ((InputStreamAdapter) stream).getStream();
        }
        return JavaStreamAdapters.wrap(stream);
    }

    /**
     * Wraps a java {@link OutputStream} into a .NET compatible {@link Stream2} facade.
     * This method uses the stream directly if it is a {@link DrawingSettings} instance.
     *
     * @return A .Net compatible stream.
     */
    public static Stream2 fromJava(OutputStream stream) {
        if (stream == null) {
            return null;
        }
        // Unwrapping one of our own adapters returns the original stream. Any other OutputStream
        // gets a new FontSource2 wrapper.
        if (stream instanceof DrawingSettings) {
            return ((DrawingSettings) stream).getStream();
        }
        return new FontSource2(stream);
    }

    /**
     * Gets the java {@link InputStream} associated with the {@link Stream2}
     *
     * @return A java stream.
     */
    public static InputStream toJava(Stream2 source) {
        // Null in gives null out. Otherwise each call creates a new InputStreamAdapter.
        if (source == null) {
            return null;
        }
        return source.toInputStream();
    }
}
