/*
 * Collects content operators in an in-memory buffer through a PdfWriter, then emits them as one
 * PDF stream object. Callers fill the buffer through the delegating write methods before write is
 * called. write opens the object and its dictionary, lets subclasses add entries, writes /Length
 * as an indirect reference and picks a compression filter. It then copies the buffer through the
 * filter and encryptor wrappers, and afterwards fills and writes the reference with the byte
 * count.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

//
// A PDF stream object whose content is collected in memory before it is written.
//
public class ContentWriter extends Annotation2
{
    /**
     * Buffer that every write method fills through writer; write later copies it into the document
     * output.
     */
    private final com.belvovio.viewer.internal.io6.MemoryStream2 stream = new com.belvovio.viewer.internal.io6.MemoryStream2();

    private final PdfWriter writer;

    /**
     * Replaced on each write call; it carries the /Length value, which is known only after the
     * data has been copied.
     */
    private com.belvovio.viewer.internal.c.a.n.internal.filter.ObjectReference reference;

    public ContentWriter(DocumentContext context)
    {
        super(context);

        writer = new PdfWriter(stream);
    }

    public com.belvovio.viewer.internal.io6.ByteStream getStream()
    {
        return stream;
    }

    public PdfWriter getWriter()
    {
        return writer;
    }

    public void writeString(String source)
    {
        writer.writeString(source);
    }

    public void writeLine(String text)
    {
        writer.writeLine(text);
    }

    public void writeLineFormatted(String format, String arg0)
    {
        writer.writeLineFormatted(format, arg0);
    }

    public void writeLineFormattedPair(String format, String arg0, String arg1)
    {
        writer.writeLineFormattedPair(format, arg0, arg1);
    }

    public void writeStringSpace(String text)
    {
        writer.writeStringSpace(text);
    }

    public void writeFormattedSpace(String format, String arg0)
    {
        writer.writeFormatted(format, arg0);
        writer.writeSpace();
    }

    public void writeFormattedPairSpace(String format, String arg0, String arg1)
    {
        writer.writeFormattedPair(format, arg0, arg1);
        writer.writeSpace();
    }

    public void writeBytes(byte[] buffer, int offset, int count)
    {
        writer.writeBytes(buffer, offset, count);
    }

    public void writeByte(byte value)
    {
        writer.writeByte(value);
    }

    /**
     * Writes the two coordinates separated by a space, with no trailing space, unlike the
     * formatted helpers.
     */
    public void writePoint(FloatPoint point)
    {
        writer.writeFloat(point.getX());
        writer.writeSpace();
        writer.writeFloat(point.getY());
    }

    public void writeFloatArray(float[] array)
    {
        writer.writeFloatArray(array);
    }

    /**
     * Writes the matrix, then the operator suffix (TextWriter passes Tm), each followed by a
     * space.
     */
    public void writeMatrixWithString(com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2 m, String suffix)
    {
        writer.writeMatrix(m);
        writer.writeSpace();
        writer.writeString(suffix);
        writer.writeSpace();
    }

    public void writeEscapedString(String source)
    {
        writer.writeEscapedString(source);
    }

    public void writeInt(int value)
    {
        writer.writeInt(value);
    }

    /**
     * Empty hook that subclasses override to add dictionary entries; write calls it after the
     * reference exists and before /Length is written.
     */
    public void writeEntries(ObjectWriter stream)
    {
    }

    @Override
    public void write(ObjectWriter stream)
    {
        stream.beginObject(this);
        stream.beginDictionary();

        reference = new com.belvovio.viewer.internal.c.a.n.internal.filter.ObjectReference(context);

        writeEntries(stream);

        stream.writeNameValue("/Length", reference.getReference());

        // The filter writes its own dictionary parameters, so it is chosen before the dictionary
        // closes; its choice depends on the buffer length, so all content must already be written.
        com.belvovio.viewer.internal.c.a.n.internal.filter.StreamFilter filter = createFilter();
        if (filter != null)
        {
            filter.writeParameters(stream);
        }

        stream.endDictionary();
        stream.writeLine("stream");

        // The encryptor wraps the raw output first and the filter wraps that, so bytes pass
        // through the filter before the encryptor.
        com.belvovio.viewer.internal.io6.ByteStream output = stream.getOutput();
        com.belvovio.viewer.internal.core.engine.runtime.internal.encryption.RC4Encryptor encryptor = getEncryptor();
        if (encryptor != null)
        {
            output = encryptor.createStream(output);
        }

        if (filter != null)
        {
            output = filter.wrap(output);
        }

        // The length is how much the outermost stream grows during the copy, so it is the length
        // that stream reports, not the raw buffer size.
        long startPosition = output.getLength();
        output.write(this.stream.getBuffer(), 0, (int)this.stream.getLength());
        long length = output.getLength() - startPosition;

        stream.writeNewline();
        stream.writeString("endstream");
        stream.endObject();

        // The reference is written after endObject, which lets the earlier /Length entry point to
        // a value that is set only here.
        reference.setObjectNumber((int)length);
        reference.write(stream);
    }

    public com.belvovio.viewer.internal.c.a.n.internal.filter.StreamFilter createFilter()
    {
        // PDF/A output is never filtered here.
        if (context.isPdfA())
        {
            return null;
        }

        // Short streams are left uncompressed.
        if (this.stream.getLength() < 200L)
        {
            return null;
        }

        // Example: a 500-byte buffer with option 3 gets a FlateFilter; any option outside 0 to 3
        // throws InvalidOperationException.
        switch (context.getOptions().getTextCompression())
        {
            case 0:
                return null;

            case 1:
                return new com.belvovio.viewer.internal.c.a.n.internal.filter.RunLengthFilter();

            case 2:
                return new com.belvovio.viewer.internal.c.a.n.internal.filter.LzwFilter();

            case 3:
                return new com.belvovio.viewer.internal.c.a.n.internal.filter.FlateFilter();

            default:
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }
}
