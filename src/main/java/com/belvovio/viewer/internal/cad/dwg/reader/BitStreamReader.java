/*
 * Decodes DWG values from a BitArray2 one field at a time and keeps a bit cursor in bitPosition.
 * Each read method builds a fresh codec at the current position and lets it decode one value. It
 * then copies the codec's end position back, so calls must follow the order in which fields appear
 * in the stream, and each call moves past what it read. Several codecs come from the factory
 * chosen by the drawing header, so the header must be set before those reads. A string table and
 * an offset are carried between readShort calls, and readString updates the unicode flag as a side
 * result.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.bitcodec.BitDoubleCodec;
import com.belvovio.viewer.internal.bitcodec.BitFlagCodec;
import com.belvovio.viewer.internal.bitcodec.BitIntCodec;
import com.belvovio.viewer.internal.bitcodec.BitLongCodec;
import com.belvovio.viewer.internal.bitcodec.BitShortCodec;
import com.belvovio.viewer.internal.bitcodec.ByteCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultDoubleCodec;
import com.belvovio.viewer.internal.bitcodec.DefaultShortCodec;
import com.belvovio.viewer.internal.bitcodec.DoubleCodec;
import com.belvovio.viewer.internal.bitcodec.EncodedString;
import com.belvovio.viewer.internal.bitcodec.HammingNumberCodec;
import com.belvovio.viewer.internal.c.a.cd.core.codecs.LineWeightCodec;
import com.belvovio.viewer.internal.bitcodec.ModularShortCodec;
import com.belvovio.viewer.internal.bitcodec.NullablePoint3DCodec;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.bitcodec.Point2DCodec;
import com.belvovio.viewer.internal.bitcodec.Point3DCodec;
import com.belvovio.viewer.internal.bitcodec.RawIntCodec;
import com.belvovio.viewer.internal.bitcodec.RawShortCodec;
import com.belvovio.viewer.internal.bitcodec.RealField;
import com.belvovio.viewer.internal.bitcodec.SimplePackedIntCodec;
import com.belvovio.viewer.internal.bitcodec.StringCodec;
import com.belvovio.viewer.internal.bitcodec.TextField;
import com.belvovio.viewer.internal.c.a.cd.core.codecs.TypedRefCodec;
import com.belvovio.viewer.internal.bitcodec.XdataCodePageReader;
import com.belvovio.viewer.internal.bitcodec.XdataReader;
import com.belvovio.viewer.internal.c.a.cd.core.codepage.CodePage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.objects.DoublePair;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.util.MathUtils;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

/**
 * Reads DWG values from a bit stream and tracks the current bit position.
 */
public class BitStreamReader extends SectionHandler {

    /**
     * String table handed to the line-weight codec in readShort and readShortTracked, together
     * with _handlerOffset.
     */
    private StringTable _handler;

    /**
     * Bit index, not byte index, of the next field to decode; every read method starts here and
     * leaves it just past the value it read.
     */
    protected long bitPosition;

    public BitArray2 stream;
    /**
     * Built from the header only by the header-taking constructors; setName4 writes through it, so
     * with the no-argument constructor it stays null.
     */
    public CadDataWriter builder;

    private DrawingHeader header;
    /**
     * Offset into _handler; each readShort call passes it in and replaces it with the codec's
     * readCount result, so consecutive calls carry on from where the previous one stopped.
     */
    private int _handlerOffset;

    /**
     * Result of the most recent readString call only.
     */
    private boolean unicode;

    protected final StringTable getHandler() {
        return _handler;
    }

    protected final void setHandler(StringTable value) {
        _handler = value;
    }

    protected final int getHandlerOffset() {
        return _handlerOffset;
    }

    protected final void setHandlerOffset(int value) {
        _handlerOffset = value;
    }

    /**
     * Leaves stream and header unset; both must be supplied through the setters before any read.
     */
    public BitStreamReader() {
    }

    /**
     * Creates a new instance of BitStreamReader.
     */
    public BitStreamReader(DrawingHeader header) {
        this.header = header;
        builder = new CadDataWriter(header);
    }

    /**
     * Delegates to the header constructor for header and builder, then places the cursor at
     * objectPos within the given stream.
     */
    public BitStreamReader(long objectPos, BitArray2 stream, DrawingHeader header) {
        this(header);
        setBitPosition(objectPos);
        this.stream = stream;
        this.header = header;
        builder = new CadDataWriter(header);
    }

    /**
     * Gets bit position in the stream.
     */
    final public long getBitPosition() {
        return bitPosition;
    }

    final public void setBitPosition(long bitPos) {
        this.bitPosition = bitPos;
    }

    /**
     * Gets a DWG stream object.
     */
    final public BitArray2 getStream() {
        return stream;
    }

    final public void setStream(BitArray2 value) {
        stream = value;
    }

    /**
     * Gets the drawing header.
     */
    final public DrawingHeader getHeader() {
        return header;
    }

    /**
     * Sets the drawing header.
     */
    final public void setHeader(DrawingHeader value) {
        header = value;
    }

    final public boolean isUnicode() {
        return unicode;
    }

    final public void setUnicode(boolean value) {
        unicode = value;
    }

    /**
     * Reads through BitFlagCodec.readBits; the cursor moves by however many bits that codec
     * consumed.
     */
    final public byte readByte() {
        BitFlagCodec reader = new BitFlagCodec(this.stream, this.getBitPosition());
        byte result = reader.readBits();
        this.bitPosition = reader.getPosition();
        return result;
    }

    final public double readDouble() {
        BitDoubleCodec reader = new BitDoubleCodec(this.stream, this.getBitPosition());
        double result = reader.readDouble();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * Reads one bit and advances by exactly one: starting at 10 it returns bit 10 and leaves the
     * cursor at 11. The position is advanced before the lookup, so it moves even if getBit throws.
     */
    public boolean readBit() {
        long bit = this.bitPosition;
        this.bitPosition = bit + 1;
        boolean result = this.stream.getBit(bit);
        return result;
    }

    /**
     * Decodes with Point3DCodec into the caller's object; the codec's record carries Z in its
     * value field.
     */
    final public void readPoint3D(Cad3DPoint point3D) {
        Point3DCodec reader = new Point3DCodec(this.stream, this.getBitPosition());
        DoubleRecord point = reader.readPoint3D();
        this.bitPosition = reader.getPosition();

        point3D.setX(point.getX());
        point3D.setY(point.getY());
        point3D.setZ(point.getValue());
        // A Z whose magnitude exceeds the largest finite float, for example 1e39, is replaced by
        // 0; X and Y are not checked.
        if (MathUtils.abs(point3D.getZ()) > 3.4028234663852886E38) {
            point3D.setZ(0);
        }
    }

    /**
     * Same decoding as readPoint3D, but returns the codec's record itself and applies no limit to
     * Z.
     */
    final public DoubleRecord readVector3D() {
        Point3DCodec reader = new Point3DCodec(this.stream, this.bitPosition);
        DoubleRecord result = reader.readPoint3D();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * Reads two plain doubles, X then Y, with a single DoubleCodec, so the second read starts
     * where the first ended.
     */
    final protected DoublePair readRawPoint2D() {
        DoublePair result = new DoublePair();

        DoubleCodec reader = new DoubleCodec(this.stream, this.getBitPosition());
        result.setX(reader.readDouble());
        result.setY(reader.readDouble());
        this.bitPosition = reader.getPosition();

        return result;
    }

    final protected void readPoint2D(Cad2DPoint point) {
        DoubleCodec reader = new DoubleCodec(this.stream, this.getBitPosition());
        point.setX(reader.readDouble());
        point.setY(reader.readDouble());
        this.bitPosition = reader.getPosition();
    }

    /**
     * Reads three plain doubles in X, Y, Z order; Z goes into the record's value field, matching
     * what Point3DCodec returns.
     */
    final protected DoubleRecord readRawPoint3D() {
        DoubleRecord result = new DoubleRecord();

        DoubleCodec reader = new DoubleCodec(this.stream, this.getBitPosition());
        result.setX(reader.readDouble());
        result.setY(reader.readDouble());
        result.setValue(reader.readDouble());
        this.bitPosition = reader.getPosition();

        return result;
    }

    /**
     * Same reads as readRawPoint3D, but fills an existing point instead of returning a new record.
     */
    final protected void readPoint3DInto(Cad3DPoint point) {
        DoubleCodec reader = new DoubleCodec(this.stream, this.getBitPosition());
        point.setX(reader.readDouble());
        point.setY(reader.readDouble());
        point.setZ(reader.readDouble());
        this.bitPosition = reader.getPosition();
    }

    /**
     * Uses Point2DCodec rather than two plain doubles, so the bits consumed are whatever that
     * codec reads, not necessarily those readPoint2D would.
     */
    protected final void readPoint2DCompressed(Cad2DPoint point) {
        Point2DCodec reader = new Point2DCodec(this.stream, this.getBitPosition());
        DoublePair newPoint = reader.readPoint2D();
        point.setX(newPoint.getX());
        point.setY(newPoint.getY());
        this.bitPosition = reader.getPosition();
    }

    /**
     * def is handed to DefaultDoubleCodec, which decodes the value against that default; callers
     * pass the default that fits the field being read.
     */
    protected final double readBitDouble(double def) {
        DefaultDoubleCodec reader = new DefaultDoubleCodec(this.stream, this.getBitPosition(), def);
        double result = reader.readDoubleWithDefault();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * The codec comes from the header's factory; when it returns null the point keeps its previous
     * coordinates, though the cursor still advances.
     */
    protected final void readPoint3DFlagged(Cad3DPoint point) {
        NullablePoint3DCodec reader = CadBaseFactory.getInstance(this.getHeader()).createNullablePoint3DCodec(this.stream, this.getBitPosition());
        DoubleRecord point3D = reader.readPoint3D();
        this.bitPosition = reader.getPosition();

        if (point3D != null) {
            point.setX(point3D.getX());
            point.setY(point3D.getY());
            point.setZ(point3D.getValue());
        }
    }

    /**
     * Decodes through BitIntCodec; readInt below uses RawIntCodec for fields stored that way.
     */
    public int readBitLong() {
        BitIntCodec reader = new BitIntCodec(this.stream, this.getBitPosition());
        int result = reader.readInt();
        this.bitPosition = reader.getPosition();
        return result;
    }

    public int readInt() {
        RawIntCodec reader = new RawIntCodec(this.stream, this.getBitPosition());
        int result = reader.readValue();
        this.bitPosition = reader.getPosition();
        return result;
    }

    public long readBitLongLong() {
        BitLongCodec reader = new BitLongCodec(this.stream, this.getBitPosition());
        long result = reader.readLong();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * Reads with the header's line-weight codec using _handler and _handlerOffset, then stores the
     * codec's readCount as the new offset, so the bit cursor and the table offset both move on.
     */
    public short readShort() {
        LineWeightCodec reader = CadBaseFactory.getInstance(this.getHeader()).createLineWeightCodec(this.stream, this.getBitPosition(), this.getHandler(), this.getHandlerOffset(), this.getHeader());
        short result = reader.readLineWeight();
        this.bitPosition = reader.getPosition();
        this.setHandlerOffset(reader.readCount());
        return result;
    }

    /**
     * Performs the same read and state updates as readShort, but drops the decoded short and
     * returns the codec so the caller can query it.
     */
    public final LineWeightCodec readShortTracked() {
        LineWeightCodec reader = CadBaseFactory.getInstance(this.getHeader()).createLineWeightCodec(this.stream, this.getBitPosition(), this.getHandler(), this.getHandlerOffset(), this.getHeader());
        reader.readLineWeight();
        this.bitPosition = reader.getPosition();
        this.setHandlerOffset(reader.readCount());
        return reader;
    }

    /**
     * The codec is returned after readCount so the caller can take the decoded reference from it;
     * only the bit cursor is updated here.
     */
    public final TypedRefCodec readTypedRef() {
        TypedRefCodec reader = CadBaseFactory.getInstance(this.getHeader()).createTypedRefCodec(this.stream, this.getBitPosition());
        reader.readCount();
        this.bitPosition = reader.getPosition();
        return reader;
    }

    /**
     * Decodes through DefaultShortCodec.readShortBit; readBitShortRaw uses BitShortCodec for
     * fields stored that way.
     */
    public short readBitShort() {
        DefaultShortCodec reader = new DefaultShortCodec(this.stream, this.getBitPosition());
        short result = reader.readShortBit();
        this.bitPosition = reader.getPosition();
        return result;
    }

    protected final short readBitShortRaw() {
        BitShortCodec reader = new BitShortCodec(this.stream, this.getBitPosition());
        short result = reader.readShort();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * The real-number codec is chosen by the header's factory, so how the value is decoded follows
     * the header.
     */
    protected final double readBitDoubleFlagged() {
        RealField reader = CadBaseFactory.getInstance(this.getHeader()).createRealField(this.stream, this.getBitPosition());
        double result = reader.readReal();
        this.bitPosition = reader.getPosition();
        return result;
    }

    public final byte readByteCompact() {
        ByteCodec reader = new ByteCodec(this.stream, this.getBitPosition());
        byte result = reader.readByte();
        this.bitPosition = reader.getPosition();
        return result;
    }

    protected final double readRawDouble() {
        DoubleCodec reader = new DoubleCodec(this.stream, this.getBitPosition());
        double result = reader.readDouble();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * Reads with RawShortCodec from getStream(), which returns the same stream field the other
     * readers use.
     */
    protected short readHandleShort() {
        RawShortCodec reader = new RawShortCodec(this.getStream(), this.getBitPosition());
        short value = reader.readShort();
        this.bitPosition = reader.getPosition();
        return value;
    }

    /**
     * Decodes a packed number but returns the codec's IndexEntry rather than the number;
     * readObjectHandle does the same with SimplePackedIntCodec.
     */
    public IndexEntry readHandleRef() {
        PackedIntCodec reader = new PackedIntCodec(this.stream, this.getBitPosition());
        reader.readNumber();
        this.bitPosition = reader.getPosition();
        return reader.getHeader();
    }

    public IndexEntry readObjectHandle() {
        SimplePackedIntCodec reader = new SimplePackedIntCodec(this.stream, this.getBitPosition());
        reader.readNumber();
        this.bitPosition = reader.getPosition();
        return reader.getHeader();
    }

    /**
     * Decoding is done by ModularShortCodec even though the result is returned as an int.
     */
    protected final int readBitLongCount() {
        ModularShortCodec reader = new ModularShortCodec(this.stream, this.bitPosition);
        int result = reader.readValue();
        this.bitPosition = reader.getPosition();
        return result;
    }

    protected final long readModularLong() {
        HammingNumberCodec reader = new HammingNumberCodec(this.stream, this.bitPosition, false);
        long result = reader.readNumber();
        this.bitPosition = reader.getPosition();
        return result;
    }

    /**
     * Both encoding and head are passed to EncodedString; the member header is not used, so a
     * caller can decode with a different header.
     */
    protected final String readTextByIndex(DrawingHeader head, int encoding) {
        EncodedString reader = new EncodedString(this.stream, this.bitPosition, encoding, head);
        String str = reader.readText();
        this.bitPosition = reader.getPosition();
        return str;
    }

    protected final String readStringWithHeader(DrawingHeader head) {
        TextField reader = new TextField(this.stream, this.bitPosition, head);
        String str = reader.readText();
        this.bitPosition = reader.getPosition();
        return str;
    }

    /**
     * Decodes with the member header, then sets unicode: it is cleared first and set only when the
     * codec's getFlags value differs from the text length. For example, flags 4 with text "abcd"
     * leaves it false. Because it is reset on every call, it reflects only the latest string.
     */
    public String readString() {
        TextField reader = new TextField(this.stream, this.getBitPosition(), header);
        String text = reader.readText();

        this.setUnicode(false);

        if (reader.getFlags() != text.length()) {
            this.setUnicode(true);
        }

        this.bitPosition = reader.getPosition();

        return text;
    }

    /**
     * Writes name through builder; the stream and the bit cursor are untouched.
     */
    public void setName4(String name) {
        this.builder.writeString(name);
    }

    protected final String readTextRef(DrawingHeader head) {
        StringCodec reader = new StringCodec(this.stream, this.bitPosition, head);
        String str = reader.readText();
        this.bitPosition = reader.getPosition();
        return str;
    }

    /**
     * The xdata reader comes from the header's factory and fills xData in place.
     */
    protected final void readXData(CadXdataContainer xData) {
        CadBaseFactory factory = CadBaseFactory.getInstance(this.getHeader());
        XdataReader reader = factory.createXdataReader(this.stream, this.bitPosition, xData, this.header);
        reader.readXdata();
        this.bitPosition = reader.getPosition();
    }

    protected final void readXDataInto(CadXdataContainer extension, CodePage codePage) {
        CadBaseFactory factory = CadBaseFactory.getInstance(this.getHeader());
        XdataReader reader = factory.createXdataReader(this.stream, this.bitPosition, extension, this.header);
        // If the reader supports a code page, the supplied one is set before readXdata so it
        // applies to the decoding; otherwise reading goes ahead without it.
        XdataCodePageReader codePageReader = TypeHelper.tryCast(reader, XdataCodePageReader.class);
        if (codePageReader != null) {
            codePageReader.setCodePage(codePage);
        }

        reader.readXdata();
        this.bitPosition = reader.getPosition();
    }
}
