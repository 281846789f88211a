/*
 * Decodes extended entity data from a bit array into a CadXdataContainer as lists of pairs of DXF
 * code and text value. readXdata walks length-prefixed records, each a stream of one-byte type
 * codes followed by their payloads, and maps each code with toDxfCode. Every read helper builds a
 * codec at the current position and copies its end position back, so the calls must follow the
 * order of the data. Subclasses change the framing and the string formats by overriding
 * readLength, readNextLength, readRecordDescriptor, readString, readStringAlt and
 * readHandleString.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * XdataReader
 */
public class XdataReader extends BitCodec {
    /**
     * Список xdata структур
     */
    private final CadXdataContainer xdataContainer;

    /**
     * Текущая обрабатываемая XData
     */
    private CadXdata currentXdata;

    /**
     * Its name and handles are used when strings are decoded.
     */
    protected com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader textStyle;

    /**
     * Инициализация экземпляра класса
     *
     * @param array   Буфер для чтения
     * @param offset  Смещение в буфере
     * @param xdata   Экземпляр CadXdataContainer
     * @param xheader Экземпляр DrawingHeader
     */
    public XdataReader(BitArray2 array, long offset, CadXdataContainer xdata, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader xheader) {
        super(array, offset);
        xdataContainer = xdata;
        currentXdata = null;
        textStyle = xheader;
    }

    /**
     * Чтение данных xdata
     */
    public final void readXdata() {
        // This object is replaced as soon as a record starts; if the first length is not positive,
        // nothing is added to the container.
        currentXdata = new CadXdata();
        boolean lastAdded = false;
        // A length of zero or less ends the walk before any record is read. Lengths count bytes
        // and are multiplied by 8 to get bits.
        short length = readLength();

        while (length > 0 && getPosition() < bits.getLength()) {

            IndexEntry entry = readRecordDescriptor();
            // The flag lets a code 1 name at the very start of a record reuse the CadXdata just
            // added instead of creating another; it is cleared after the first code.
            lastAdded = true;
            currentXdata = new CadXdata();
            currentXdata.entry = entry;

            xdataContainer.getXdataList().addItem(currentXdata);

            long start = getPosition();

            // Codes are read until the record's declared bytes are used up or the array ends. The
            // check runs only before each code byte, so a payload can extend past the boundary.
            while (getPosition() < (start + (length * 8)) && (getPosition() < bits.getLength())) {
                int code = readByte() & 0xff;

                switch (code) {
                    case 0:
                        addStringCode(code, readString());
                        break;
                    case 1:
                        // Code 1 starts a new named item, and later values go to that item until
                        // the next code 1.
                        beginXdataItem(readStringAlt(), lastAdded);
                        break;
                    case 2:
                        addStringCode(code, readBraceString());
                        break;
                    case 3:
                        addStringCode(code, readHandleString());
                        break;
                    case 4:
                        addStringCode(code, readBinaryString());
                        break;
                    case 5:
                        addStringCode(code, readTextValue());
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // Codes 10 to 13 carry three doubles, stored under the code, the code plus
                        // 10 and the code plus 20; for code 11 that gives DXF codes 1011, 1021 and
                        // 1031.
                        addStringCodeOffset(code, DoubleUtils.toString(readDoubleValue(), "G", Binder.getDefault()), 0);
                        addStringCodeOffset(code + 10, DoubleUtils.toString(readDoubleValue(), "G", Binder.getDefault()), 0);
                        addStringCodeOffset(code + 20, DoubleUtils.toString(readDoubleValue(), "G", Binder.getDefault()), 0);
                        break;
                    case 40:
                    case 41:
                    case 42:
                        addStringCode(code, DoubleUtils.toString(readDoubleValue(), "G", Binder.getDefault()));
                        break;
                    case 70:
                        addStringCode(code, ShortFormatter.format(readShortCount()));
                        break;
                    case 71:
                        addStringCode(code, IntFormatter.format(readIntValue()));
                        break;
                    // An unknown code reads no payload, so the next byte is taken as a code.
                    default:
                        break;
                }
                lastAdded = false;
            }
            try {
                // Jumping to the computed end keeps the next length aligned even when the codes
                // consumed fewer or more bytes than the record declared. A range error while the
                // next length is read ends the walk.
                position = start + (length * 8);
                length = readNextLength();
            } catch (ArgumentOutOfRangeException2 ex) {
                length = 0;
            }
        }
    }

    private void beginXdataItem(String name, boolean lastAdded) {
        // Without the flag, a new CadXdata is appended, so each name gets its own list of values.
        if (!lastAdded) {
            currentXdata = new CadXdata();
            xdataContainer.getXdataList().addItem(currentXdata);
        }
        currentXdata.setName(name);
    }

    /**
     * Чтение строки из буфера
     */
    protected String readString() {
        // The layout is a length byte, a two-byte code page index, then that many raw bytes
        // decoded with that code page. The length is read unsigned, so 0 to 255 bytes.
        byte length = readByte();
        CodePage codePage = CodePageMapper.codePageFromIndex(readShortCount());
        byte[] buffer = ByteConverter2.readBytesFromBits(bits, getPosition(), length & 0xff);
        position += (long) ((length & 0xff) * 8);
        return ByteConverter2.decodeText(buffer, textStyle.getHandles(), codePage);
    }

    /**
     * Both lengths are read as shorts through DefaultShortCodec here; subclasses can change how
     * records are framed.
     */
    protected short readLength() {
        return readShort();
    }

    protected short readNextLength() {
        return readShort();
    }

    /**
     * Чтение строки из буфера
     */
    protected String readHandleString() {
        // By default a handle is read the same way as code 5: eight bytes formatted in hex.
        return readTextValue();
    }

    /**
     * Чтение строки из буфера
     */
    protected String readStringAlt() {
        return readString();
    }

    protected final short readShort() {
        DefaultShortCodec codec = new DefaultShortCodec(bits, getPosition());
        short result = codec.readShortBit();
        position = codec.getPosition();
        return result;
    }

    /**
     * Чтение заголовка записи из буфера
     *
     * @return {IndexEntry}
     */
    protected IndexEntry readRecordDescriptor() {
        // Reads a packed number and returns the header the codec built, which is attached to the
        // record's CadXdata.
        PackedIntCodec codec = new PackedIntCodec(bits, getPosition());
        codec.readNumber();
        position = codec.getPosition();
        return codec.getHeader();
    }

    protected final byte readByte() {
        ByteCodec codec = new ByteCodec(bits, getPosition());
        byte result = codec.readByte();
        position = codec.getPosition();
        return result;
    }

    protected final short readShortCount() {
        // Reads with RawShortCodec, unlike readShort, which uses DefaultShortCodec.readShortBit.
        RawShortCodec codec = new RawShortCodec(bits, getPosition());
        short value = codec.readShort();
        position = codec.getPosition();
        return value;
    }


    protected final int readIntValue() {
        RawIntCodec codec = new RawIntCodec(bits, getPosition());
        int value = codec.readValue();
        position = codec.getPosition();
        return value;
    }


    protected final double readDoubleValue() {
        DoubleCodec codec = new DoubleCodec(bits, getPosition());
        double value = codec.readDouble();
        position = codec.getPosition();
        return value;
    }

    /**
     * Byte 0 gives an opening brace, 1 a closing brace and any other value an empty string; one
     * byte is consumed in every case.
     */
    protected final String readBraceString() {
        String result = Strings.empty;
        byte character = readByte();

        if ((character & 0xff) == 0) result = "{";
        if ((character & 0xff) == 1) result = "}";
        return result;
    }

    protected String readTextValue() {
        int length = 8;
        // The eight bytes are reversed in place before BitConverter2.readLong, and the position
        // moves ahead 64 bits.
        byte[] buffer = ByteConverter2.readBytesFromBits(bits, getPosition(), length);
        for (int i = 0, j = length - 1; i < j; i++, j--) {
            byte tmp = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = tmp;
        }
        position += (long) (length * 8);
        return CadHandleFactory.formatHandle(BitConverter2.readLong(buffer, 0), "X");
    }

    protected final String readBinaryString() {
        String result = Strings.empty;
        byte length = readByte();
        // The length byte is read unsigned, and that many bytes are converted with
        // ByteConverter2.toEncodedString.
        byte[] buffer = ByteConverter2.readBytesFromBits(bits, getPosition(), length & 0xff);
        position += (long) ((length & 0xff) * 8);
        return ByteConverter2.toEncodedString(buffer);
    }

    protected final void addStringCode(int code, String value) {
        // Values always go to currentXdata, so a record must have started before any value is
        // added.
        int dxfCode = toDxfCode(code);
        CadCodeValue codeValue = new CadCodeValue(dxfCode, value);
        currentXdata.getValues().addItem(codeValue);
    }

    protected final void addStringCodeOffset(int code, String value, int offset) {
        // The offset is added after the mapping; readXdata passes 0.
        int dxfCode = toDxfCode(code) + offset;
        CadCodeValue codeValue = new CadCodeValue(dxfCode, value);
        currentXdata.getValues().addItem(codeValue);
    }

    protected final int toDxfCode(int code) {
        // Every code that readXdata passes is listed here and maps to 1000 plus the code; any
        // unlisted code falls back to 1001.
        int dxfcode = 1001;
        switch (code) {
            case 0:
                dxfcode = 1000;
                break;
            case 1:
                dxfcode = 1001;
                break;
            case 2:
                dxfcode = 1002;
                break;
            case 3:
                dxfcode = 1003;
                break;
            case 4:
                dxfcode = 1004;
                break;
            case 5:
                dxfcode = 1005;
                break;
            case 10:
                dxfcode = 1010;
                break;
            case 11:
                dxfcode = 1011;
                break;
            case 12:
                dxfcode = 1012;
                break;
            case 13:
                dxfcode = 1013;
                break;
            case 20:
                dxfcode = 1020;
                break;
            case 21:
                dxfcode = 1021;
                break;
            case 22:
                dxfcode = 1022;
                break;
            case 23:
                dxfcode = 1023;
                break;
            case 30:
                dxfcode = 1030;
                break;
            case 31:
                dxfcode = 1031;
                break;
            case 32:
                dxfcode = 1032;
                break;
            case 33:
                dxfcode = 1033;
                break;
            case 40:
                dxfcode = 1040;
                break;
            case 41:
                dxfcode = 1041;
                break;
            case 42:
                dxfcode = 1042;
                break;
            case 70:
                dxfcode = 1070;
                break;
            case 71:
                dxfcode = 1071;
                break;
            default:
                break;
        }
        return dxfcode;
    }
}
