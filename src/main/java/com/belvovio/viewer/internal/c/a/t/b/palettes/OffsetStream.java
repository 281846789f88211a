package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.common.imaging.core.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.buffering.BufferedStream;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ValueHolder;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.common.imaging.core.system.io.Bounds;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 Internal Stream wrapper class that constraints the reading and writing in offset and boundaries
 of internal stream.
 */
public class OffsetStream extends DisposableBase implements ValueHolder {
    //region Fields

    private final Bounds baseStream;

    /**
     * Per-instance lock handed out by getValue as the sync root for the base stream.
     */
    private final Object cacheLock = new Object();

    /**
     * Shared by all instances, so constructors run one at a time.
     */
    private final static Object globalLock = new Object();

    private boolean ownsStream;

    public final boolean isOwnsStream() {
        checkNotDisposed();
        return ownsStream;
    }

    protected final long startOffset;

    //endregion

    /**
     Initializes a new instance of the OffsetStream class.

     @param stream Stream with content.
     */
    public OffsetStream(Bounds stream) {
        this(stream, false);
    }

    /**
     Initializes a new instance of the OffsetStream class.

     @param stream Stream with content.
     @param ownsStream Controls whether wrapper owns stream or not. If True is passed, stream
     and all its content destroyed in wrapper.Dispose implementation.
     */
    public OffsetStream(Bounds stream, boolean ownsStream) {
        this(stream, ownsStream, false);
    }

    /**
     Initializes a new instance of the OffsetStream class.

     @param stream Stream with content.
     @param ownsStream Controls whether wrapper owns stream or not. If true is passed, stream
     and all its content destroyed in wrapper.dispose	implementation.
     @param useSyncRootOf Indicates that not stream usage should be globally synchronized
     but the wrapped stream only. Use when you wrap it with some custom logic also synced
     with wrapped stream or with other nested wrappers.
     */
    protected OffsetStream(Bounds stream, boolean ownsStream, boolean useSyncRootOf) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        synchronized (globalLock) {
            this.ownsStream = ownsStream;
            // The offset is taken from the stream's position at construction time, so positions
            // and length are relative to it.
            startOffset = stream.getPosition();
            // Streams that are already ValueHolder are buffered directly; others are first
            // replaced by their SyncStreamManager sync root.
            baseStream = BufferedStream.wrap((TypeHelper.isInstanceOf(stream, ValueHolder.class)) ? stream :
                    SyncStreamManager.getInstance().<Bounds>getSyncRootOf(stream, useSyncRootOf));
        }
    }

    /**
     Initializes a new instance of the OffsetStream class.

     @param stream Stream with content.
     @param startPosition StartPosition where the stream starts.
     @param ownsStream Controls whether wrapper owns stream or not. If true is passed, stream
     and all its content destroyed in wrapper.dispose implementation.
     */
    public OffsetStream(Bounds stream, long startPosition, boolean ownsStream) {
        this(stream, startPosition, ownsStream, false);
    }

    /**
     Initializes a new instance of the OffsetStream class.

     @param stream Stream with content.
     @param startPosition StartPosition where the stream starts.
     @param ownsStream Controls whether wrapper owns stream or not. If true is passed, stream
     and all its content destroyed in wrapper.dispose implementation.
     @param useSyncRootOf Indicates that not stream usage should be globally synchronized
     but the wrapped stream only. Use when you wrap it with some custom logic also synced
     with wrapped stream or with other nested wrappers.
     */
    OffsetStream(Bounds stream, long startPosition, boolean ownsStream, boolean useSyncRootOf) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        synchronized (globalLock) {
            // An offset of 0 is accepted even for an empty stream; any other offset must lie
            // inside the stream.
            if (startPosition < 0 || ((startPosition != 0) && (startPosition >= stream.getLength()))) {
                throw new ArgumentOutOfRangeException2("startPosition");
            }
            this.ownsStream = ownsStream;
            startOffset = startPosition;
            baseStream = BufferedStream.wrap((TypeHelper.isInstanceOf(stream, ValueHolder.class)) ? stream :
                    SyncStreamManager.getInstance().<Bounds>getSyncRootOf(stream, useSyncRootOf));
        }
    }

    //region Stream methods

    @Override
    public Object getValue() {
        checkNotDisposed();
        return SyncStream.getSyncRootOf(getBaseStream(), cacheLock);
    }

    /**
     The current position
     */
    public long getPosition() {
        checkNotDisposed();
        // Example: base position 150 with start offset 100 reports 50.
        return baseStream.getPosition() - startOffset;
    }
    public void setPosition(long value) {
        checkNotDisposed();
        baseStream.setPosition(value + startOffset);
    }

    public Bounds getBaseStream() {
        checkNotDisposed();
        return baseStream;
    }

    public long getLength() {
        checkNotDisposed();
        // The view length excludes the bytes before the start offset.
        return baseStream.getLength() - startOffset;
    }

    public boolean canSeek() {
        checkNotDisposed();
        return baseStream.canSeek();
    }

    //region writeing

    public void write(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        checkNotDisposed();
        baseStream.writeByte(value);
    }

    //endregion

    //region reading

    public int read(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null)
            throw new ArgumentNullException3("bytes");
        return baseStream.read(bytes, 0, bytes.length);
    }

    public byte[] toArray()
    {
        checkNotDisposed();
        return TypeHelper.<BufferedStream>coerce(this.baseStream, BufferedStream.class).readAllBytes();
    }

    public byte[] readBytes(long offset, long length)
    {
        checkNotDisposed();
        if (offset >= this.getLength() || offset < 0)
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");

        if (length > this.getLength())
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");

        if ((length + offset > this.getLength()) && (length > 0))
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");

        // Without seeking, the read can proceed only if the stream already sits at the requested
        // offset.
        if (this.baseStream.canSeek())
            this.setPosition(offset);
        else if (this.getPosition() != offset)
            throw new XmpException("Cannot seek to the desired position. The stream does not support seeking.");

        byte[] dst = new byte[(int)length];

        // Copies in 4096-byte chunks; any short read aborts with XmpException rather than
        // returning partial data.
        long totalRead = 0;
        byte[] buffer = new byte[4096];
        while (length > 0)
        {
            int readQuantant = (int)MathHelper.min(buffer.length, length);
            int nRead = this.baseStream.read(buffer, 0, readQuantant);
            if (nRead != readQuantant)
                throw new XmpException(StringHelper.concatStrings(new String[] { "Copy operation cannot complete. Cannot read ", IntFormatter.format(readQuantant), " bytes." }));
            System.arraycopy(buffer, 0, dst, (int)totalRead, nRead);
            totalRead += nRead;
            length -= nRead;
        }
        return dst;
    }

    public int read(byte[] bytes, int position, int length) {
        checkNotDisposed();
        return baseStream.read(bytes, position, length);
    }

    public int readByte() {
        checkNotDisposed();
        return baseStream.readByte();
    }

    //endregion

    //region seeking

    public long seek(long offset, int origin) {
        checkNotDisposed();
        switch (origin) {
            case 0: // from the beginning, shifted by the start offset
                // Only an absolute seek is shifted by the start offset. Current-position and end
                // seeks are passed through as is, since the view shares the base stream's end.
                baseStream.seek(offset + startOffset, 0);
                break;
            case 1: // from the current position
                baseStream.seek(offset, 1);
                break;
            case 2: // from the end
                baseStream.seek(offset, 2);
                break;
            default:
                break;
        }
        return this.getPosition();
    }

    public void rewind() {
        checkNotDisposed();
        // Seeking to the start offset puts the logical position at 0.
        baseStream.seek(startOffset, 0);
    }

    //endregion

    //endregion

    //region Public methods

    public void write(byte[] bytes, int position, int length) {
        checkNotDisposed();
        baseStream.write(bytes, position, length);
    }

    /**
     Sets whether the wrapper owns the underlying stream. An owned stream is released
     together with the wrapper.
     */
    public void disposeCore(boolean disposing)
    {
        this.ownsStream = disposing;
    }

    //endregion

    //region IDisposable implementation

    protected void afterRelease()
    {
    }

    protected void beforeRelease()
    {
    }

    @Override
    protected void onDispose()
    {
        try
        {
            this.releaseStream();
        }
        finally
        {
            super.onDispose();
        }
    }

    protected void releaseStream()
    {
        // Nothing is released unless the wrapper owns the stream.
        if (ownsStream)
        {
            // we need to release only underlying stream and
            // if it's already disposed - just do nothing
            this.beforeRelease();
            try
            {
                SyncStream stream = TypeHelper.<SyncStream>coerce(this.baseStream, SyncStream.class);

                if (stream != null)
                {
                    // The early return still runs afterRelease through the finally block.
                    if (stream.isClosed())
                        return;
                }

                this.baseStream.dispose();
            }
            finally
            {
                this.afterRelease();
            }
        }
    }
    //endregion
}
