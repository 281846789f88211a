/*
 * Collects content operators and bytes in an in-memory buffer through a PdfTextWriter built over
 * that buffer, then writes them out as one PDF stream object. The write helpers all append to the
 * same buffer. writeTo passes the buffered bytes to writeStreamBody, which writes the dictionary,
 * compresses and encrypts the data when enabled, and finally writes a separate indirect object
 * that holds the resulting byte count. Subclasses can add dictionary entries through
 * writeExtraEntries and can change the size used for the compression threshold by overriding
 * getLength14.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.ObjectEncryptor;
import com.belvovio.viewer.internal.c.a.s.c.filters.FlateFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.LzwFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.PngPredictor;
import com.belvovio.viewer.internal.c.a.s.c.filters.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.s.c.filters.StreamFilter;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class ContentStream extends PdfObject {
    /**
     * Holds every byte written through the helpers below; writeTo reads its backing array and
     * current length, so all content must be written before writeTo is called.
     */
    private final BufferStream buffer;
    private final PdfTextWriter writer;
    /**
     * Created anew in each writeStreamBody call and written after the stream object, once the byte
     * count is known; the dictionary's /Length entry points to it.
     */
    private PngPredictor lengthObject;

    public ContentStream(PageContext document) {
        super(document);
        buffer = new BufferStream();
        writer = new PdfTextWriter(buffer);
    }

    public final AsyncStream getBuffer() {
        return buffer;
    }

    public final PdfTextWriter getWriter() {
        return writer;
    }

    /**
     * Writes a raw PDF string (an operator).
     */
    public final void writeRaw(String operator) {
        writer.writeRaw(operator);
    }

    /**
     * Writes an operator (followed by newline).
     */
    public final void writeOperator(String operator) {
        writer.writeLine(operator);
    }

    /**
     * Writes a key-value pair (followed by newline).
     */
    public final void writePair(String key, String value) {
        writer.writeFormattedLine(key, value);
    }

    /**
     * Writes a triple (arguments followed by operator and newline).
     */
    public final void writeTriple(String arg1, String arg2, String arg3) {
        writer.writeFormattedLineWithArgs(arg1, arg2, arg3);
    }

    /**
     * Writes a PDF string.
     */
    public final void writeText(String text) {
        writer.writeToken(text);
    }

    /**
     * Writes a key-value pair (followed by space).
     */
    public final void writePairLine(String key, String value) {
        writer.writeFormatted(key, value);
        writer.writeSpace();
    }

    /**
     * Writes a triple (arguments followed by operator and space).
     */
    public final void writeTripleLine(String arg1, String arg2, String arg3) {
        writer.writeFormattedWithArgs(arg1, arg2, arg3);
        writer.writeSpace();
    }

    /**
     * Writes a byte array or a part of it.
     */
    public final void writeBytes(byte[] bytes, int offset, int count) {
        writer.writeBytes(bytes, offset, count);
    }

    /**
     * Writes a byte.
     */
    public final void writeByte(byte b) {
        writer.writeByte(b);
    }

    /**
     * Writes a number pair.
     */
    public final void writeNumberPair(FloatPoint point) {
        // Writes x, one space, then y with no trailing separator, unlike writePairLine and
        // writeTripleLine, which end with a space.
        writer.writeReal(point.getX());
        writer.writeSpace();
        writer.writeReal(point.getY());
    }

    /**
     * Writes a sequence of floating point numbers.
     */
    public final void writeFloats(float[] values) {
        writer.writeRealArray(values);
    }

    /**
     * Writes a transformation matrix followed by a resource ID.
     */
    public final void writeResource(Matrix2 transform, String resourceId) {
        // Ends with a space, so whatever token is written next stays separated from the resource
        // ID.
        writer.writeMatrix(transform);
        writer.writeSpace();
        writer.writeRaw(resourceId);
        writer.writeSpace();
    }

    /**
     * Writes a PDF string.
     */
    public final void writeEscapedText(String text) {
        writer.writeEscapedText(text);
    }

    /**
     * Hook called inside the stream dictionary before /Length and any filter parameters are
     * written; the base version adds nothing.
     */
    public void writeExtraEntries(PdfDocumentWriter writer) {
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        // The backing array can be longer than the data, so the count comes from getLength,
        // narrowed to int.
        writeStreamBody(writer, buffer.getBuffer(), (int) buffer.getLength());
    }

    public final void writeStreamBody(PdfDocumentWriter writer, byte[] bytes, int byteCount) {
        writer.beginObject(this);

        writer.writeDictStart();

        // The /Length value is not known yet because compression and encryption can change the
        // byte count, so an indirect object is allocated now and its reference is written in place
        // of a number.
        lengthObject = new PngPredictor(this.getDocument());
        writeExtraEntries(writer);
        writer.writeEntry("/Length", lengthObject.getReference());

        StreamFilter filter = createCompressionFilter();
        if (filter != null) {
            filter.writeParams(writer);
        }

        writer.writeDictEnd();

        writer.writeLine("stream");

        AsyncStream output = writer.getStream();

        // Wrapping order matters: the encryptor wraps the raw writer stream first and the filter
        // wraps that, so bytes written to output are filtered first and then encrypted.
        ObjectEncryptor encryptor = getEncryptor();
        if (encryptor != null) {
            output = encryptor.createEncryptingStream(output);
        }

        if (filter != null) {
            output = filter.wrapStream(output);
        }

        // lengthWritten is the growth of output's reported length across the single write, e.g.
        // from 1000 to 1180 gives 180, and that number becomes the /Length value.
        long lengthBefore = output.getLength();
        output.write(bytes, 0, byteCount);
        long lengthWritten = output.getLength() - lengthBefore;

        writer.writeNewline();

        writer.writeRaw("endstream");

        writer.endObject();

        // Written after endobj, so the length object follows the stream object in the output.
        lengthObject.setPredictor((int) lengthWritten);
        lengthObject.writeTo(writer);
    }

    /**
     * Creates a compression filter based on the current options
     */
    public StreamFilter createCompressionFilter() {
        // PDF/A output is never compressed here, whatever the option says.
        if (getDocument().isPdfA()) {
            return null;
        }

        // streams shorter than 200 bytes are not compressed
        if (getLength14() < 200) {
            return null;
        }

        StreamFilter filter = null;

        // Option values 1 to 3 choose RunLength, LZW and Flate, 0 means none, and any other value
        // throws; e.g. a 500-byte buffer with option 3 gets a FlateFilter, while a 150-byte buffer
        // returns null before the option is read.
        switch (getDocument().getOptions().getTextCompression()) {
            case 1:
                filter = new RunLengthFilter();
                break;
            case 2:
                filter = new LzwFilter();
                break;
            case 3:
                filter = new FlateFilter();
                break;
            case 0:
                filter = null;
                break;
            default:
                throw new ImageFormatException("Unknown text compression filter type.");
        }

        return filter;
    }

    /**
     * This is the size compared with the 200-byte threshold; the base returns the buffer length,
     * and subclasses may override it.
     */
    protected long getLength14() {
        return buffer.getLength();
    }
}
