/*
 * Collects a PDF stream's content in an in-memory paged buffer through a PdfStreamWriter, then
 * emits it as an indirect stream object. Subclasses fill the buffer with the write helpers before
 * write3 is called, and they add their own dictionary entries in writeBody. write3 writes the
 * dictionary with an indirect /Length reference and picks an optional compression filter. It then
 * pipes the buffer through the encryption and filter wrappers, measures the bytes written and
 * finally writes the Length object with that count. An encoder set through setEncoder is passed to
 * the chosen filter as its parameters.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ContentStreamObject extends PdfObject
{
    /**
     * Holds the unfiltered stream body; the writer below is bound to it, so every write helper
     * appends here.
     */
    private final PagedMemoryStream buffer = new PagedMemoryStream();

    private final PdfStreamWriter writer = new PdfStreamWriter(buffer);

    private LengthObject lengthObject;

    /**
     * May be null when setEncoder was never called; chooseFilter forwards it unchanged to the
     * filter.
     */
    private WaitState encoder;

    public ContentStreamObject(PdfWriteContext document)
    {
        super(document);
    }

    OutputSink getBuffer()
    {
        return this.buffer;
    }

    PdfStreamWriter getWriter()
    {
        return this.writer;
    }

    final void setEncoder(WaitState encoder)
    {
        this.encoder = encoder;
    }

    void writeToken(String token)
    {
        this.writer.writeRaw(token);
    }

    public void writeLine(String line)
    {
        this.writer.writeLine(line);
    }

    void writeKeyValue(String key, String value)
    {
        this.writer.writeLineFormatted(key, value);
    }

    void writeKeyValueTriple(String key, String value1, String value2)
    {
        this.writer.writeLineFormatted(key, value1, value2);
    }

    void writeOperator(String name)
    {
        this.writer.writeToken(name);
    }

    /**
     * The trailing space keeps the operands apart from whatever operator token is written next.
     */
    void writeOperands(String operand1, String operand2)
    {
        this.writer.writeFormatted(operand1, operand2);
        this.writer.writeSpace();
    }

    void writeOperandsTriple(String operand1, String operand2, String operand3)
    {
        this.writer.writeFormatted(operand1, operand2, operand3);
        this.writer.writeSpace();
    }

    void writeBytes(byte[] buffer, int offset, int count)
    {
        this.writer.writeBytes(buffer, offset, count);
    }

    void writeByte(byte value)
    {
        this.writer.writeByte(value);
    }

    /**
     * Writes only the X and Y parts of the vector, separated by a space, with no trailing space.
     */
    void writeRect(Vector3 rect)
    {
        this.writer.writeDouble(rect.getX());
        this.writer.writeSpace();
        this.writer.writeDouble(rect.getY());
    }

    void writeFloats(float[] values)
    {
        this.writer.writeFloatArray(values);
    }

    /**
     * Writes the matrix and then the token, each followed by a space, so the next token can follow
     * directly.
     */
    void writeColor(Matrix2 matrix, String token)
    {
        this.writer.writeMatrix(matrix);
        this.writer.writeSpace();
        this.writer.writeRaw(token);
        this.writer.writeSpace();
    }

    void writeName(String value)
    {
        this.writer.writeEscapedString(value);
    }

    /**
     * Runs inside the open dictionary, so entries written here come before /Length and the filter
     * entries.
     */
    void writeBody(PdfObjectWriter writer)
    {
        // to be executed in inherited classes
    }

    @Override
    public void write3(PdfObjectWriter objectWriter)
    {
        objectWriter.beginObject(this);
        objectWriter.beginDictionary();
        // /Length is written as an indirect reference because the stored size is only known after
        // filtering and encryption. A new LengthObject is created on each write3 call so that its
        // reference can be written before the data exists.
        this.lengthObject = new LengthObject(this.document);
        this.writeBody(objectWriter);
        objectWriter.writeEntry("/Length", this.lengthObject.getReference());
        StreamFilter filter = this.chooseFilter();
        if (filter != null)
        {
            filter.writeEntries(objectWriter);
        }

        objectWriter.endDictionary();
        objectWriter.writeLine("stream");
        OutputSink stream = objectWriter.getStream();
        // The encryptor wraps the raw output first and the filter wraps the encryptor. Data
        // written to the outer stream is therefore compressed before it is encrypted.
        ObjectEncryptor encryptor = this.getContentRef();
        if (encryptor != null)
        {
            stream = encryptor.wrapStream(stream);
        }

        if (filter != null)
        {
            stream = filter.wrapStream(stream);
        }

        // The length is recorded before writing, so the difference taken afterwards is the number
        // of bytes emitted for this stream body.
        long lengthPosition = stream.getLength();
        // A Flate stream reads the paged buffer directly instead of a copied byte array; in both
        // branches the buffer length is narrowed to int.
        if (TypeHelper.isInstanceOf(stream, FlateStream.class))
        {
            ((FlateStream) stream).writeFlate(this.buffer, 0, (int) this.buffer.getLength());
        }
        else
        {
            stream.write(this.buffer.toByteArray(), 0, (int) this.buffer.getLength());
        }

        long actualSize = stream.getLength() - lengthPosition;
        objectWriter.writeNewLine();
        objectWriter.writeRaw("endstream");
        objectWriter.endObject();
        // The Length object is written after endObject, so it becomes a separate indirect object
        // that follows the stream and carries the measured size.
        this.lengthObject.setValue((int) actualSize);
        this.lengthObject.write3(objectWriter);
    }

    /**
     * Returns null when the context's isCompressed reports true or when the buffer holds fewer
     * than 200 bytes. Otherwise the text-compression setting chooses the filter: 0 none, 1
     * RunLength, 2 LZW, 3 Flate, and any other value throws. For example, a 150-byte buffer is
     * never filtered, whatever the setting.
     */
    StreamFilter chooseFilter()
    {
        if (document.isCompressed())
        {
            return null;
        }
        if (this.buffer.getLength() < 200)
        {
            return null;
        }

        StreamFilter filter = null;
        switch (this.document.getSettings().getTextCompression())
        {
            case 0:
                filter = null;
                break;
            case 1:
                filter = new RunLengthFilter();
                break;
            case 2:
                filter = new LzwFilter();
                break;
            case 3:
                filter = new FlateFilter();
                break;
            default:
                throw new InvalidOperationException2("Unknown text compression filter type.");
        }

        if (filter != null)
        {
            filter.setFilterParams(this.encoder);
        }

        return filter;
    }
}
