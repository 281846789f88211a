/*
 * Wraps a stream and forwards every call to it, while keeping its own position and length counters
 * so getCalculatedLength can report the tracked length minus the starting position. Both counters
 * start from the wrapped stream's position and length at construction; writes move the tracked
 * position and extend the tracked length when they pass it, while reads and seeks move only the
 * position. Example: wrapping a stream at position 10 and length 10, then writing 5 bytes, gives a
 * tracked length of 15 and a calculated length of 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * A stream wrapper which measures the stream length.
 */
public class MeteredStreamCounter extends Stream {
    private Stream _stream;
    private long _length;
    /**
     * Wrapped stream's position at construction; the baseline subtracted in getCalculatedLength
     * and the floor below which seek never moves the tracked position.
     */
    private long _origin;
    private long _position;

    public MeteredStreamCounter(Stream stream) {
        _stream   = stream;
        _origin = _position = stream.getPosition();
        _length = stream.getLength();
    }

    public Stream getWrappedStream() {
        return _stream;
    }

    @Override
    public boolean canRead() {
        return _stream.canRead();
    }

    @Override
    public boolean canSeek() {
        return _stream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return _stream.canWrite();
    }

    @Override
    public long getLength() {
        // Reports the wrapped stream's length, not the tracked counter.
        return _stream.getLength();
    }

    @Override
    public void setLength(long value) {
        // Example: with origin 10, setLength(4) sets the tracked length to 14, so
        // getCalculatedLength returns 4.
        _length = _origin + (int)value;
        _stream.setLength(value);
    }

    public long getCalculatedLength() {
        return _length - _origin;
    }

    @Override
    public long getPosition() {
        return _stream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        _stream.setPosition(value);
    }

    @Override
    public void flush() {
        _stream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The tracked position advances by the bytes remaining up to the tracked length, capped at
        // count, whatever the wrapped read returns: length 15, position 12 and count 8 advance it
        // by 3.
        long r = _length - _position;

        if (r > count) {
            r = count;
        }

        if (r > 0) {
            _position += r;
        }

        return _stream.read(buffer, offset, count);
    }

    @Override
    public int readByte() {
        if (_position < _length) {
            _position ++;
        }
        return _stream.readByte();
    }

    @Override
    public long seek(long offset, int loc) {
        long p;

        switch (loc) {
            case 0: // from the origin
                p = _origin + (int)offset;

                if (offset >= 0 && p >= _origin) {
                    _position = p;
                }
                break;

            case 1: // from the current position
                p = _position + (int)offset;
                if ((_position + offset) >= _origin && p >= _origin) {
                    _position = p;
                }
                break;

            case 2: // from the end
                p = _length + (int)offset;
                if ((_length + offset) >= _origin && p >= _origin) {
                    _position = p;
                }
                break;
        }

        return _stream.seek(offset, loc);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        long p = _position + count;

        if (p >= 0) {
            if (p > _length) {
                _length = p;
            }

            _position = p;
        }

        _stream.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        if (_position >= _length) {
            _length = _position + 1;
        }

        _position++;
        _stream.writeByte(value);
    }
}
