package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTrackable;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTrackingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTrackingStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.ObjectStack;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.structure.BaseRecord;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes to a wrapped Stream and remembers the last byte written. Flushing or seeking resets that
 * byte to 0.
 */
public class StreamWriter2 implements PdfStreamWriter, MemoryTrackable {
    private static final Logger logger = Diagnostics.createLogger(StreamWriter2.class.getName());

    private Stream stream;
    private byte lastByte;
    private ObjectStack objectStack;
    private boolean closeOnDispose;
    private MemoryTrackingStream seekable;

    /**
     * Initializes a new instance of the {@link StreamWriter2} class.
     *
     * @param stream The stream.
     */
    public StreamWriter2(Stream stream, boolean closeOnDispose) {
        this(stream);
        // Set after the one-argument constructor, which leaves closeOnDispose false.
        this.closeOnDispose = closeOnDispose;
    }

    public StreamWriter2(Stream stream) {
        this.stream = stream;
        if (stream instanceof MemoryTrackingStream) {
            seekable = TypeHelper.cast(stream, MemoryTrackingStream.class);
        }
        setObjectStack(PdfObjectFactory.createObjectStack());
    }

    public StreamWriter2(String path) {
        // The writer opened this file stream itself, so it owns it and passes true; flush and
        // dispose then close it.
        this(new FileStream2(path, 2), true);
    }

    /// <summary>
    /// Writes the string.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void writeString(String value) {
        // An empty string writes nothing and leaves lastByte unchanged, as writeBytes does.
        writeBytes(ByteStringConverter.toBytes(value));
    }

    @Override
    public void writeByte(byte value) {
        // lastByte is updated before the write, so it holds this byte even if the stream write
        // throws.
        lastByte = value;
        stream.writeByte(value);
    }

    @Override
    public void writeBytes(byte[] value) {
        // A null or empty array writes nothing and keeps the previous lastByte.
        if (value != null) {
            int length = value.length;
            if (length > 0) {
                lastByte = value[length - 1];
                stream.write(value, 0, length);
            }
        }
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        // Requires count of at least 1. With count 0 this reads buffer[offset - 1], which throws
        // when offset is 0.
        lastByte = buffer[offset + count - 1];
        stream.write(buffer, offset, count);
    }

    /// <summary>
    /// Writes the char.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void writeChar(char value) {
        writeByte((byte) value);
    }

    @Override
    public void writeChars(char[] buffer) {
        // Each char is truncated to its low byte, as in writeChar. A null or empty array writes
        // nothing.
        if (buffer != null && buffer.length > 0) {
            byte[] bytes = new byte[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                bytes[i] = (byte) buffer[i];
            }

            writeBytes(bytes);
        }
    }

    @Override
    public void flush() {
        try {
            // Cleared first, so getLastByte reports 0 afterwards even if the flush throws.
            lastByte = 0;
            if (stream != null && stream.canWrite()) {
                stream.flush();
                // When the writer owns the stream, flush also closes it, so nothing may be written
                // after a flush in that mode.
                if (isCloseOnDispose()) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            // Errors are logged at INFO and swallowed, so callers of flush and dispose never see
            // them.
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /// <summary>
    /// Gets the last written byte.
    /// </summary>
    /// <value>The last byte.</value>
    @Override
    public byte getLastByte() {
        return lastByte;
    }

    /// <summary>
    /// Seeks within the stream.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="origin">The origin.</param>
    @Override
    public void seek(long offset, int origin) {
        lastByte = 0;
        // use Stream seek if supported
        if (stream.canSeek()) {
            // The offset is cast to int, so it must fit in 32 bits.
            stream.seek((int) offset, origin);
        }
        // or calculate new position, check for changes and throw an exception if position was changed
        else {
            // A stream that cannot seek only accepts a seek that lands on the current position;
            // any real move throws. At position 100, seek(0, 1) and seek(100, 0) pass, but seek(5,
            // 1) throws.
            long newPos = stream.getPosition();
            // 0 = begin, 1 = current, 2 = end
            switch (origin) {
                case 0:
                    newPos = offset;
                    break;

                case 1:
                    newPos += offset;
                    break;

                case 2:
                    // Origin 2 is relative to the end: length 500 with offset -20 gives 480. An
                    // unknown origin leaves newPos at the current position, so it passes silently.
                    newPos = stream.getLength() + offset;
                    break;
            }

            if (newPos != stream.getPosition()) {
                throw new BaseRecord("Seeking is not supported");
            }
        }
    }

    /**
     * Gets the length.
     *
     * @return The Length.
     */
    @Override
    public long getLength() {
        return stream.getLength();
    }

    /**
     * Gets the version.
     *
     * @return The Version.
     */
    @Override
    public double getVersion() {
        // Always reports 1.7, whatever has been written.
        return 1.7;
    }

    /**
     * Gets the encoder.
     *
     * @return The Encoder.
     */
    @Override
    public ObjectStack getEncoder() {
        return objectStack;
    }

    /**
     * Sets the encoder.
     *
     * @param value The value to set.
     */
    private void setObjectStack(ObjectStack value) {
        objectStack = value;
    }

    @Override
    public ContentSource getSource() {
        return null;
    }

    /// <summary>
    /// Gets a value indicating whether the end of the stream has been reached.
    /// <c>true</c> if the end of the stream has been reached; otherwise, <c>false</c>.
    /// </summary>
    /// <value>
    ///   <c>true</c> if the end stream; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isEndOfStream() {
        // True only when the position equals the length exactly.
        return stream.getPosition() == stream.getLength();
    }

    /// <summary>
    /// Gets the position.
    /// </summary>
    /// <value>The position.</value>
    @Override
    public long getPosition() {
        return stream.getPosition();
    }

    @Override
    public boolean isCloseOnDispose() {
        return closeOnDispose;
    }

    @Override
    public void dispose() {
        // Disposing is just a flush, so the stream is closed only when closeOnDispose is set.
        flush();
    }

    @Override
    public void beginObject() {
    }

    @Override
    public void endObject() {
    }

    @Override
    public void beginStream() {
    }

    @Override
    public void writeRemaining() {
        // The smaller of the untracked bytes (max length minus reported length) and 1 MB
        // (1,048,576). With max 3,000,000 and reported 2,500,000 this gives 500,000. With
        // 5,000,000 untracked it is capped at 1,048,576.
        GuidValue remainingMemory = GuidValue.min(
                TypeHelper.convert(seekable.getMaxLength() - seekable.getReportedLength(), 11),
                TypeHelper.convert(1024 * 1024, 9)).normalize(); // 1 MB or remaining available
        // Usage is added only when the capped amount is positive. It is then added again as the
        // full untracked amount, and the stream is marked reported.
        if (GuidValue.isGreaterThan(remainingMemory, TypeHelper.convert(0, 9))) {
            MemoryTrackingContext.current().addUsage(GuidValue.toLongValue(remainingMemory));
            int remainingDocument = PdfFactory.toIntLong(seekable.getMaxLength() - seekable.getReportedLength());
            if (remainingDocument > 0) {
                MemoryTrackingContext.current().addUsage(remainingDocument);
            }

            seekable.markReported();
        }
    }
}
