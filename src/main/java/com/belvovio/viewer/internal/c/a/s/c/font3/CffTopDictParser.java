/*
 * Consumes named operators one at a time: applyName looks the name up in a fixed list and
 * dispatches to a handler that pops its numeric operands from getCharStringContext(), converts
 * them and stores them in fields of the shared RenderState. Operands come off the last-pushed one
 * first, so handlers with several operands pop into reversed variables to keep the original order.
 * When emitOperators is set, six handlers also turn one operand into an int32 with an offset from
 * the EncodingRecord added. They write it to the internal BufferStream with one or two operator
 * bytes and raise the pending flag through setOpen. setStandardStrings must therefore be called
 * before any such operator arrives.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;

public class CffTopDictParser extends DelegatingSink implements WritableStream {
    /**
     * Collects every byte the emitting handlers write; it is created once per parser and handed
     * out by getStream, so output from successive operators accumulates in it.
     */
    private BufferStream outputStream;

    private ItemList<Integer> intStack;

    /**
     * Becomes true after any handler writes to outputStream; nothing in this class resets it, so
     * clearing it is left to whoever calls setOpen(false).
     */
    private boolean pendingWrite;

    /**
     * Fixed at construction; when false, the six emitting handlers only update state and
     * standardStrings is never read.
     */
    private boolean emitOperators;

    /**
     * Supplies the offsets added before writing (encodingId, platformId, nameId, offset, length,
     * languageId); it stays null until setStandardStrings is called, so an emitting handler run
     * before that fails on the field access.
     */
    private EncodingRecord standardStrings;

    /**
     * The caller's RenderState itself, not a copy; every handler writes its result straight into
     * it, so the caller reads the parsed values from its own object.
     */
    private RenderState state;

    /**
     * A name's position in this list is its case number in applyName, so inserting or reordering a
     * name shifts every later case and must be matched in the switch.
     */
    private static final StringIndexMap topDictKeys = new StringIndexMap("version", "Notice", "FullName", "FamilyName",
            "Weight", "FontBBox", "UniqueID", "XUID", "charset", "Encoding", "CharStrings", "Private", "Copyright",
            "isFixedPitch", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "PaintType", "CharstringType",
            "FontMatrix", "StrokeWidth", "SyntheticBase", "PostScript", "BaseFontName", "BaseFontBlend", "ROS",
            "CIDFontVersion", "CIDFontRevision", "CIDFontType", "CIDCount", "UIDBase", "FDArray", "FDSelect",
            "FontName");

    /**
     * Stores renderState by reference and starts with an empty output buffer, a false pending flag
     * and no EncodingRecord.
     */
    public CffTopDictParser(FontContext context, RenderState renderState, boolean emitOperators) {
        super(context);
        this.state = renderState;
        this.outputStream = new BufferStream();
        this.intStack = new ItemList<Integer>();
        this.emitOperators = emitOperators;
        initialize();
    }

    private void initialize() {
    }

    @Override
    public void applyName(String op) {
        // Any index outside 0 to 33, including the one returned for a name not in topDictKeys,
        // matches no case, so the operator is ignored and nothing is popped.
        switch (topDictKeys.indexOf(op)) {
            case 0://"version"
                readVersion();
                break;
            case 1://"Notice"
                readNotice();
                break;
            case 2://"FullName"
                readFullName();
                break;
            case 3://"FamilyName"
                readFamilyName();
                break;
            case 4://"Weight"
                readWeight();
                break;
            case 5://"FontBBox"
                readFontBBox();
                break;
            case 6://"UniqueID"
                readUniqueId();
                break;
            case 7://"XUID"
                readXuid();
                break;
            case 8://"charset"
                readCharset();
                break;
            case 9://"Encoding"
                readEncoding();
                break;
            case 10://"CharStrings"
                readCharStrings();
                break;
            case 11://"Private"
                readPrivate();
                break;
            case 12://"Copyright"
                readCopyright();
                break;
            case 13://"isFixedPitch"
                readIsFixedPitch();
                break;
            case 14://"ItalicAngle"
                readItalicAngle();
                break;
            case 15://"UnderlinePosition"
                readUnderlinePosition();
                break;
            case 16://"UnderlineThickness"
                readUnderlineThickness();
                break;
            case 17://"PaintType"
                readPaintType();
                break;
            case 18://"CharstringType"
                readCharstringType();
                break;
            case 19://"FontMatrix"
                readFontMatrix();
                break;
            case 20://"StrokeWidth"
                readStrokeWidth();
                break;
            case 21://"SyntheticBase"
                readSyntheticBase();
                break;
            case 22://"PostScript"
                readPostScript();
                break;
            case 23://"BaseFontName"
                readBaseFontName();
                break;
            case 24://"BaseFontBlend"
                readBaseFontBlend();
                break;
            case 25://"ROS"
                readRos();
                break;
            case 26://"CIDFontVersion"
                readCidFontVersion();
                break;
            case 27://"CIDFontRevision"
                readCidFontRevision();
                break;
            case 28://"CIDFontType"
                readCidFontType();
                break;
            case 29://"CIDCount"
                readCidCount();
                break;
            case 30://"UIDBase"
                readUidBase();
                break;
            case 31://"FDArray"
                readFdArray();
                break;
            case 32://"FDSelect"
                readFdSelect();
                break;
            case 33://"FontName"
                readFontName();
                break;
        }
    }

    /**
     * Pops one number, converts it with TypeUtil.toFixed using 14 as the second argument, and
     * stores it; the other single-operand handlers share this shape and differ in the target field
     * and in whether toFixed, toFixedSigned, toInt or doubleToBoolean converts the value.
     */
    public final void readVersion() {
        double i1 = getCharStringContext().readNumber();
        state.startIndex = TypeUtil.toFixed(i1, 14);
    }

    public final void readNotice() {
        double i1 = getCharStringContext().readNumber();
        state.endIndex = TypeUtil.toFixed(i1, 14);
    }

    public final void readFullName() {
        double i1 = getCharStringContext().readNumber();
        state.offsetY = TypeUtil.toFixed(i1, 14);
    }

    public final void readFamilyName() {
        double i1 = getCharStringContext().readNumber();
        state.posX = TypeUtil.toFixed(i1, 14);
    }

    public final void readWeight() {
        double i1 = getCharStringContext().readNumber();
        state.posY = TypeUtil.toFixed(i1, 14);
    }

    public final void readFontBBox() {
        // operands come off the stack last-first
        double i1 = getCharStringContext().readNumber();
        double i2 = getCharStringContext().readNumber();
        double i3 = getCharStringContext().readNumber();
        double i4 = getCharStringContext().readNumber();
        // The first-pushed operand, popped last into i4, becomes the first constructor argument,
        // so the rectangle receives the four values in their original order.
        state.bounds = new Rectangle2(i4, i3, i2, i1);
    }

    public final void readUniqueId() {
        double i1 = getCharStringContext().readNumber();
        state.lastTime = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readXuid() {
        // readCount gives how many numbers to take; a count of zero leaves an empty array and pops
        // nothing.
        state.dashes = new double[getCharStringContext().readCount()];
        // Filling from the last index down puts the last-popped, earliest-pushed value at index 0,
        // so the array keeps the operand order.
        for (int i1 = state.dashes.length - 1; i1 >= 0; i1--) {
            state.dashes[i1] = getCharStringContext().readNumber();
        }
    }

    public final void readCharset() {
        double i1 = getCharStringContext().readNumber();
        state.phase = TypeUtil.toFixedSigned(i1, 14);
        if (emitOperators) {
            // The signed form is stored in state.phase whether or not emitting; the emitted
            // operand is the toInt form plus encodingId, so a toInt result of 100 with encodingId
            // 20 writes the int32 encoding of 120, followed by byte 15.
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14) + getStandardStrings().encodingId);
            getStream().write(parameters, 0, parameters.length);
            getStream().writeByte((byte) 15);
            // Marks the stream as holding new output, so a consumer checking isOpen knows there is
            // something to read.
            setOpen(true);
        }
    }

    public final void readEncoding() {
        double i1 = getCharStringContext().readNumber();
        state.dashOffset = TypeUtil.toFixedSigned(i1, 14);
        if (emitOperators) {
            // Same steps as readCharset, but platformId supplies the offset and the operator byte
            // is 16.
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14) + getStandardStrings().platformId);
            getStream().write(parameters, 0, parameters.length);
            getStream().writeByte((byte) 16);
            setOpen(true);
        }
    }

    public final void readCharStrings() {
        double i1 = getCharStringContext().readNumber();
        state.lastX = TypeUtil.toFixedSigned(i1, 14);
        if (emitOperators) {
            // Same pattern as readCharset: the offset comes from nameId and the operator byte is
            // 17.
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14) + getStandardStrings().nameId);
            getStream().write(parameters, 0, parameters.length);
            getStream().writeByte((byte) 17);
            setOpen(true);
        }
    }

    public final void readPrivate() {
        // i2 is popped first, so it is the later of the two operands. i1 is emitted unchanged and
        // i2 with the offset added.
        double i2 = getCharStringContext().readNumber();
        double i1 = getCharStringContext().readNumber();
        state.lastY = TypeUtil.toFixedSigned(i1, 14);
        // The mask keeps only the low 32 bits as a non-negative long, so a conversion result of -1
        // is stored as 4294967295.
        state.prevX = TypeUtil.toFixed(i2, 14) & 0xffffffffL;
        if (emitOperators) {
            byte[] size = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14));
            getStream().write(size, 0, size.length);
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i2, 14) + getStandardStrings().offset);
            getStream().write(parameters, 0, parameters.length);
            getStream().writeByte((byte) 18);
            setOpen(true);
        }
    }

    public final void readCopyright() {
        double i1 = getCharStringContext().readNumber();
        // readSyntheticBase writes the same offsetX field, so whichever of the two operators comes
        // later decides the value.
        state.offsetX = TypeUtil.toFixed(i1, 14);
    }

    public final void readIsFixedPitch() {
        double i1 = getCharStringContext().readNumber();
        state.enabled = ObjectConverter.doubleToBoolean(i1);
    }

    public final void readItalicAngle() {
        double i1 = getCharStringContext().readNumber();
        state.clipMask = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readUnderlinePosition() {
        double i1 = getCharStringContext().readNumber();
        state.minValue = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readUnderlineThickness() {
        double i1 = getCharStringContext().readNumber();
        state.underlineThickness = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readPaintType() {
        double i1 = getCharStringContext().readNumber();
        // Uses TypeUtil.toInt, the same conversion the emitting handlers apply before adding an
        // offset, rather than a fixed-point form.
        state.index = TypeUtil.toInt(i1, 14);
    }

    public final void readCharstringType() {
        double i1 = getCharStringContext().readNumber();
        state.depth = TypeUtil.toInt(i1, 14);
    }

    public final void readFontMatrix() {
        double i6 = getCharStringContext().readNumber();
        double i5 = getCharStringContext().readNumber();
        double i4 = getCharStringContext().readNumber();
        double i3 = getCharStringContext().readNumber();
        double i2 = getCharStringContext().readNumber();
        double i1 = getCharStringContext().readNumber();
        // After six pops, i1 holds the first-pushed operand, so the array passed to AffineMatrix
        // is in the original operand order.
        state.fontMatrix = new AffineMatrix(new double[]{i1, i2, i3, i4, i5, i6});
    }

    public final void readStrokeWidth() {
        double i1 = getCharStringContext().readNumber();
        state.seed = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readSyntheticBase() {
        double i1 = getCharStringContext().readNumber();
        state.offsetX = TypeUtil.toFixed(i1, 14);
    }

    public final void readPostScript() {
        double i1 = getCharStringContext().readNumber();
        state.ctrlY1 = TypeUtil.toFixed(i1, 14);
    }

    public final void readBaseFontName() {
        double i1 = getCharStringContext().readNumber();
        state.ctrlX1 = TypeUtil.toFixed(i1, 14);
    }

    public final void readBaseFontBlend() {

    }

    public final void readRos() {
        double i3 = getCharStringContext().readNumber();
        double i2 = getCharStringContext().readNumber();
        double i1 = getCharStringContext().readNumber();
        state.ctrlX2 = TypeUtil.toFixed(i1, 14);
        state.ctrlY2 = TypeUtil.toFixed(i2, 14);
        // Only the third, last-pushed operand is masked to its low 32 bits, as prevX is in
        // readPrivate.
        state.startX = TypeUtil.toFixed(i3, 14) & 0xffffffffL;
        // Set only here in this class and only to true; a parser never clears it.
        state.hasRos = true;
    }

    public final void readCidFontVersion() {
        double i1 = getCharStringContext().readNumber();
        state.startY = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readCidFontRevision() {
        double i1 = getCharStringContext().readNumber();
        state.endX = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readCidFontType() {
        double i1 = getCharStringContext().readNumber();
        state.endY = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readCidCount() {
        double i1 = getCharStringContext().readNumber();
        state.defaultWidth = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readUidBase() {
        double i1 = getCharStringContext().readNumber();
        state.lastMoveX = TypeUtil.toFixedSigned(i1, 14);
    }

    public final void readFdArray() {
        double i1 = getCharStringContext().readNumber();
        state.lastMoveY = TypeUtil.toFixedSigned(i1, 14);
        if (emitOperators) {
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14) + getStandardStrings().length);
            getStream().write(parameters, 0, parameters.length);
            // This handler and readFdSelect end with two operator bytes, 12 then 36 here and 12
            // then 37 there, where the other emitting handlers write one.
            getStream().writeByte((byte) 12);
            getStream().writeByte((byte) 36);
            setOpen(true);
        }
    }

    public final void readFdSelect() {
        double i1 = getCharStringContext().readNumber();
        state.lastEvent = TypeUtil.toFixedSigned(i1, 14);
        if (emitOperators) {
            byte[] parameters = CharStringReader2.encodeInt32(TypeUtil.toInt(i1, 14) + getStandardStrings().languageId);
            getStream().write(parameters, 0, parameters.length);
            getStream().writeByte((byte) 12);
            getStream().writeByte((byte) 37);
            setOpen(true);
        }
    }

    public final void readFontName() {
        double i1 = getCharStringContext().readNumber();
        state.counter = TypeUtil.toFixed(i1, 14);
    }

    @Override
    public final BufferStream getStream() {
        // Returns the same buffer on every call; callers see all bytes written so far, since
        // nothing in this class clears it.
        return outputStream;
    }

    @Override
    public final boolean isOpen() {
        // True once any emitting handler has written, until setOpen(false) is called.
        return pendingWrite;
    }

    @Override
    public final void setOpen(boolean pendingWrite) {
        this.pendingWrite = pendingWrite;
    }

    public final EncodingRecord getStandardStrings() {
        return standardStrings;
    }

    /**
     * Must be given a non-null record before parsing whenever emitOperators is true.
     */
    public final void setStandardStrings(EncodingRecord standardStrings) {
        this.standardStrings = standardStrings;
    }
}
