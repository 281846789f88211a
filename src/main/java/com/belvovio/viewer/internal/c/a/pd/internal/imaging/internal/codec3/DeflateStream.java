/*
 * Adapts a DeflateEngine to the Stream2 contract. The engine holds the wrapped stream, mode,
 * compression level, buffer size, window bits and zStream. This class mostly refuses use after
 * disposal and forwards calls to the engine. Reads, writes and flushes go straight to the engine,
 * while seek, setLength and setPosition throw NotImplementedException. Length and position come
 * from the zStream's byte counters, chosen by mode. The static helpers give the engine a factory
 * that wraps whatever stream the engine supplies in a DeflateStream, so one-shot compression and
 * decompression reuse this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class DeflateStream extends Stream2 implements Disposable {
    private static final String DEFLATE_STREAM_NAME = "DeflateStream";
    /**
     * Package-visible and set once in the constructor. The getters and setters below read and
     * write its fields directly.
     */
    DeflateEngine engine;
    /**
     * Set by disposeInternal. The setters and I/O methods check it and throw
     * ObjectDisposedException once it is true.
     */
    private boolean disposed;

    /**
     * Defaults to compression level 6 and leaveOpen false.
     */
    public DeflateStream(Stream2 stream, int mode) {
        this(stream, mode, 6, false);
    }

    public DeflateStream(Stream2 stream, int mode, int compressionLevel) {
        this(stream, mode, compressionLevel, false);
    }

    public DeflateStream(Stream2 stream, int mode, boolean leaveOpen) {
        this(stream, mode, 6, leaveOpen);
    }

    public DeflateStream(Stream2 stream, int mode, int compressionLevel, boolean leaveOpen) {
        // All four constructors end here, and the engine receives stream, mode and level without
        // any checks in this class.
        this.engine = new DeflateEngine(stream, mode, compressionLevel, 1951, leaveOpen);
    }

    public static byte[] compress(String value) {
        // The engine chooses the mode and level and calls back into this factory, which builds a
        // DeflateStream with leaveOpen false.
        return DeflateEngine.compress(value, new DeflateEngine.WindowedStreamFactory() {
            @Override
            public Stream2 create(Stream2 stream, int mode, int compressionLevel) {
                return new DeflateStream(stream, mode, compressionLevel);
            }
        });
    }

    public static byte[] compress(byte[] data) {
        return DeflateEngine.compress(data, new DeflateEngine.WindowedStreamFactory() {
            @Override
            public Stream2 create(Stream2 stream, int mode, int compressionLevel) {
                return new DeflateStream(stream, mode, compressionLevel);
            }
        });
    }

    public static String decompressToString(byte[] value) {
        // The decompressing factory takes no level, so each stream it builds gets the default
        // level 6.
        return DeflateEngine.decompressToString(value, new DeflateEngine.LevelStreamFactory() {
            @Override
            public Stream2 create(Stream2 stream, int mode) {
                return new DeflateStream(stream, mode);
            }
        });
    }

    public static byte[] decompress(byte[] data) {
        return DeflateEngine.decompress(data, new DeflateEngine.LevelStreamFactory() {
            @Override
            public Stream2 create(Stream2 stream, int mode) {
                return new DeflateStream(stream, mode);
            }
        });
    }

    public int getCompressionLevel() {
        return this.engine.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        this.engine.compressionLevel = value;
    }

    public final int getBufferSize() {
        return engine.bufferSize;
    }

    /**
     * The buffer size can change only before the engine has a working buffer, and it must be at
     * least 128. For example, 64 throws DeflateException while 128 is accepted.
     */
    public final void setBufferSize(int value) {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        if (this.engine.workingBuffer != null) {
            throw new DeflateException("The working buffer is already set.");
        }
        if (value < 128) {
            throw new DeflateException(StringUtils.format("Don't be silly. {0} bytes?? Use a bigger buffer.",
                    new Object[]{Integer.valueOf(value)}));
        }
        this.engine.bufferSize = value;
    }

    public final int getWindowBits() {
        return engine.windowBits;
    }

    public final void setWindowBits(int value) {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        this.engine.windowBits = value;
    }

    public long getTotalIn() {
        return this.engine.zStream.getTotalIn();
    }

    public long getTotalOut() {
        return this.engine.zStream.getTotalOut();
    }

    @Override
    public void close() {
        this.disposeInternal(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Only the first call has any effect. The engine is closed only when disposing is true, but
     * the flag is set either way, so a later call with true will not close the engine.
     */
    protected void disposeInternal(boolean disposing) {
        if (!this.disposed) {
            if (disposing && this.engine != null) {
                this.engine.close();
            }
            disposed = true;
        }
    }

    @Override
    public boolean canRead() {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        return this.engine.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        // Never seekable, in line with seek, setLength and setPosition, which all throw.
        return false;

    }

    @Override
    public boolean canWrite() {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        return this.engine.baseStream.canWrite();
    }

    @Override
    public void flush() {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        this.engine.flush();
    }

    @Override
    public long getLength() {
        // Only mode 1 reports a length, taken from the zStream; any other mode gives 0.
        if (this.engine.mode == 1) {
            return this.engine.zStream.getLength();
        }
        return 0;
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();

    }

    @Override
    public long getPosition() {
        // Position is a byte count: total output in mode 0 and total input in mode 1. It is 0
        // before the zStream exists or in any other mode.
        if (this.engine.zStream == null) {
            return 0;
        }
        if (this.engine.mode == 0) {
            return this.engine.zStream.getTotalOut();
        }
        if (this.engine.mode == 1) {
            return this.engine.zStream.getTotalIn();
        }
        return 0;
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        return engine.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (this.disposed) {
            throw new ObjectDisposedException(DEFLATE_STREAM_NAME);
        }
        this.engine.write(buffer, offset, count);
    }

    @Override
    public final void dispose() {
        this.disposeInternal(true);
        Disposer.suppressFinalize(this);
    }
}
