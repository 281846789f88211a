/*
 * Builds a PDF stream object in two phases: the write methods append content to an in-memory
 * buffer, then writeTo emits the object's dictionary, the buffered bytes between "stream" and
 * "endstream", and finally a separate length object. The /Length entry is written before the data,
 * so its text comes from the length object whose value is set only once the bytes have actually
 * gone out. Compression is picked by createFilter from the document options and the buffer size,
 * and encryption comes from getEncryptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.ObjectCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.FlateFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.FontFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.LzwFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.RleFilter;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class ContentStream extends PdfObject {
    /**
     * Holds all content written through the write methods until writeTo copies it out; the writer
     * below appends to it.
     */
    private final MemoryStream2 buffer = new MemoryStream2();
    private final PdfPrimitiveWriter writer = new PdfPrimitiveWriter(buffer);
    /**
     * Replaced on every writeTo call, so getLengthObject returns null until the first write.
     */
    private FontFileStream lengthObject;

    public ContentStream(final PdfDocument2 document) {
        super(document);
    }

    public Stream getStream() {
        return buffer;
    }

    public PdfPrimitiveWriter getWriter() {
        return writer;
    }

    public void writeText(final String text) {
        writer.writeString(text);
    }

    public void writeName(final String name) {
        writer.writeLine(name);
    }

    public void writeNameValue(final String name, final String value) {
        writer.writeLineFormatted(name, value);
    }

    public void writeNameValues(final String name, final String value1, final String value2) {
        writer.writeLineFormatted(name, value1, value2);
    }

    public void writeRaw(final String s) {
        writer.writeSpaced(s);
    }

    public void writeOperation(final String name, final String value) {
        writer.writeFormatted(name, value);
        writer.writeSpace();
    }

    public void writeOperationArgs(String op, String value1, String value2) {
        writer.writeFormatted(op, value1, value2);
        writer.writeSpace();
    }

    public void writeBytes(final byte[] bytes, final int offset, final int length) {
        writer.writeBytes(bytes, offset, length);
    }

    public void writeByte(final byte b) {
        writer.writeByte(b);
    }

    /**
     * Writes X and Y separated by one space, with no trailing space, unlike writeOperation and
     * writeColor.
     */
    public void writeMatrix(final PointF2 value) {
        writer.writeFloat(value.getX());
        writer.writeSpace();
        writer.writeFloat(value.getY());

    }

    public void writeFloats(final float[] floats) {
        writer.writeFloatArray(floats);
    }

    public void writeColor(final Matrix2 matrix2, final String name) {
        writer.writeMatrix(matrix2);
        writer.writeSpace();
        writer.writeString(name);
        writer.writeSpace();
    }

    public void writeCommand(final String command) {
        writer.writeEscapedString(command);
    }

    public void writeInt(final int value) {
        writer.writeShort(value);
    }

    /**
     * Visits the content.
     */
    public void visitContent(final PdfWriter writer) {
        // Override this method in derived classes.
    }

    /**
     * Call this only after the buffer holds its final content, since both the filter choice and
     * the copied bytes depend on it.
     */
    @Override
    public void writeTo(final PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        // Created before visitContent so subclasses can reach it through getLengthObject while
        // adding dictionary entries.
        lengthObject = new FontFileStream(document);
        // createFilter runs after this hook, so any bytes the hook adds to the buffer count toward
        // the 200-byte threshold.
        visitContent(writer);
        writer.writeNameValue("/Length", lengthObject.getLengthString());
        final Filter filter = createFilter();
        if (filter != null) {
            filter.writeParams(writer);
        }
        writer.endDictionary();
        writer.writeLine("stream");
        Stream stream = writer.getStream();
        // The encryptor wraps the writer's stream first and the filter's stream is built on that
        // result, so the filter sits outermost.
        final ObjectCipher encryptor = getEncryptor();
        if (encryptor != null) {
            stream = encryptor.createEncryptingStream(stream);
        }
        if (filter != null) {
            stream = filter.decode(stream);
        }
        // The length is measured as the growth of the outermost stream, so it counts the bytes
        // after filtering and encryption, not the raw buffer size.
        final long offset = stream.getLength();
        stream.write(buffer.getBuffer(), 0, (int) buffer.getLength());
        final long length = stream.getLength() - offset;
        writer.writeNewLine();
        writer.writeString("endstream");
        writer.endObject();
        // The value is set only after the data is written and is emitted as its own object after
        // endobj.
        lengthObject.setLength((int) length);
        lengthObject.writeTo(writer);
    }

    public Filter createFilter() {
        if (document.isDisabled())
            return null;

        // Short buffers are left uncompressed: a 150-byte buffer gets no filter, while a 200-byte
        // one uses the configured compression.
        int minLength = 200;
        if (buffer.getLength() < minLength) {
            return null;
        }
        switch (document.getOptions().getTextCompression()) {
            case TextCompression.NONE:
                return null;
            case TextCompression.RLE:
                return new RleFilter();
            case TextCompression.LZW:
                return new LzwFilter();
            case TextCompression.FLATE:
                return new FlateFilter();
        }
        // Reached for any option value other than the four TextCompression constants.
        throw new InvalidOperationException2("Unknown text compression filter type.");
    }

    protected FontFileStream getLengthObject() {
        return lengthObject;
    }
}
