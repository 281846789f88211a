package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.BooleanValueWriter;
import com.belvovio.viewer.internal.bitcodec.StyledEntity;
import com.belvovio.viewer.internal.bitcodec.CodeWriter;
import com.belvovio.viewer.internal.bitcodec.RawIntCodec;
import com.belvovio.viewer.internal.bitcodec.RawShortCodec;
import com.belvovio.viewer.internal.bitcodec.BitFlagCodec;
import com.belvovio.viewer.internal.bitcodec.BitDoubleCodec;
import com.belvovio.viewer.internal.bitcodec.Point2DCodec;
import com.belvovio.viewer.internal.bitcodec.Point3DCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultDoubleCodec;
import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.bitcodec.BitLongCodec;
import com.belvovio.viewer.internal.bitcodec.BitShortCodec;
import com.belvovio.viewer.internal.bitcodec.TextField;
import com.belvovio.viewer.internal.c.a.cd.g.bitcodec.AbstractRealField;
import com.belvovio.viewer.internal.c.a.cd.g.bitcodec.AbstractNullablePoint3DField;
import com.belvovio.viewer.internal.bitcodec.ByteCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.DoubleCodec;
import com.belvovio.viewer.internal.bitcodec.StringCodec;
import com.belvovio.viewer.internal.bitcodec.EncodedString;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.bitcodec.SimplePackedIntCodec;
import com.belvovio.viewer.internal.bitcodec.HammingNumberCodec;
import com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory.CadObjectFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * CAD binary stream writer base class
 */
public class CadDataWriter {
    /**
     * The stream is set before the BooleanValueWriter is built from this. The context stays null
     * until setContext is called, and alignStream, finishRecord and the entity writers read it.
     */
    public CadDataWriter(DrawingHeader document) {
        this.document = document;
        this.setStream(new BitBuffer());
        this.bitWriter = new BooleanValueWriter(this);
    }

    /**
     * the binary stream writer,
     */
    protected final AbstractDataWriter bitWriter;
    /**
     * the current context of the stream, used for string operations
     */
    private StringTable context; 
    /**
     * the current stream used to handle writes
     */
    private BitBuffer stream; 

    public final BitBuffer getStream() {
        return stream;
    }

    protected final void setStream(BitBuffer value) {
        stream = value;
    }

    public final StringTable getContext() {
        return context;
    }

    public final void setContext(StringTable value) {
        context = value;
    }
 
    protected DrawingHeader document; 

    public final DrawingHeader getDocument() {
        return document;
    }
 
    /**
     * the stream position after the last finished record
     */
    private long position; 

    private void setPosition(long value) {
        position = value;
    }

    /**
     * Set the stream used for the object writing
     *
     * @param stream given stream
     */
    public final void replaceStream(BitBuffer stream) {
        this.setStream(stream);
    }

    /**
     * Writes a single bit to the stream
     *
     * @param value the boolean value to save in the stream
     */
    public final void writeBitBoolean(boolean value) {
        this.getStream().writeBit(value);
    }

    /**
     * Writes a boolean as a bit short.
     */
    public final void writeBooleanBits(boolean value) {
        // Encodes true as 1 and false as 0 through the same codec as writeBitShort.
        new BitFlagCodec(this.getStream()).writeFlags((value) ? 1 : 0);
    }

    /**
     * Writes a short bit amount.
     *
     * @param value The value
     */
    public final void writeBitShort(short value) {
        // A codec is created per call and bound to the current stream, so replaceStream takes
        // effect on the next write.
        new BitFlagCodec(this.getStream()).writeFlags(value);
    }

    /**
     * Writes the binary file.
     *
     * @param binaryFile The binary file.
     */
    public final void writeBytes(byte[] binaryFile) {
        // Bytes go one at a time through ByteCodec rather than as a block; a null array throws.
        byte[] tempVar = binaryFile;
        for (byte b1 : tempVar) {
            this.writeByte(b1);
        }
    }

    /**
     * Writes the byte.
     *
     * @param value The value
     */
    public final void writeByte(byte value) {
        new ByteCodec(this.getStream()).writeByte(value);
    }

    /**
     * Writes a raw short bit amount.
     *
     * @param value The value
     */
    public final void writeRawShort(short value) {
        new DefaultShortCodec(this.getStream()).writeShortBit(value);
    }

    /**
     * Saves a modular short bit value to stream
     *
     * @param value the short value
     */
    public final void writeShortValue(short value) {
        new BitShortCodec(this.getStream()).writeShort(value);
    }

    /**
     * Saves a raw short value to stream
     *
     * @param value the value
     */
    public void writeSpecialShort(short value) {
        new RawShortCodec(getStream()).writeShort(value);
    }   

    /**
     * Writes a 2 dimensional point without routing for default z value.
     *
     * @param value The value that needs to be written.
     */
    public final void writeRawPoint2D(Cad2DPoint value) {
        // Unlike writePoint2D, this goes through Point2DCodec rather than two plain doubles.
        Point2DCodec.writePoint2D(value, this.getStream());
    }

    /**
     * Writes a 3 dimensional point without routing for default z value.
     *
     * @param value The value that needs to be written.
     */
    public final void writeRawPoint3D(Cad3DPoint value) {
        Point3DCodec.writePoint3D(value, this.getStream());
    }

    /**
     * Writes the bit long int.
     *
     * @param value The value
     */
    public void writeBitLongInt(int value) {
        // Same codec as writeBitLongLong; the int and long forms differ only in the overload
        // called.
        new RawIntCodec(this.getStream()).writeValue(value);
    }

    
    public void writeModularInt(int value) {
        // Uses BitIntCodec, so the encoding differs from writeBitLongInt.
        new BitIntCodec(this.getStream()).writeInt(value);
    }

    /**
     * Writes the bit long long.
     *
     * @param value The value
     */
    public void writeBitLongLong(long value) {
        new RawIntCodec(this.getStream()).writeValue(value);
    }

    /**
     * Writes a long value without routing.
     *
     * @param value The value
     */
    public void writeModularLong(long value) {
        new BitLongCodec(this.getStream()).writeLong(value);
    }

    /**
     * Writes the double value.
     */
    public final void writeDouble(double value) {
        new BitDoubleCodec(this.getStream()).writeDouble(value);
    }

    /**
     * Writes the double.
     *
     * @param def The default.
     */
    public final void writeRawDouble2D(double value, double def) {
        // def is handed to the codec as the default that value is encoded against.
        new DefaultDoubleCodec(getStream(), def).writeDoubleWithDefault(value);
    }

    /**
     * Writes the double.
     */
    public final void writeRawDouble(double value) {
        new DoubleCodec(this.getStream()).writeDouble(value);
    }

    /**
     * Writes a sequence of point2D.
     *
     * @param values The values.
     */
    public final void writePoint2D(Cad2DPoint values) {
        // Writes X then Y as plain doubles; order matters to the reader.
        DoubleCodec doubleCodec = new DoubleCodec(this.getStream());
        doubleCodec.writeDouble(values.getX());
        doubleCodec.writeDouble(values.getY());
    }

    /**
     * Writes a sequence of point3D.
     *
     * @param values The values.
     */
    public final void writePoint3D(Cad3DPoint values) {
        // Writes X, Y, then Z as plain doubles.
        DoubleCodec doubleCodec = new DoubleCodec(this.getStream());
        doubleCodec.writeDouble(values.getX());
        doubleCodec.writeDouble(values.getY());
        doubleCodec.writeDouble(values.getZ());
    }

    /**
     * Saves handle-string getWriter to stream, 0-xx bits
     *
     * @param codePage the code page of the string
     * @param value    the string to save
     */
    public void writeHandleString(CodePage codePage, String value) {
        // Always writes without Unicode.
        writeHandleStringFlag(codePage, value, false);
    }

    
    /**
     * Save handle-string getWriter to stream, 0-xx bits
     *
     * @param codePage    the code page of the string
     * @param value       the string to save
     * @param useUnicode  the value telling whether to USE UNICODE standard or not
     */
    public void writeHandleStringFlag(CodePage codePage, String value, boolean useUnicode) {
        // Unlike writeHandleReferenceFlag, this uses the non-short text form.
        new TextField(this.getStream()).writeTextWithCodePage(value, useUnicode, codePage);
    }

    /**
     * Saves a string in string getWriter to stream, 0-xx bits
     *
     * @param value the value to save
     */
    public void writeString(String value) {
        // Uses the writer's own document; writeStringWithDocument takes another one.
        new TextField(this.getStream(), this.document).writeWideText(value);
    }

    /**
     * Saves a string in string getWriter to stream, 0-xx bits
     *
     * @param value the value to save
     * @param doc   the document instance
     */
    public void writeStringWithDocument(String value, DrawingHeader doc) {
        new TextField(this.getStream(), doc).writeWideText(value);
    }

    /**
     * Writes a string to the stream.
     *
     * @param value The value
     */
    public final void writeUnicodeText(String value) {
        new StringCodec(this.getStream(), this.document).writeText(value);
    }

    /**
     * Writes the text padded with zero characters or cut to the given length
     *
     * @param value      The value
     * @param bitLength  The fixed length in characters
     */
    public final void writeFixedText(String value, int bitLength) {
        // Length is counted in Java chars. Shorter text is padded with U+0000 and longer text is
        // cut: "AB" with 4 gives "AB\0\0", "ABCDE" with 3 gives "ABC". A null value throws.
        int lgt = value.length();
        String text = value;
        if (lgt < bitLength) {
            for (int i = lgt; i < bitLength; i++) {
                text = Strings.concat(text, (char) 0);
            }
        } else {
            if (lgt > bitLength) {
                text = Strings.substring(text, 0, bitLength);
            }
        }

        new EncodedString(this.getStream(), text, this.document).writeText();
    }

    /**
     * Saves a handle-string reference getWriter to stream, 0-xx bits
     *
     * @param codePage the code page of the string
     * @param value    the string to save
     */
    public void writeHandleReference(CodePage codePage, String value) {
        // Always writes without Unicode.
        writeHandleReferenceFlag(codePage, value, false);
    }

    /**
     * Save a handle-string reference getWriter to stream, 0-xx bits
     *
     * @param codePage    the code page of the string
     * @param value       the string to save
     * @param useUnicode  the value telling whether to USE UNICODE standard or not
     */
    public void writeHandleReferenceFlag(CodePage codePage, String value, boolean useUnicode) {
        // Differs from writeHandleStringFlag only in using the short form of the code-page text.
        new TextField(this.getStream()).writeTextWithCodePageShort(value, useUnicode, codePage);
    }

    /**
     * Saves a string in string getWriter to stream, 0-xx bits
     *
     * @param value the value to save
     */
    public void writeText(String value) {
        writeTextFlag(value, false);
    }

    /**
     * Saves a string in string getWriter to stream, 0-xx bits
     *
     * @param value      the value to save
     * @param useUnicode the value telling whether to USE UNICODE standard or not
     */
    public void writeTextFlag(String value, boolean useUnicode) {
        new TextField(this.getStream()).writeUnicodeText(value, useUnicode);
    }

    /**
     * Saves the entity type to the stream
     *
     * @param handleType handle type
     */
    public final void writeEntityType(int handleType) {
        // A throwaway StyledEntity with no owner is built only to reuse its line-weight encoding;
        // it reads the current context.
        StyledEntity entity =
                CadBaseFactory.forDocument(this.document).createStyledEntity(null, 0L, this.getContext(), 0, this.document);
        entity.setWriter(this.getStream());
        // handleType is narrowed to short, so values outside the short range wrap.
        entity.writeLineWeight((short) handleType);
    }

    /**
     * Saves the entity name data to the stream
     *
     * @param colorIndex the color indexer of the entity
     * @param type       the type
     * @param style      the style of the entity
     */
    public final void writeEntityNameData(int colorIndex, String type, String style) {
        // Same throwaway entity as writeEntityType; color, line type and plot style must be set
        // before writeDefaults writes them.
        StyledEntity entity =
                CadBaseFactory.forDocument(this.document).createStyledEntity(null, 0L, this.getContext(), 0, this.document);
        entity.setWriter(this.getStream());
        entity.setColorIndex(colorIndex);
        entity.setLineType(type);
        entity.setPlotStyle(style);

        entity.writeDefaults();
    }

    /**
     * Saves a parameter to stream
     *
     * @param cadParameter the parameter to save
     */
    public void writeParameter(CadParameter cadParameter) {
        // Only CadStringParameter is accepted; any other parameter type throws ClassCastException.
        // Its value is parsed as base 16, so "1F" is written as 31, with tag 0.
        new PackedIntCodec(getStream()).writeNumberWithTag(0,
                HandleConverter.parse(((CadStringParameter) cadParameter).getValue(), 16));
    }

    /**
     * Saves a cad value to stream
     *
     * @param entity any cad value
     */
    public void writeCadValue(com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry entity) {
        // Unlike writeExtendedValue, this uses PackedIntCodec.
        new PackedIntCodec(getStream()).writeNumber(entity);
    }

    /**
     * Writes the bit double.
     *
     * @param value The bit double value.
     */
    public final void writeBitDouble(double value) {
        AbstractRealField field =
                CadBaseFactory.forDocument(this.document).createRealField(null, 0L);
        field.setWriter(this.getStream());
        field.writeReal(value);
    }

    /**
     * Writes a nullable special 3D point; nothing is written for null.
     *
     * @param point The point
     */
    public final void writeSpecialPoint3D(Cad3DPoint point) {
        // A null point writes nothing at all, not even a null marker.
        if (point == null) {
            return;
        }

        AbstractNullablePoint3DField field =
                CadBaseFactory.forDocument(this.document).createNullablePoint3D(null, 0L);
        field.setWriter(this.getStream());
        // Z is carried in the record's value field, not a separate Z field.
        DoubleRecord DoubleRecord = new DoubleRecord();
        DoubleRecord.setX(point.getX());
        DoubleRecord.setY(point.getY());
        DoubleRecord.setValue(point.getZ());
        field.writePoint3D(DoubleRecord);
    }

    /**
     * Writes an entity xdata
     *
     * @param data the entity xdata
     */
    public final void writeXData(CadXdataContainer data) {
        // The xdata writer is chosen by the document name.
        CadObjectFactory.forVersion(this.document.getName()).createXdata(
                this.getStream(), data, this.document).write();
    }

    /**
     * Writes the CAD value.
     */
    public void writeExtendedValue(com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry value) {
        // Uses SimplePackedIntCodec, unlike writeCadValue.
        new SimplePackedIntCodec(getStream()).writeNumber(value);
    }

    /**
     * Writes the optional integer.
     *
     * @param value     The value.
     * @param newValue  The new value.
     * @param condition if set to <c>true</c> [condition].
     */
    public final void writeOptionalInt(int value, int newValue, boolean condition) {
        CodeWriter writer = CadBaseFactory.forDocument(this.document).createCodeWriter(this.getStream());
        // When condition is true newValue goes out as an int; otherwise value goes out as a short
        // and newValue is ignored.
        if (condition) {
            writer.writeIntValue(newValue);
        } else {
            writer.writeShort(value);
        }
    }

    /**
     * Writes a pair of value integers.
     *
     * @param handle The handle.
     * @param first  The first.
     * @param second The second.
     * @param empty  Indicates either the Integer is empty.
     */

    public final void writeIntegerPair(int handle, Integer first, Integer second, boolean empty) {
        CadBaseFactory.forDocument(this.document).createCodeWriter(this.getStream()).writeExtended(handle, first, second, empty);
    }

    /**
     * Writes a handle number.
     *
     * @param value The handle value.
     */
    public final void writeHandle(long value) {
        // Both flags are false here; HandleMapWriter encodes keys with different flags, so the two
        // encodings are not interchangeable.
        new HammingNumberCodec(this.getStream(), false, false).writeNumber(value);
    }

    /**
     * Opportunity to handle data before writing
     */
    protected void beforeWrite() {
    }

    /**
     * Flushes the context writer into the stream unless it is already flushed
     */
    protected final void alignStream() {
        // Runs only for an unflushed context, so calling it twice appends the context bits once.
        if (!this.getContext().isFlushed()) {
            // Read before flush so the bit written reflects the state before flushing.
            boolean isPositioned = this.getContext().getWriter().isPositioned();
            this.getContext().flush();

            this.getContext().getWriter().writeBit(isPositioned);
            // The context bits, including the bit above, are appended after the main stream's
            // data.
            this.getStream().appendBuffer(getContext().getWriter().copyBits());
        }
    }

    /**
     * Finishes the current record, and sets stream position
     */
    protected void finishRecord() {
        // Alignment must come first so the position taken below covers the appended context bits.
        alignStream();
        // Stores one past the stream position after alignment.
        this.setPosition(this.getStream().getPosition() + 1);
    }

    /**
     * Writes the context of the cad document.
     */
    public void write() {
    }
}
