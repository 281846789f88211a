/*
 * Buffers PDF content for one stream object, then writes it out as a dictionary followed by a
 * stream body. Callers fill the buffer through the write helpers, all of which go through one
 * ContentWriter2. write then picks a filter, wraps the output in optional encryption and that
 * filter, and copies the buffer through them. Finally it emits the measured byte count as a
 * separate length object. Subclasses hook in through writeDictionary and createFilter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ContentStream extends PdfObject implements Disposable {
    private Stream2 buffer;
    /**
     * Wraps the buffer created in the constructor, so every helper below appends to that buffer.
     */
    protected final ContentWriter2 writer;
    private LengthObject lengthObject;

    public ContentStream(PdfContext context) {
        super(context);
        this.buffer = new DateTime();
        this.writer = new ContentWriter2(this.buffer);
    }

    public ContentStream(PdfContext context, long size) {
        super(context);
        this.buffer = StreamHelper.createStream(size, true);
        this.writer = new ContentWriter2(this.buffer);
    }

    Stream2 getBuffer() {
        return this.buffer;
    }

    ContentWriter2 getWriter() {
        return this.writer;
    }

    void writeString(String text) {
        this.writer.write(text);
    }

    public void writeOperator(String text) {
        this.writer.writeToken(text);
    }

    void writeOperatorPair(String operator, String operands) {
        this.writer.writeFormatLine(operator, operands);
    }

    void writeOperatorTriple(String operator, String operands1, String operands2) {
        this.writer.writeFormatLine(operator, operands1, operands2);
    }

    void writeRaw(String text) {
        this.writer.writeLine(text);
    }

    /**
     * Unlike writeOperatorPair, this ends with writeSeparator after writeFormat instead of going
     * through writeFormatLine.
     */
    void writeOperatorPairAndFlush(String operator, String operands) {
        this.writer.writeFormat(operator, operands);
        this.writer.writeSeparator();
    }

    void writeOperatorTripleAndFlush(String operator, String operands1, String operands2) {
        this.writer.writeFormat(operator, operands1, operands2);
        this.writer.writeSeparator();
    }

    void writeBytes(byte[] buffer, int offset, int count) {
        this.writer.write(buffer, offset, count);
    }

    void writeByte(byte data) {
        this.writer.write(data);
    }

    /**
     * Writes x and y with a separator between them and none after; the caller adds whatever
     * follows.
     */
    void writePoint(FloatPoint point) {
        this.writer.write(point.getX());
        this.writer.writeSeparator();
        this.writer.write(point.getY());
    }

    void writeFloats(float[] values) {
        this.writer.write(values);
    }

    /**
     * Writes the matrix values, then the operator, each followed by a separator, as TextWriter
     * does with "Tm".
     */
    void writeMatrixOperator(Matrix2 matrix, String operator) {
        this.writer.write(matrix);
        this.writer.writeSeparator();
        this.writer.write(operator);
        this.writer.writeSeparator();
    }

    void writeEscaped(String text) {
        this.writer.writeEscaped(text);
    }

    public void writeInt(int value) {
        this.writer.write(value);
    }

    /**
     * Empty hook. Subclasses add their own entries here, and these land before /Length and the
     * filter parameters.
     */
    void writeDictionary(PdfWriter2 writer) {
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        // /Length is written as a reference because the encoded size is only known after the copy
        // below. The length object is already set when writeDictionary runs.
        this.lengthObject = new LengthObject(this.context);
        writeDictionary(writer);
        writer.writeTextEntry("/Length", this.lengthObject.toReference());
        PdfFilter createFilter = createFilter();
        if (createFilter != null) {
            createFilter.writeParams(writer);
        }
        writer.endDictionary();
        writer.writeKeyword("stream");
        Stream2 outputStream = writer.getOutputStream();
        EncryptionKey referenceInfo = getReferenceInfo();
        // The filter wraps the encrypting stream, so data is encoded first and encrypted second.
        Stream2 encryptingStream = referenceInfo != null ? referenceInfo.createEncryptingStream(outputStream) : outputStream;
        Stream2 encode = createFilter != null ? createFilter.encode(encryptingStream) : encryptingStream;
        // Records the length before copying; subtracting it afterwards gives the bytes this stream
        // added. For example, 5000 before and 5320 after gives a /Length of 320.
        long length = encode.getLength();
        if (TypeHelper.isInstance(encode, FilterStream.class)) {
            // The buffer is rewound in both branches because the write helpers leave it positioned
            // at its end.
            this.buffer.setPosition(0L);
            ((FilterStream) encode).copyFrom(this.buffer);
        } else {
            this.buffer.setPosition(0L);
            StreamHelper.copy(this.buffer, encode);
        }
        long length2 = encode.getLength() - length;
        writer.closeStream();
        writer.writeName("endstream");
        writer.endObject();
        // The length object is written after endObject as its own object, resolving the reference
        // written into the dictionary.
        this.lengthObject.setValue((int) length2);
        this.lengthObject.write(writer);
        // Only the wrapper streams created above are disposed; the writer's own output stream
        // stays open.
        if (encode != writer.getOutputStream()) {
            encode.dispose();
        }
    }

    PdfFilter createFilter() {
        // Subset mode and buffers under 200 bytes skip compression. For example, a 150-byte buffer
        // is written unfiltered whatever the option says.
        if (this.context.isSubsetMode()) {
            return null;
        }
        if (this.buffer.getLength() < 200L) {
            return null;
        }
        // Option values 0 to 3 line up numerically with the CompressionFilter constants. 0 means
        // no filter, and any value outside 0 to 3 throws.
        int compressionType = this.context.getOptions().getCompressionType();
        switch (compressionType) {
            case 0:
                return null;
            case 1:
                return new RawFilter();
            case 2:
                return new LzwFilter();
            case 3:
                return new PredictorFilter();
            default:
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }

    protected LengthObject getLengthObject() {
        return this.lengthObject;
    }

    @Override
    public void dispose() {
        // The buffer is nulled so that a second dispose call does nothing.
        if (this.buffer != null) {
            this.buffer.dispose();
            this.buffer = null;
        }
    }
}
