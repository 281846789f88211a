/*
 * Encodes CGM commands into their binary form and streams them to an output sink, one command at a
 * time. writeCommand has the command write its own parameters back through the IBinaryWriter
 * methods. Those methods append big-endian bytes or packed bits to a shared in-memory buffer,
 * using the precisions and modes they read from the CgmFile on every call. Once the parameters are
 * complete, the header words go straight to the output and any long-form partition words are
 * inserted into the buffer. The buffer is then padded to an even length, flushed and cleared.
 * Structured data records and embedded commands are built in a separate buffer or writer and
 * appended to the current buffer, and notes passed to unsupported are collected as messages.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.export;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.Message;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.StructuredDataRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.VC;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.ViewportPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.ColourSelectionMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Precision;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.VdcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.Severity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.SpecificationMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.imp.DefaultBinaryReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.ascii.AsciiByteList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.helpers.DoubleMath;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;

import java.awt.Color;
import java.io.InputStream;
import java.util.Iterator;

public class DefaultBinaryWriter implements IBinaryWriter, Disposable {
    /**
     * Notes collected by unsupported; exposed read-only through getMessages and never cleared by
     * this class.
     */
    private final ItemList<Message> messages = new ItemList<Message>();
    /**
     * Source of every precision, colour and VDC setting, read again on each write, so changes made
     * to it between commands affect the following commands.
     */
    private final CgmFile file;

    /**
     * Receives header words directly and the parameter buffer after each command; set to null by
     * dispose(true).
     */
    private OutputSink output;
    /**
     * Parameter bytes of the command being written; writeSDR swaps it out temporarily, and
     * writeCommand empties it after each flush.
     */
    private AsciiByteList buffer = new AsciiByteList();
    /**
     * Command whose parameters are being written, used by unsupported to tag messages; null
     * outside writeCommand.
     */
    private Command currentCommand;
    /**
     * Bits already used in the last buffer byte by packBits; 0 means the next packed value starts
     * a fresh byte, and every byte-aligned integer write resets it.
     */
    private int bitOffset = 0;


    public ChunkIterable<Message> getMessages() {
        return messages;
    }

    /**
     * Wraps the given stream with OutputSink.wrap and delegates to the sink constructor.
     */
    public DefaultBinaryWriter(InputStream destination, CgmFile file) {
        this(OutputSink.wrap(destination), file);
    }

    /**
     * Used directly by writeEmbeddedCommand to write into an in-memory stream.
     */
    DefaultBinaryWriter(OutputSink output, CgmFile file) {
        this.output = output;
        this.file = file;
    }

    /**
     * Makes dispose(boolean) run its body only once.
     */
    private boolean disposed;

    @Override
    public final void dispose() {
        dispose(true);
        Sink.consume(this);
    }

    /**
     * With disposing true, drops the output reference; any later writeCommand then reaches
     * writeHeaderShort with a null output and throws NullPointerException.
     */
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }

        if (disposing) {
            output = null;
        }
        disposed = true;
    }

    /**
     * Strings are length-prefixed through writeLength, so "AB" becomes 0x02 followed by the two
     * character bytes.
     */
    @Override
    public final void writeString(String value) {
        if (value.length() > 0) {
            writeLength(value.length());
            buffer.addAsciiBytes(value);
        } else {
            // An empty string is encoded as a single zero length byte with no data following it.
            buffer.addItem((byte) 0);
        }
    }

    /**
     * Lengths below 255 take one byte. Longer ones start with a 255 marker byte followed by 16-bit
     * words, so 300 becomes 0xFF 0x01 0x2C.
     */
    private void writeLength(int length) {
        if (length >= 255) {
            writeUInt8(255);
            while (length > 0) {
                if (length > 32767) {
                    writeUInt16(32767);
                    length -= 32767;
                    writeUInt16(65535);
                } else {
                    writeUInt16(length);
                    length = 0;
                }
            }
        } else {
            writeUInt8(length);
        }
    }

    /**
     * Fixed strings use the same length-prefixed encoding as ordinary strings.
     */
    @Override
    public final void writeFixedString(String value) {
        writeString(value);
    }

    @Override
    public final void writeInt(int value) {
        writeIntWithPrecision(value, file.getIntegerPrecision());
    }

    /**
     * Enumerations are always 16 bits wide, whatever the file's integer precision.
     */
    @Override
    public final void writeEnum(int value) {
        writeInt16(value);
    }

    /**
     * Encoded as enumeration value 1 or 0, so it takes two bytes.
     */
    @Override
    public final void writeBool(boolean value) {
        writeEnum(value ? 1 : 0);
    }

    @Override
    public final void writeIndex(int value) {
        writeIntWithPrecision(value, file.getIndexPrecision());
    }

    @Override
    public final void writeName(int value) {
        writeIntWithPrecision(value, file.getNamePrecision());
    }

    @Override
    public final void writeByte(byte value) {
        this.buffer.addItem(value);
    }

    @Override
    public final void writeColor(CgmColor value) {
        // Passing -1 makes writeColorIndex fall back to the file's colour index precision.
        writeColor(value, -1);
    }

    /**
     * In direct mode the colour components are written; in indexed mode only the index is written.
     * Any other selection mode writes nothing.
     */
    @Override
    public final void writeColor(CgmColor value, int colorIndexPrecision) {
        if (file.getColourSelectionMode() == ColourSelectionMode.Type.DIRECT) {
            writeDirectColorValue(value.getColor().copy());
        } else if (file.getColourSelectionMode() == ColourSelectionMode.Type.INDEXED) {
            writeColorIndex(value.getColorIndex(), colorIndexPrecision);
        }
    }

    @Override
    public final void writePoint(CgmPoint value) {
        writeVdc(value.getX());
        writeVdc(value.getY());
    }

    /**
     * Real precision selects one of four encodings: fixed-point 32 or 64 bits, or IEEE float 32 or
     * 64 bits. Any other precision throws NotSupportedException2.
     */
    @Override
    public final void writeReal(double value) {
        Precision precision = file.getRealPrecision();
        if (precision == Precision.Fixed_32) {
            writeFixedPoint32(value);
        } else if (precision == Precision.Fixed_64) {
            writeFixedPoint64(value);
        } else if (precision == Precision.Floating_32) {
            writeFloatingPoint32(value);
        } else if (precision == Precision.Floating_64) {
            writeFloatingPoint64(value);
        } else {
            throw new NotSupportedException2(String.format("unsupported RealPrecision %s!", Command.formatName(precision.toString())));
        }
    }

    /**
     * Only a Floating_64 real precision gives 8 bytes; every other setting, including the
     * fixed-point ones, writes a 4-byte float.
     */
    @Override
    public final void writeFloatingPoint(double value) {
        if (file.getRealPrecision() == Precision.Floating_64) {
            writeFloatingPoint64(value);
        } else {
            writeFloatingPoint32(value);
        }
    }

    /**
     * Members are encoded into a fresh buffer so the total size is known. That block is then
     * appended to the original buffer behind a writeLength prefix. A nested record (type 1)
     * recurses and lands in the enclosing temporary buffer as its own length-prefixed block.
     */
    @Override
    public final void writeSDR(StructuredDataRecord sdr) {
        // The caller's buffer is held here and restored after the members are written.
        AsciiByteList orig = buffer;
        buffer = new AsciiByteList();
        int bytes = sdr.getMembers().size();
        {
            Iterator<StructuredDataRecord.Member> memberIterator = sdr.getMembers().iterator();
            try {
                while (memberIterator.hasNext()) {
                    StructuredDataRecord.Member member = memberIterator.next();
                    bytes += 2 + member.getData().size();
                }
            } finally {
                if (TypeHelper.isInstanceOf(memberIterator, Disposable.class)) {
                    Disposable disposable = (Disposable) memberIterator;
                    disposable.dispose();
                }
            }
        }

        {
            // Each member is written as its type (index precision), its count (integer precision),
            // and then its values in the encoding selected by the type.
            Iterator<StructuredDataRecord.Member> memberIterator = sdr.getMembers().iterator();
            try {
                while (memberIterator.hasNext()) {
                    StructuredDataRecord.Member member = memberIterator.next();

                    writeIndex(member.getType());
                    writeInt(member.getCount());

                    {
                        Iterator<Object> valueIterator = member.getData().iterator();
                        try {
                            while (valueIterator.hasNext()) {
                                Object value = valueIterator.next();

                                switch (member.getType()) {
                                    case 1:
                                        writeSDR((StructuredDataRecord) value);
                                        break;
                                    case 2:
                                        writeColorIndex(TypeHelper.unbox(value, int.class), file.getColourIndexPrecision());
                                        break;
                                    case 3:
                                        writeDirectColorValue(TypeHelper.unbox(value, ArgbColor.class).copy());
                                        break;
                                    case 4:
                                        writeName(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 5:
                                        writeEnum(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 6:
                                        writeInt(TypeHelper.unbox(value, int.class));
                                        break;
                                    // Type 7 values produce no bytes.
                                    case 7:
                                        break;
                                    case 8:
                                        writeInt8(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 9:
                                        writeInt16(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 10:
                                        writeInt32(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 11:
                                        writeIndex(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 12:
                                        writeReal(TypeHelper.unbox(value, double.class));
                                        break;
                                    case 13:
                                        writeString((String) value);
                                        break;
                                    case 14:
                                        writeFixedString((String) value);
                                        break;
                                    case 15:
                                        writeDeviceViewportValue((VC) value);
                                        break;
                                    case 16:
                                        writeVdc(TypeHelper.unbox(value, double.class));
                                        break;
                                    case 17:
                                        writeDirectColorValue(TypeHelper.unbox(value, ArgbColor.class).copy());
                                        break;
                                    case 18:
                                        writeUInt8(TypeHelper.unbox(value, int.class));
                                        break;
                                    case 19:
                                        writeUInt32(TypeHelper.unbox(value, int.class));
                                        break;
                                    // Raw bytes are appended unchanged, without a length prefix
                                    // and without resetting bitOffset.
                                    case 20:
                                        byte[] bitStream = TypeHelper.cast(value, byte[].class);
                                        buffer.addRange(ArrayUtils2.asIterable(ArrayUtils2.box(bitStream)));
                                        break;
                                    case 21:
                                        // Colour lists are not encoded; any record that contains
                                        // one aborts with NotImplementedException2.
                                        throw new NotImplementedException2("Write SDR color list");
                                    case 22:
                                        writeUInt16(TypeHelper.unbox(value, int.class));
                                        break;
                                    default:
                                        throw new NotSupportedException2(String.format("Data type %s is not supported by WriteSDR", Command.enumToString(StructuredDataRecord.StructuredDataType.class, member.getType())));
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(valueIterator, Disposable.class)) {
                                Disposable disposable = (Disposable) valueIterator;
                                disposable.dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(memberIterator, Disposable.class)) {
                    Disposable disposable = (Disposable) memberIterator;
                    disposable.dispose();
                }
            }
        }

        // Restores the caller's buffer first, so the length prefix and the record bytes land in it
        // rather than in the temporary buffer.
        AsciiByteList sdrBuffer = buffer;
        buffer = orig;
        writeLength(sdrBuffer.size());
        buffer.addRange(sdrBuffer);
    }

    /**
     * Aligns the buffer to a 16-bit boundary and closes any partly packed byte so the next bit
     * value starts a fresh byte.
     */
    @Override
    public final void fillToWord() {
        // An even size with pending bits means the last byte was started by packBits; only the bit
        // position is reset, and the unused low bits stay zero.
        if (buffer.size() % 2 == 0 && bitOffset > 0) {
            bitOffset = 0;
        } else if (buffer.size() % 2 == 1) {
            buffer.addItem((byte) 0); // 8 bit of trash
            bitOffset = 0;
        }
    }

    @Override
    public final void writeViewportPoint(ViewportPoint value) {
        // A viewport point is written as its two device viewport values, first point then second,
        // each in the file's device viewport mode.
        writeDeviceViewportValue(value.getFirstPoint());
        writeDeviceViewportValue(value.getSecondPoint());
    }

    @Override
    public final void writeSizeSpecification(double size, SpecificationMode mode) {
        // Absolute sizes are written as VDC values; every other specification mode writes a real.
        if (mode == SpecificationMode.ABS) {
            writeVdc(size);
        } else {
            writeReal(size);
        }
    }

    /**
     * Writes one complete command to the output. The parameters must be written first, because the
     * header needs their byte count.
     */
    public final void writeCommand(Command value) {
        // The previous command is restored at the end, so a command written from inside another
        // command's writeAsBinary does not lose the outer context for unsupported.
        Command tempElem = currentCommand;
        currentCommand = value;

        // The command calls back into this writer's write methods, filling buffer with its
        // parameters.
        value.writeAsBinary(this);

        // Header words go straight to output, ahead of the buffered parameters. In the long form,
        // partition words are also inserted into the buffer here, before padding.
        writeHeader(value);

        // Padding comes after the header, so the length in the header counts the unpadded data; 5
        // bytes of data report 5 and are followed by one zero byte.
        if (buffer.size() % 2 == 1) // if dataSize is odd number write one byte of trash
        {
            buffer.addItem((byte) 0);
        }
        // Flushes the parameter bytes and empties the buffer so the next command starts from zero.
        buffer.writeTo(output);
        buffer.clear();
        currentCommand = tempElem;
    }

    /**
     * Records an Unsupported message tagged with the current command's class, id and text.
     */
    @Override
    public final void unsupported(String message) {
        if (currentCommand != null) {
            messages.add(new Message(Severity.Unsupported, currentCommand.getElementClass(), currentCommand.getElementId(), message, currentCommand.toString()));
        } else {
            // Outside any command, the message uses the first ClassCode constant, element id 0 and
            // empty command text.
            messages.add(new Message(Severity.Unsupported, ClassCode.values()[0], 0, message, ""));
        }
    }

    /**
     * The embedded command is fully encoded, header included, by a separate writer into an
     * in-memory stream. Those bytes are then appended as parameter data of the current command.
     */
    @Override
    public final void writeEmbeddedCommand(Command embedded) {
        ByteStream s = new ByteStream();
        try {
            // The embedded writer shares the same CgmFile, so its precisions match the outer
            // command's.
            DefaultBinaryWriter embeddedWriter = new DefaultBinaryWriter(s, file);
            try {
                embeddedWriter.writeCommand(embedded);
            } finally {
                if (embeddedWriter != null) {
                    embeddedWriter.dispose();
                }
            }

            // The copy happens only after writeCommand has flushed the embedded writer's buffer
            // into the stream.
            buffer.addRange(ArrayUtils2.asIterable(ArrayUtils2.box(s.toArray())));
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    /**
     * Integers are written big-endian in 8, 16, 24 or 32 bits; any other precision throws
     * NotSupportedException2.
     */
    private void writeIntWithPrecision(int value, int valuePrecision) {
        if (valuePrecision == 8) {
            writeInt8(value);
        } else if (valuePrecision == 16) {
            writeInt16(value);
        } else if (valuePrecision == 24) {
            writeInt24(value);
        } else if (valuePrecision == 32) {
            writeInt32(value);
        } else {
            throw new NotSupportedException2(String.format("Precision of %d is not supported!", valuePrecision));
        }
    }

    /**
     * Keeps only the low 8 bits; like the other integer writers, it resets bitOffset so a later
     * packed value starts a new byte.
     */
    private void writeInt8(int value) {
        bitOffset = 0;
        buffer.addItem((byte) value);
    }

    /**
     * Most significant byte first, low 16 bits only: 0x1234 gives 0x12 0x34, and -2 gives 0xFF
     * 0xFE.
     */
    private void writeInt16(int value) {
        bitOffset = 0;
        buffer.addItem((byte) ((value >> 8) & 0xff));
        buffer.addItem((byte) (value & 0xff));
    }

    /**
     * Inserts the two bytes at pos and shifts all later bytes back by two; used for long-form
     * partition words inside the parameter data.
     */
    private void insertInt16At(int value, int pos) {
        bitOffset = 0;
        buffer.insertItem(pos, (byte) ((value >> 8) & 0xff));
        buffer.insertItem(pos + 1, (byte) (value & 0xff));
    }

    /**
     * Writes the low 24 bits, most significant byte first: 0x123456 gives 0x12 0x34 0x56.
     */
    private void writeInt24(int value) {
        bitOffset = 0;
        buffer.addItem((byte) ((value >> 16) & 0xff));
        buffer.addItem((byte) ((value >> 8) & 0xff));
        buffer.addItem((byte) (value & 0xff));
    }

    private void writeInt32(int value) {
        bitOffset = 0;
        buffer.addItem((byte) ((value >> 24) & 0xff));
        buffer.addItem((byte) ((value >> 16) & 0xff));
        buffer.addItem((byte) ((value >> 8) & 0xff));
        buffer.addItem((byte) (value & 0xff));
    }

    /**
     * Widths of 1, 2 and 4 bits are packed into shared bytes; widths of 8 to 32 bits are
     * byte-aligned. Any other width throws NotSupportedException2.
     */
    @Override
    public final void writeUInt(int value, int precision) {
        if (precision == 1) {
            writeUInt1Bit(value);
        } else if (precision == 2) {
            writeUInt2Bits(value);
        } else if (precision == 4) {
            writeUInt4Bits(value);
        } else if (precision == 8) {
            writeUInt8(value);
        } else if (precision == 16) {
            writeUInt16(value);
        } else if (precision == 24) {
            writeUInt24(value);
        } else if (precision == 32) {
            writeUInt32(value);
        } else {
            throw new NotSupportedException2(String.format("UInt Precision %d not supported!", precision));
        }
    }

    /**
     * The unsigned writers reuse the signed ones, because only the low bits are kept and the bit
     * patterns are identical.
     */
    private void writeUInt32(int integer) {
        writeInt32(integer);
    }

    private void writeUInt24(int integer) {
        writeInt24(integer);
    }

    private void writeUInt16(int integer) {
        writeInt16(integer);
    }

    private void writeUInt8(int integer) {
        writeInt8(integer);
    }

    private void writeUInt4Bits(int integer) {
        packBits(integer, 4);
    }

    private void writeUInt2Bits(int integer) {
        packBits(integer, 2);
    }

    private void writeUInt1Bit(int integer) {
        packBits(integer, 1);
    }

    // Packs a value of the given bit width into the last byte of the buffer, starting a new byte when needed.
    private void packBits(int value, int precision) {
        // A new zero byte is needed when nothing is buffered or when the last byte is already
        // complete or byte-aligned.
        if (buffer.size() == 0 || bitOffset == 0) {
            buffer.addItem((byte) 0);
            bitOffset = 0;
        }
        // Values fill each byte from the most significant bit downwards. The shift places this
        // value just below the bits already used.
        int tempShift = 8 - precision;
        byte tempByte = buffer.get_Item(buffer.size() - 1);

        // Two 4-bit values 0xA then 0x5 give 0xA0 with offset 4, then OR 0x05 gives 0xA5 with
        // offset 8, which becomes 0.
        int valueInt = value << (tempShift - bitOffset);
        byte valueByte = (byte) valueInt;
        int orOfInts = tempByte | valueByte;
        byte orOfBytes = (byte) orOfInts;
        buffer.set_Item(buffer.size() - 1, orOfBytes);
        bitOffset += precision;
        // A full byte resets the offset, so the next packed value appends a new byte.
        if (bitOffset % 8 == 0) {
            bitOffset = 0;
        }

    }

    /**
     * Bit 0 is the least significant bit. For example, setBit(0x01, 3) returns 0x09, and numbers
     * outside 0 to 7 throw InvalidOperationException2.
     */
    public static byte setBit(byte bite, int bitNumber) {
        if (((bitNumber < 8 && bitNumber > -1)
                )
                ) {
            bite = (byte) (bite | (byte) (1 << bitNumber));
        } else {
            throw new InvalidOperationException2(String.format("The value for (bitNumber) '%d' was not is the valid range! (BitNumber = (min)0 - (max)7))", bitNumber));
        }
        return bite;
    }

    /**
     * Returns the masked bit rather than a flag: 1 << bitNumber when set, otherwise 0. For
     * example, byte 0x05 with bit 2 gives 4.
     */
    public static int checkBitSet(byte bite, int bitNumber) {
        if (((bitNumber < 8 && bitNumber > -1)
                )
                ) {
            return bite & 1 << bitNumber;
        } else {
            throw new InvalidOperationException2(String.format("The value for (bitNumber) '%d' was not is the valid range!  (BitNumber = (min)0 - (max)7)", bitNumber));
        }
    }

    /**
     * Writes the command header straight to output. The top bits hold the class ordinal, bits 5 to
     * 11 hold the element id, and the low 5 bits hold the data length, or 31 to mark the long
     * form.
     */
    public final void writeHeader(Command value) {
        // A class ordinal of 4 shifted by 12 gives 0x4000, and element id 3 shifted by 5 gives
        // 0x0060.
        int classId = (int) ((int) value.getElementClass().ordinal() << 12);
        int elementId = (int) (value.getElementId() << 5);

        // Lengths of 31 bytes or more cannot fit in 5 bits. The value 31 is written as a marker,
        // and the real length follows in the next word.
        boolean longed = buffer.size() >= 31;
        int dataSize = (int) (longed ? 31 : buffer.size());

        int header = classId | elementId | dataSize;

        writeHeaderShort(header);
        if (longed) {
            int size = buffer.size();

            int pos = 0;

            // long form: data beyond the first partition is split into partitions with inserted length words
            if (size > 32032) {
                // 64800 is 0x8000 + 32032: the first partition holds 32032 bytes, and the top bit
                // says more partitions follow.
                writeHeaderShort(64800);
                size -= 32032;
                pos += 32032;
                // Each middle partition gets a word of 64768, which is 0x8000 + 32000, inserted in
                // front of its 32000 data bytes.
                while (size > 32000) {
                    insertInt16At(64768, pos);
                    size -= 32000;
                    // The step is 32002 because the word just inserted shifted the rest of the
                    // data by two bytes.
                    pos += 32002;
                }

                // The last partition's word has no continuation bit. With 70000 bytes, the first
                // word covers 32032, a word is inserted at 32032 for 32000 more, and 5968 is
                // inserted at 64034.
                insertInt16At(size, pos);
            } else {
                // Up to 32032 bytes, one length word without the continuation bit follows the
                // header.
                writeHeaderShort(size);
            }
        }
    }

    /**
     * Header words bypass the buffer and go big-endian straight to output.
     */
    private void writeHeaderShort(int value) {
        output.writeByte((byte) ((value >> 8) & 0xFF));
        output.writeByte((byte) (value & 0xFF));
    }

    @Override
    public final void writeDirectColor(Color value) {
        writeDirectColorValue(ArgbColor.fromAwtColor(value));
    }

    /**
     * Only colour model 1 is encoded: three components scaled to the colour value extent, each
     * written with the file's colour precision. Models 2 to 5 throw NotImplementedException2, and
     * any other model writes nothing.
     */
    @Override
    public final void writeDirectColorValue(ArgbColor argb) {
        int colorPrecision = file.getColourPrecision();
        int colorModel = file.getColourModel();

        if (colorModel == 1) {
            // Masking with 0xFF turns the signed byte components into 0 to 255.
            int[] rgb = scaleColourValues(argb.getRed() & 0xFF, argb.getGreen() & 0xFF, argb.getBlue() & 0xFF);
            writeUInt(rgb[0], colorPrecision);
            writeUInt(rgb[1], colorPrecision);
            writeUInt(rgb[2], colorPrecision);
        }

        if (colorModel == 2) {
            throw new NotImplementedException2("WriteDirectColor CIELAB");
        }

        if (colorModel == 3) {
            throw new NotImplementedException2("WriteDirectColor CIELUV");
        }

        if (colorModel == 4) {
            throw new NotImplementedException2("WriteDirectColor CMYK");
        }

        if (colorModel == 5) {
            throw new NotImplementedException2("WriteDirectColor RGB_RELATED");
        }
    }

    @Override
    public final void writeColorIndex(int index) {
        writeColorIndex(index, file.getColourIndexPrecision());
    }

    /**
     * Index widths follow writeUInt, so a 4-bit precision packs the index into a shared byte.
     */
    @Override
    public final void writeColorIndex(int index, int precision) {
        // Zero or negative precision, such as the -1 passed by writeColor, selects the file's
        // colour index precision.
        if (precision <= 0) {
            precision = file.getColourIndexPrecision();
        }
        writeUInt(index, precision);
    }

    /**
     * Each component is first clamped into the extent's range for its channel, then scaled with
     * that channel's minimum and maximum.
     */
    private int[] scaleColourValues(int red, int green, int blue) {
        //Map colour values to the VMR range of the CGM
        int[] vmr_min = file.getColourValueExtentMinimumColorValueRGB();
        int[] vmr_max = file.getColourValueExtentMaximumColorValueRGB();

        red = mapColourComponent(red, vmr_min[0], vmr_max[0]);
        green = mapColourComponent(green, vmr_min[1], vmr_max[1]);
        blue = mapColourComponent(blue, vmr_min[2], vmr_max[2]);

        //Scale to colour precision
        red = scaleColourComponent(red, vmr_min[0], vmr_max[0]);
        green = scaleColourComponent(green, vmr_min[1], vmr_max[1]);
        blue = scaleColourComponent(blue, vmr_min[2], vmr_max[2]);

        return new int[]{red, green, blue};
    }

    /**
     * Integer arithmetic that truncates: with min 0 and max 1023, value 128 gives 1023 * 128 / 255
     * = 513.
     */
    private int scaleColourComponent(int value, int min, int max) {
        return (max + min) * (value + min) / 255;
    }

    /**
     * Clamps the value to the range from min to max; for example, 300 with bounds 0 and 255 gives
     * 255.
     */
    private int mapColourComponent(int value, int min, int max) {
        return MathOps.max(MathOps.min(value, max), min);
    }

    /**
     * MM and PHYDEVCOORD modes write the integer form of the value; every other mode writes its
     * real form.
     */
    private void writeDeviceViewportValue(VC point) {
        switch (file.getDeviceViewportSpecificationMode()) {
            case MM:
            case PHYDEVCOORD:
                writeInt(point.getValueInt());
                break;

            default:
                writeReal(point.getValueReal());
                break;
        }
    }

    /**
     * Real VDCs use the VDC real precision and integer VDCs use the VDC integer precision. These
     * settings are separate from the general real and integer precisions.
     */
    @Override
    public final void writeVdc(double value) {
        if (file.getVDCType() == VdcType.Type.Real) {
            Precision precision = file.getVDCRealPrecision();
            if (precision == Precision.Fixed_32) {
                writeFixedPoint32(value);
            } else if (precision == Precision.Fixed_64) {
                writeFixedPoint64(value);
            } else if (precision == Precision.Floating_32) {
                writeFloatingPoint32(value);
            } else if (precision == Precision.Floating_64) {
                writeFloatingPoint64(value);
            } else {
                throw new NotSupportedException2(String.format("Unsupported VDCRealPrecision %s!", Command.formatName(precision.toString())));
            }
        } else {
            // Integer VDCs accept only 16, 24 or 32 bits; an 8-bit setting throws
            // NotSupportedException2.
            int precision = file.getVDCIntegerPrecision();
            if (precision == 16) {
                writeInt16(TypeHelper.castToInt(value));
            } else if (precision == 24) {
                writeInt24(TypeHelper.castToInt(value));
            } else if (precision == 32) {
                writeInt32(TypeHelper.castToInt(value));
            } else {
                throw new NotSupportedException2(String.format("Unsupported VDCIntegerPrecision %d!", precision));
            }
        }
    }

    /**
     * Writes a signed 16-bit integer word followed by an unsigned 16-bit fraction word. The
     * fraction is scaled by the reader's constant so that a written value reads back the same.
     */
    private void writeFixedPoint32(double value) {
        int intVal = DoubleMath.toInt(value);
        double frac = DoubleMath.fractionalPart(value);

        // For negative values that have a fractional part, the integer word is lowered by one from
        // DoubleMath.toInt.
        if (value < 0 && frac != 0) {
            intVal--;
        }

        writeInt16(intVal);
        // The fraction word is frac times the reader's 32-bit scale, converted with castToInt, and
        // only its low 16 bits are kept.
        writeUInt16(TypeHelper.castToInt(frac * DefaultBinaryReader.FIXED_FRACTION_SCALE_32));
    }

    private void writeFixedPoint64(double value) {
        int intVal = DoubleMath.toInt(value);
        double frac = DoubleMath.fractionalPart(value);

        if (value < 0 && frac != 0) {
            intVal--;
        }

        writeInt32(intVal);
        writeUInt32(TypeHelper.castToInt(frac * DefaultBinaryReader.FIXED_FRACTION_SCALE_64));
    }

    /**
     * Unlike the integer writers, the float writers append without resetting bitOffset.
     */
    @Override
    public final void writeFloatingPoint32(double value) {
        byte[] bytes = BitConverter2.getBytesSingle((float) value);
        // The converter's byte order is reversed before the bytes are appended.
        ArrayUtils.reverse(bytes);

        buffer.addRange(ArrayUtils2.asIterable(ArrayUtils2.box(bytes)));
    }

    /**
     * Writes the double's 64-bit IEEE pattern as 8 bytes, in the reverse of the converter's byte
     * order.
     */
    private void writeFloatingPoint64(double value) {
        byte[] bytes = BitConverter2.getBytesInt64(BitConverter2.doubleToInt64Bits(value));
        ArrayUtils.reverse(bytes);

        buffer.addRange(ArrayUtils2.asIterable(ArrayUtils2.box(bytes)));
    }
}
