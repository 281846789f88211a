/*
 * Collects a content stream in an in-memory buffer through a PdfStreamWriter and later emits it as
 * one PDF stream object. The write methods only append to that buffer, and writeTo copies the
 * buffer as it stands, so all content must be written before writeTo is called. writeTo writes the
 * dictionary (subclass entries, /Length, optional filter entries) and then the body through
 * optional encryption and compression wrappers. It ends by writing lengthObject as a separate
 * object, once the byte count is known.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.runtime.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.encryption.ObjectKey;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.pdf.filter.DecodeParmsObject;
import com.belvovio.viewer.internal.pdf.filter.FlateFilter;
import com.belvovio.viewer.internal.pdf.filter.LzwFilter;
import com.belvovio.viewer.internal.pdf.filter.PdfFilter;
import com.belvovio.viewer.internal.pdf.filter.RunLengthFilter;

public class ContentStreamWriter extends PdfObject {
    private final MemoryStream2 contentBuffer = new MemoryStream2();
    private final PdfStreamWriter writer = new PdfStreamWriter(contentBuffer);
    private DecodeParmsObject lengthObject;

    public ContentStreamWriter(PdfContext context) {
        super(context);
    }

    public Stream2 getContentBuffer() {
        return contentBuffer;
    }

    public PdfStreamWriter getWriter() {
        return writer;
    }

    public void writeString(String value) {
        writer.writeString(value);
    }

    public void writeLine(String value) {
        writer.writeLine(value);
    }

    public void writeLineFormatted(String format, String arg0) {
        writer.writeLineFormatted(format, arg0);
    }

    public void writeLineFormatted(String format, String arg0, String arg1) {
        writer.writeLineFormatted(format, arg0, arg1);
    }

    public void writeText(String text) {
        writer.writeText(text);
    }

    /**
     * The trailing space separates this formatted token from whatever is written next; writePoint,
     * by contrast, leaves no trailing space.
     */
    public void writeFormatted(String format, String arg0) {
        writer.writeFormatted(format, arg0);
        writer.writeSpace();
    }

    public void writeFormatted(String format, String arg0, String arg1) {
        writer.writeFormatted(format, arg0, arg1);
        writer.writeSpace();
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        writer.writeBytes(buffer, offset, count);
    }

    public void writeByte(byte value) {
        writer.writeByte(value);
    }

    public void writePoint(FloatPoint point) {
        writer.writeFloat(point.getX());
        writer.writeSpace();
        writer.writeFloat(point.getY());
    }

    public void writeFloatArray(float[] items) {
        writer.writeFloatArray(items);
    }

    /**
     * Writes the matrix, a space, the name and a space, so the next token is already separated.
     */
    public void writeNamedMatrix(Fill matrix, String name) {
        writer.writeMatrix(matrix);
        writer.writeSpace();
        writer.writeString(name);
        writer.writeSpace();
    }

    public void writeEscapedString(String text) {
        writer.writeEscapedString(text);
    }

    public void writeShort(int number) {
        writer.writeShort(number);
    }

    /**
     * Empty hook called inside the open dictionary before /Length; subclasses can override it to
     * add their own entries.
     */
    public void writeDictionaryEntries(PdfWriter writer) {
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();
        // A fresh lengthObject is made on each call; its value is filled in only after the body
        // has been written.
        lengthObject = new DecodeParmsObject(context);

        writeDictionaryEntries(writer);
        writer.writeNameValue("/Length", lengthObject.getLength());
        // The filter is chosen before endDict so its dictionary entries land in the same stream
        // dictionary as /Length.
        PdfFilter filter = createCompressionFilter();
        if (filter != null) {
            filter.writeDictionary(writer);
        }
        writer.endDict();

        writer.writeLine("stream");
        Stream2 stream = writer.getStream();

        // Wrapping order matters: the key stream wraps the writer's stream and the filter wraps
        // that, so bytes are filtered first and then passed to the encryption layer.
        ObjectKey key = getEncryptionKey();
        if (key != null) {
            stream = key.createStream(stream);
        }

        if (filter != null) {
            stream = filter.createStream(stream);
        }

        // The count is the growth of the outermost wrapper's length across the copy; only the
        // first getLength bytes of the buffer are copied, with that length cast to int.
        long startPosition = stream.getLength();
        stream.write(contentBuffer.getBuffer(), 0, (int) contentBuffer.getLength());
        long written = stream.getLength() - startPosition;
        writer.writeNewline();
        writer.writeString("endstream");
        writer.endObject();

        // Set after endObject, so lengthObject is written as its own object following the stream
        // object.
        lengthObject.setPredictor((int) written);
        lengthObject.writeTo(writer);
    }

    /**
     * Returns null (no filter) for a PDF/A context, for content under 200 bytes, or for type 0;
     * types 1, 2 and 3 give RunLength, LZW and Flate, and any other value throws. For example, a
     * 150-byte buffer is never compressed, whatever the option says.
     */
    public PdfFilter createCompressionFilter() {
        if (context.isPdfA()) {
            return null;
        }

        final int lengthThreshold = 200;
        if (contentBuffer.getLength() < lengthThreshold) {
            return null;
        }

        switch (context.getOptions().getCompressionType()) {
            case 0:
                return null;
            case 1:
                return new RunLengthFilter();
            case 2:
                return new LzwFilter();
            case 3:
                return new FlateFilter();
            default:
                throw new InvalidOperationException2("Unknown text compression filter type.");
        }
    }
}
