/*
 * Encodes the extended-data records of a CadXdataContainer into the given bit buffer. write walks
 * each record: it writes the app name, an optional name, then each value as a byte code mapped by
 * mapGroupCode followed by a payload chosen by that code. It then hands popState a callback that
 * writes the record's byte length. The first record's length goes through writeLength, later ones
 * through writeTerminator, and a final zero terminator closes the list. Subclasses can change
 * string encoding and the length and terminator shorts by overriding writeEncodedString,
 * writeLength and writeTerminator.
 */
package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ShortFormatter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

import java.util.Iterator;

/**
 * <p>
 * XDATA (Extended Data) writer based on CadDataWriter
 * </p>
 */
public class XdataWriter extends CadDataWriter implements ICadWriter {
    /**
     * The records to encode. Its list is read in order and not changed.
     */
    private final CadXdataContainer xdataContainer;

    public XdataWriter(DrawingHeader header, BitBuffer stream, CadXdataContainer xdataContainer) {
        super(header);
        setStream(stream);
        this.xdataContainer = xdataContainer;
    }

    @Override
    public void write() {
        // A one-element array, because the anonymous callback cannot assign to a captured local
        // but can change an array element.
        final boolean[] first = new boolean[1];
        first[0] = true;
        // An empty list writes only a zero length, with no terminator.
        if (xdataContainer.getXdataList().size() == 0) {
            writeLength((short) 0);
            return;
        }
        Iterator iterator = xdataContainer.getXdataList().iterator();
        try {
            while (iterator.hasNext()) {
                CadXdata item = ((CadXdata) iterator.next());
                long startpos;
                // Called at the start of every record, before any of its bytes are written.
                getStream().reset();
                if (item.appName != null)
                    writeString5(item.appName);
                // The length is measured from here, so it covers the name and values but not the
                // app name.
                startpos = getStream().getPosition();

                if (item.getName() != null) {
                    // The byte 1 marks that a name follows.
                    writeByte((byte) 1);
                    writeString5(item.getName());
                }

                for (int i = 0; i < item.getValues().size(); i++) {
                    final CadCodeValue value = item.getValues().get_Item(i);
                    // The mapped code is written as one byte. Codes not in mapGroupCode become 1,
                    // and since no case handles 1, only that byte is written, with no payload.
                    final int code = mapGroupCode(value.getCode());
                    writeByte((byte) code);
                    switch (code) {
                        case 0:
                            writeEncodedString(value.getValue(), CodePage.Default);
                            break;

                        case 3:
                            writeBinaryData(value.getValue());
                            break;

                        case 5:
                            writeHexBytes(value.getValue());
                            break;
                        case 4:
                            writeRawString(value.getValue());
                            break;
                        case 2:
                            writeBraceMarker(value.getValue());
                            break;

                        // Needs two more entries after this one. For example, with values
                        // [1010:"1", "2", "3"], i moves from 0 to 2 and three doubles are written.
                        // Fewer entries make get_Item fail.
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            // A point takes this value and the next two (X, Y, Z)
                            writeRawDouble(DoubleUtils.parseDouble(value.getValue(), Binder.getFormatProvider()));
                            writeRawDouble(DoubleUtils.parseDouble(item.getValues().get_Item(++i).getValue(), Binder.getFormatProvider()));
                            writeRawDouble(DoubleUtils.parseDouble(item.getValues().get_Item(++i).getValue(), Binder.getFormatProvider()));
                            break;
                        case 40:
                        case 41:
                        case 42:
                            writeRawDouble(DoubleUtils.parseDouble(value.getValue(), Binder.getFormatProvider()));
                            break;

                        case 70:
                            writeSpecialShort(ShortFormatter.parse(value.getValue()));
                            break;

                        case 71:
                            writeBitLongLong(IntFormatter.parse(value.getValue()));
                            break;
                    }
                }
                // Converts the bit distance to bytes with integer division, so 100 bits give 12. A
                // partial byte is dropped.
                final short[] recordLength = {(short) ((getStream().getPosition() - startpos) / 8L)};
                // The first record's length goes through writeLength, later ones through writeTerminator
                getStream().popState(new BitBuffer.StateCallback() {
                    @Override
                    public void onRestore() {
                        if (first[0]) {
                            writeLength(recordLength[0]);
                            first[0] = false;
                        } else
                            writeTerminator(recordLength[0]);
                    }
                });
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, even if the loop
            // throws.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Written once, after all records.
        writeTerminator((short) 0);
    }

    protected void writeString5(String string) {
        // Goes through the overridable writeEncodedString, so XdataUnicodeWriter's version applies
        // to app names and names too.
        writeEncodedString(string, CodePage.Default);
    }

    protected void writeEncodedString(String value, CodePage page) {
        // The length is the character count cast to a byte. The & 0xFF below reads it back as 0 to
        // 255, so 200 characters stays 200, but 300 wraps to 44 and only 44 encoded bytes are
        // kept.
        final byte length = (byte) value.length();
        writeByte(length);
        // The code page index comes between the length byte and the text bytes.
        writeBitLongLong(CodePageMapper.indexFromCodePage(page));
        byte[] bytes = ByteConverter2.encodeText(value, document.getHandles(), page);
        // Copies only the first length bytes of the encoded text, counted in characters, whatever
        // number of bytes the encoding produced.
        BitArray2 b2 = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(bytes), 0L, (int) length & 0xFF));
        getStream().appendBuffer(b2);
    }

    protected void writeLength(short length) {
        // Written as a raw 16-bit value, kept as a separate hook from writeTerminator so the two
        // can differ in subclasses.
        writeRawShort(length);
    }

    protected void writeTerminator(short terminator) {
        writeRawShort(terminator);
    }

    /**
     * Turns a 10xx group code into the byte stored in the stream, for example 1040 becomes 40 and
     * 1013 becomes 13. Unknown codes and 1001 both give 1.
     */
    protected final int mapGroupCode(int groupCode) {
        int result1 = 1;
        switch (groupCode) {
            case 1000:
                result1 = 0;
                break;

            case 1001:
                result1 = 1;
                break;

            case 1002:
                result1 = 2;
                break;

            case 1003:
                result1 = 3;
                break;

            case 1004:
                result1 = 4;
                break;

            case 1005:
                result1 = 5;
                break;

            case 1013:
                result1 = 13;
                break;

            case 1010:
                result1 = 10;
                break;

            case 1011:
                result1 = 11;
                break;

            case 1012:
                result1 = 12;
                break;

            case 1040:
                result1 = 40;
                break;

            case 1041:
                result1 = 41;
                break;

            case 1042:
                result1 = 42;
                break;

            case 1070:
                result1 = 70;
                break;

            case 1071:
                result1 = 71;
                break;
        }
        return result1;
    }

    protected final void writeBraceMarker(String value) {
        // "{" writes 0 and "}" writes 1. Any other text writes nothing after the code byte.
        if ("{".equals(value)) {
            writeByte((byte) 0);
        }

        if ("}".equals(value)) {
            writeByte((byte) 1);
        }
    }

    protected void writeBinaryData(String data) {
        writeHexBytes(data);
    }

    protected void writeHexBytes(String data) {
        // The hex text is parsed as a 64-bit value, so eight bytes are always appended, even for a
        // short string like "1F".
        final long parsedData = HandleConverter.toInt64(data, 16);
        byte[] bytes = BitConverter2.getBytesInt64(parsedData);
        ArrayUtils2.reverse(ArrayUtils2.wrap(bytes));
        BitArray2 b2 = new BitArray2(bytes, true);
        getStream().appendBuffer(b2);
    }

    protected final void writeRawString(String data) {
        // The hex text becomes raw bytes behind a one-byte count. For example, "0A0B" gives a
        // count of 2 and then the two bytes. Counts above 255 wrap, as in writeEncodedString.
        byte[] parsedData = ByteConverter2.parseHex(data);
        final byte length = (byte) parsedData.length;
        writeByte(length);
        BitArray2 b2 = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(parsedData), 0L, (int) length & 0xFF));
        getStream().appendBuffer(b2);
    }

}
