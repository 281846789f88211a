package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;

/**
 * Calculates a 32-bit Cyclic Redundancy Checksum (CRC) while reading from or
 * writing to a stream.
 */
class CrcCalculatorStream extends Stream {
    /**
     * Sentinel meaning no length limit. The public constructors reject negative lengths, so
     * callers cannot pass it in by accident.
     */
    private static final long UnsetLengthLimit = -99;
    private final CRC32 _Crc32;
    private final Stream _innerStream;
    private long _lengthLimit = UnsetLengthLimit;
    private boolean _leaveOpen;

    /**
     * A constructor allowing the specification of a length limit instead of
     * checking length.
     *
     * @param stream  The underlying stream
     * @param length  The length of the stream to slurp
     * @param leaveOpen Whether to leave the underlying stream open on close
     */
    public CrcCalculatorStream(Stream stream, long length, boolean leaveOpen) {
        // The delegating call has to come first in a Java constructor, so the length check runs
        // after the fields are set.
        this(leaveOpen, length, stream);
        if (length < 0) {
            throw new ArgumentException("length");
        }
    }

    /**
     * The default constructor
     *
     * @param stream The underlying stream
     * @param leaveOpen Whether to leave the underlying stream open on close
     */
    public CrcCalculatorStream(Stream stream, boolean leaveOpen) {
        this(leaveOpen, UnsetLengthLimit, stream);
    }

    /**
     * A constructor allowing the specification of a length limit instead of
     * checking length.
     *
     * @param stream The underlying stream
     * @param length The length of the stream to slurp
     */
    public CrcCalculatorStream(Stream stream, long length) {
        // Without an explicit flag, the underlying stream is left open on close.
        this(true, length, stream);
        if (length < 0) {
            throw new ArgumentException("length");
        }
    }

    /**
     * The default constructor.
     * <p>
     * Instances returned from this constructor will leave the underlying stream
     * open upon Close(). The stream uses the default CRC32 algorithm, which
     * implies a polynomial of 0xEDB88320.
     *
     * @param stream The underlying stream
     */
    public CrcCalculatorStream(Stream stream) {
        this(true, UnsetLengthLimit, stream);
    }

    /**
     * Private, long-form constructor
     *
     * @param leaveOpen Whether to leave the underlying stream open on close
     * @param length    The length limit, or UnsetLengthLimit
     * @param stream    The underlying stream
     */
    private CrcCalculatorStream(boolean leaveOpen, long length, Stream stream) {
        _innerStream = stream;
        _Crc32 = new CRC32();
        _lengthLimit = length;
        _leaveOpen = leaveOpen;
    }

    /**
     * Returns the final CRC calculated from the data read or written so far.
     * <p>
     * After calling Close(), you can call this property to retrieve the
     * calculated CRC. You can also call this property without having called
     * Close(), to retrieve the CRC for the data accumulated so far.
     *
     * @return The CRC calculation.
     */
    public int getCrc() {
        return _Crc32.getCrc32Result();
    }

    /**
     * Indicates whether the underlying stream will be left open when the
     * CrcCalculatorStream is Closed.
     * <p>
     * Set this at any point before calling {@code #close()}.
     *
     * @return true if the underlying stream is left open
     */
    public boolean getLeaveOpen() {
        return _leaveOpen;
    }

    /**
     * Indicates whether the underlying stream will be left open when the
     * CrcCalculatorStream is Closed.
     * <p>
     * Set this at any point before calling {@code #close()}.
     *
     * @param value true to leave the underlying stream open
     */
    public void setLeaveOpen(boolean value) {
        _leaveOpen = value;
    }

    @Override
    public boolean canRead() {
        return _innerStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return _innerStream.canWrite();
    }

    @Override
    public long getLength() {
        // With a limit set, the reported length is the limit and not the underlying stream's
        // length.
        if (_lengthLimit == UnsetLengthLimit) {
            return _innerStream.getLength();
        }

        return _lengthLimit;

    }

    @Override
    public long getPosition() {
        // Position is the number of bytes counted by the CRC, so seeking is not supported.
        return _Crc32.getTotalBytesRead();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Returns the number of bytes read/slurped so far.
     *
     * @return the number of bytes read/slurped so far.
     */
    public long getTotalBytesSlurped() {
        return _Crc32.getTotalBytesRead();
    }

    @Override
    public void close() {
        // The underlying stream is closed only when leaveOpen is false at the time of closing.
        super.close();
        if (!_leaveOpen) {
            _innerStream.close();
        }
    }

    @Override
    public void flush() {
        _innerStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int bytesToRead = count;

        // Need to limit the # of bytes to read if there's a lengthLimit.
        if (_lengthLimit != UnsetLengthLimit) {
            // Once the limit has been reached, the stream reports end of data by returning 0.
            if (_Crc32.getTotalBytesRead() >= _lengthLimit) {
                return 0; // EOF
            }
            // Shortens the request to the bytes left. For example, with a limit of 100, 90 already
            // read and count 50, only 10 bytes are requested.
            long bytesRemaining = (_lengthLimit - _Crc32.getTotalBytesRead());
            if (bytesRemaining < count) {
                bytesToRead = (int) bytesRemaining;
            }
        }
        int n = _innerStream.read(buffer, offset, bytesToRead);
        // Only bytes actually returned are folded into the CRC, so a 0 or -1 result leaves it
        // unchanged.
        if (n > 0) {
            _Crc32.slurpBlock(buffer, offset, n);
        }
        return n;
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The CRC covers the bytes before they are forwarded to the underlying stream. An empty
        // write skips the CRC update.
        if (count > 0) {
            _Crc32.slurpBlock(buffer, offset, count);
        }
        _innerStream.write(buffer, offset, count);
    }
}
