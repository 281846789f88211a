package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.Encryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfstreams.CompressionFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfstreams.FlateFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfstreams.LengthObject;
import com.belvovio.viewer.internal.c.a.pd.internal.filters8.LzwFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfstreams.RleFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * The ContentStream class represents the PDF content stream object.
 */
public class ContentStream extends PdfObject {
    /**
     * Collects all content written through the helpers below until write copies it out.
     */
    private final MemoryStream2 buffer;
    private final PdfStreamWriter writer;
    private LengthObject lengthObject;

    /**
     * Initializes a new instance of the ContentStream class.
     *
     * @param context The context.
     */
    public ContentStream(PdfContext context) {
        super(context);

        this.buffer = new MemoryStream2();
        this.writer = new PdfStreamWriter(this.buffer);
    }

    /**
     * Gets the stream.
     */
    public Stream getStream() {
        return this.buffer;
    }

    public PdfStreamWriter getWriter() {
        return this.writer;
    }

    public void writeRaw(String text) {
        this.writer.writeRaw(text);
    }

    public void writeName(String name) {
        this.writer.writeName(name);
    }

    public void writeEntry(String name, String value) {
        this.writer.writeEntry(name, value);
    }

    public void writeOperands3(String formatString, String argument0, String argument1) {
        this.writer.writeOperands3(formatString, argument0, argument1);
    }

    /**
     * Writes the token for an operator.
     *
     * @param operator The operator name.
     */
    public void writeToken(String operator) {
        this.writer.writeToken(operator);
    }

    /**
     * Writes a named value to the stream followed by a space.
     *
     * @param name  The value name.
     * @param value The value to be written.
     */
    public void writeEntryLine(String name, String value) {
        // The trailing space keeps the value apart from the next token.
        this.writer.writeNameValue(name, value);
        this.writer.writeSpace();
    }

    /**
     * Writes the operator code followed by a space.
     *
     * @param formatString    The format string.
     * @param argument0Float1 The first argument.
     * @param argument1Float2 The second argument.
     */
    public void writeOperatorLine(String formatString, String argument0Float1, String argument1Float2) {
        this.writer.writeFormatted(formatString, argument0Float1, argument1Float2);
        this.writer.writeSpace();
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        this.writer.writeBytes(buffer, offset, count);
    }

    public void writeByte(byte value) {
        this.writer.writeByte(value);
    }

    /**
     * Writes the two coordinates only. The caller has to add the separator and operator that
     * follow.
     */
    public void writeFontOperator(PointF2 position) {
        this.writer.writeFloat(position.getX());
        this.writer.writeSpace();
        this.writer.writeFloat(position.getY());
    }

    public void writeFloats(float[] values) {
        this.writer.writeFloatArray(values);
    }

    /**
     * Writes a matrix.
     *
     * @param matrix   The matrix.
     * @param operator The matrix operator.
     */
    public void writeMatrixOperator(Matrix2 matrix, String operator) {
        // Writes the matrix values, then the operator, each followed by a space.
        this.writer.writeMatrix(matrix);
        this.writer.writeSpace();
        this.writer.writeRaw(operator);
        this.writer.writeSpace();
    }

    public void writeLiteral(String text) {
        this.writer.writeEscapedString(text);
    }

    public void writeInt(int value) {
        this.writer.writeShort(value);
    }

    /**
     * Subclasses add their own dictionary entries here, before /Length and the filter entries.
     */
    public void writeExtraDictionary(PdfWriter writer) {
    }

    /**
     * Writes the object to the writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(PdfWriter writer) {
        // The dictionary must be complete before "stream" is written, so /Length points to a
        // separate object whose value is known only after the copy.
        writer.beginObject(this);
        writer.beginDictionary();

        this.lengthObject = new LengthObject(this.document);

        this.writeExtraDictionary(writer);
        writer.writeNameValue("/Length", this.lengthObject.getValueString());

        CompressionFilter filter = this.createCompressionFilter();
        if (filter != null) {
            filter.writeDictionary(writer);
        }

        writer.endDictionary();
        writer.writeLine("stream");

        // Get stream used by writer.
        Stream outputStream = writer.getStream();
        // The filter wraps the encryption stream, so the data is compressed first and then
        // encrypted.
        Encryptor encryption = this.getEncryption();
        if (encryption != null) {
            outputStream = encryption.encrypt(outputStream);
        }

        if (filter != null) {
            outputStream = filter.createDecodeStream(outputStream);
        }

        // Copy remaining buffer data.
        long startPosition = outputStream.getLength();
        outputStream.write(this.buffer.getBuffer(), 0, (int) this.buffer.getLength());
        // The length is the growth of the outermost stream across the copy.
        long length = outputStream.getLength() - startPosition;

        writer.writeNewline();
        writer.writeRaw("endstream");
        writer.endObject();

        // The length object is written after this object has ended, because its value did not
        // exist earlier.
        this.lengthObject.setLength((int) length);
        this.lengthObject.write(writer);
    }

    /**
     * Creates the filter. Default implementation compresses the data if large enough.
     *
     * @return The filter.
     */
    public CompressionFilter createCompressionFilter() {
        // PDF/A output is never compressed. This check comes before the size and option checks.
        if (this.document.isPdfA()) {
            return null;
        }

        // If not large enough.
        int minimumLength = 200;
        // Buffers under 200 bytes stay uncompressed. For example, 199 bytes gives no filter and
        // 200 bytes may be compressed.
        if (this.buffer.getLength() < (minimumLength)) {
            return null;
        }

        // The filter choice comes from the document's text filter option.
        switch (this.document.getOptions().getTextFilterType()) {
            case FilterType.NONE:
                return null;
            case FilterType.RLE:
                return new RleFilter();
            case FilterType.LZW:
                return new LzwFilter();
            case FilterType.FLATE:
                return new FlateFilter();
            default:
                throw new InvalidOperationException2("Unknown text compression filter type.");
        }
    }

    protected LengthObject getLengthObject() {
        return lengthObject;
    }
}
