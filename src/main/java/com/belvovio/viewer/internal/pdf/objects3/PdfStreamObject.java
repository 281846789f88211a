/*
 * Collects PDF content in an in-memory byte buffer through a PdfContentWriter and later emits it
 * as a PDF stream object. The write* helpers forward to that writer, some adding a separating
 * space after the token. writeTo optionally filters the buffer, writes the dictionary with a
 * /Length entry and the body between the stream and endstream keywords, then empties the buffers.
 * The real byte count is known only after the body is written, so it is stored in a separate
 * IntValueObject that is written after the stream object.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.render.engine.pdf.platform.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.render.engine.pdf.platform.system.io.ByteSource;

// / Implements a stream
public class PdfStreamObject extends PdfObject {
    // / Stream
    private final ByteBuffer2 streamDictionary;

    // / Stream writer
    private final PdfContentWriter writer;
    /**
     * Created anew on each writeTo call and given the stream length only after the body has been
     * written.
     */
    private IntValueObject lengthObject;

    public PdfStreamObject(RenderContext2 renderContext) throws Exception {
        super(renderContext);
        this.streamDictionary = new ByteBuffer2();
        // The writer appends to the same buffer that writeTo later emits, so everything written
        // through it ends up in the stream body.
        this.writer = new PdfContentWriter(this.streamDictionary);
    }

    public ByteSource getStreamDictionary() {
        return streamDictionary;
    }

    public PdfContentWriter getWriter() {
        return writer;
    }

    public void writeString(String text) throws Exception {
        writer.writeString(text);
    }

    public void writeStringLine(String text) throws Exception {
        writer.writeStringLine(text);
    }

    public void writeLineFormatted(String format, String text) throws Exception {
        writer.writeLineFormatted(format, text);
    }

    public void writeLineFormattedTwo(String format, String text1, String text2) throws Exception {
        writer.writeLineFormattedTwo(format, text1, text2);
    }

    public void writeLine(String text) throws Exception {
        writer.writeLine(text);
    }

    public void writeFormattedSpaced(String format, String item) throws Exception {
        // The trailing space separates this token from whatever is written next.
        writer.writeFormatted(format, item);
        writer.writeSpace();
    }

    public void writeFormattedTwoSpaced(String format, String item1, String item2) throws Exception {
        writer.writeFormattedTwo(format, item1, item2);
        writer.writeSpace();
    }

    public void writeBytes(byte[] data, int offset, int size) throws Exception {
        writer.writeBytes(data, offset, size);
    }

    public void writeByte(byte data) throws Exception {
        writer.writeByte(data);
    }

    public void writePoint(PointF2 point) throws Exception {
        // Writes x and y with one space between and no trailing space, so the caller must separate
        // the next token itself.
        writer.writeFloat(point.getX());
        writer.writeSpace();
        writer.writeFloat(point.getY());
    }

    public void writeFloatArray(float[] values) throws Exception {
        writer.writeFloatArray(values);
    }

    public void writeTransform(Matrix2 matrix, String format) throws Exception {
        // Emits the matrix values and then the given operator text, each followed by a space.
        writer.writeTransformValues(matrix);
        writer.writeSpace();
        writer.writeString(format);
        writer.writeSpace();
    }

    /**
     * Empty hook, called while the dictionary is open and before /Length is written, so an
     * overriding class can add its own dictionary entries.
     */
    public void writeContent(PdfWriter writer) throws Exception {

    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        ByteBuffer2 stream = this.streamDictionary;
        StreamFilter streamFilter = this.createFilter();
        if (streamFilter != null) {
            // The filter's output replaces the body; the unfiltered bytes stay in streamDictionary
            // until the reset below.
            stream = streamFilter.filter(this.streamDictionary);
        }

        writer.beginObject(this);
        writer.beginDictionary();

        this.lengthObject = new IntValueObject(renderContext);
        writeContent(writer);

        // At this point the length object holds only its initial value; the byte count is set
        // after the body is written.
        writer.writeNameInt("/Length", this.lengthObject.getValue());

        if (streamFilter != null) {
            streamFilter.writeTo(writer);
        }

        writer.endDictionary();

        writer.writeStringLine("stream");

        StreamCompressor compressor = getCompressor();
        if (compressor != null) {
            compressor.newEncoder(stream);
        }

        // Whichever buffer was chosen, filtered or not, is copied into the output between the
        // stream and endstream keywords.
        stream.writeTo(writer.getStream());

        writer.writeNewLine();
        long length = stream.getLength();

        // Both buffers are emptied after writing, so a second writeTo call would emit an empty
        // body.
        this.streamDictionary.reset();
        stream.reset();
        stream = null;

        writer.writeString("endstream");

        writer.endObject();

        // The length is the byte count of the written body, narrowed to int, and its object is
        // written after endObject as a separate object.
        this.lengthObject.setValue((int) length);
        this.lengthObject.write(writer);
    }

    public StreamFilter createFilter() throws Exception {
        // Read-only contexts and bodies under 200 bytes are not filtered, e.g. a 150-byte buffer
        // is written as is.
        if (renderContext.isReadOnly()) {
            return null;
        } else if (this.streamDictionary.getLength() < 200) {
            return null;
        }

        // Setting 0 means no filter, 1 run-length, 2 LzwDecodeParams and 3 Flate; any other value
        // throws IllegalStateException.
        switch (renderContext.getDocument().getTextCompression()) {
            case 0:
                break;
            case 1:
                return new RunLengthFilter();
            case 2:
                return new LzwDecodeParams();
            case 3:
                return new FlateStreamFilter();
            default:
                throw new IllegalStateException("Unknown text compression filter type.");
        }
        return null;
    }
}
