package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.shared.records6.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.writers.FloatColorWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Reader and writer for a {@link StringRecord} object.
 */
public class StringRecordIo {
    /**
     * Added to the relative text and option offsets before seeking.
     */
    private final long baseOffset;

    /**
     * The bytes per character, always 1 or 2.
     */
    private final int charLength;

    /**
     * Initializes a new instance of the {@link StringRecordIo} class, specifying the
     * base offset of the string buffer in the stream, and the character size of the string buffer.
     *
     * @param offset            The offset of the string buffers in the stream.
     * @param stringBufferCharLength The length of a character in the string buffer; valid values are 1 and 2.
     */
    public StringRecordIo(long offset, int stringBufferCharLength) {
        this.baseOffset = offset;
        if (stringBufferCharLength != 1 && stringBufferCharLength != 2) {
            throw new ArgumentOutOfRangeException("stringBufferCharLength");
        }

        this.charLength = stringBufferCharLength;
    }

    /**
     * Reads a {@link StringRecord} object from the specified {@link BinaryReader}.
     *
     * @param r The reader to read the string record data from.
     * @return String data read from the stream.
     */
    public StringRecord readRecord(BinaryReader r) {
        StringRecord strRec = new StringRecord();
        strRec.setPosition(IntPointCodec.readPoint(r));
        strRec.setTextLength(r.readInt32());
        int textOffset = r.readInt32();
        strRec.setCharCount(r.readInt32());
        strRec.setBounds(RectangleSerializer.readRectangle(r));
        // Padding up to a four-byte boundary is skipped before the option offset is read.
        ArrayIoUtils.alignReader(r, 4);
        int optionOffset = r.readInt32();

        // Read the string data from the offset.
        Stream2 s = r.getStream();
        // Seeks to an absolute position, for example base 100 plus text offset 52 gives 152.
        s.seek(this.baseOffset + textOffset, 0);

        int charCount = strRec.getCharCount();
        // The cap keeps every later product in int range: the option data can take charCount * 2 *
        // 4, or 8 bytes per character.
        if (charCount < 0 || charCount > Integer.MAX_VALUE / 8) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        byte[] data = r.readBytes(charCount * this.charLength);
        // A short read from a truncated stream throws instead of returning partial text.
        if (data.length != charCount * this.charLength) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Flag 0x10 keeps raw code values instead of decoded text.
        if ((strRec.getFlags() & 0x10) == 16) {
            // Keep the raw code values: one byte or one little-endian word per character.
            if (this.charLength == 1) {
                int[] codeValues = new int[data.length];
                strRec.setCodeValues(codeValues);
                for (int i = 0; i < codeValues.length; i++) {
                    codeValues[i] = Byte.toUnsignedInt(data[i]);
                }
            } else {
                int[] codeValues = new int[strRec.getCharCount()];
                strRec.setCodeValues(codeValues);

                for (int i = 0, j = 0; j < data.length; j += 2) {
                    // Byte pairs 0x41, 0x00 combine to 65.
                    codeValues[i++] = (Byte.toUnsignedInt(data[j])) | (Byte.toUnsignedInt(data[j + 1])) << 8;
                }
            }
        } else {
            // Otherwise the bytes are decoded as text.
            if (this.charLength == 1) {
                strRec.setText(Encoding2.getAnsiEncoding().getString(data, 0, strRec.getCharCount()));
            } else {
                // With two bytes per character the byte length is charCount << 1, so 3 characters
                // take 6 bytes.
                strRec.setText(Encoding2.getUtf16BeEncoding().getString(data, 0, strRec.getCharCount() << 1));
            }
        }

        // A zero or negative option offset means there are no extra values.
        if (optionOffset > 0) {
            // There is optional data.
            s.seek(this.baseOffset + optionOffset, 0);

            // Flag 0x2000 doubles the count, so 10 characters give 20 values, or 80 bytes.
            int count = (strRec.getFlags() & 0x2000) == 8192 ? strRec.getCharCount() * 2 : strRec.getCharCount();

            data = r.readBytes(count * 4);
            if (data.length != count * 4) {
                throw new ArgumentOutOfRangeException("charCount");
            }
            int[] extra = new int[count];
            for (int i = 0; i < extra.length; i++) {
                // Each value starts at byte offset i << 2, four bytes per value.
                extra[i] = ByteConverter2.readSignedInt32(data, i << 2);
            }

            strRec.setExtraValues(extra);
        }

        return strRec;
    }

    /**
     * Writes a {@link StringRecord} to the specified {@link BinaryWriter}.
     *
     * @param writer The writer to write the string record data to.
     * @param strRec The {@link StringRecord} to write to the stream.
     */
    public void writeRecord(BinaryWriter writer, StringRecord strRec) {
        // The text length is 0 when the text is null.
        strRec.setTextLength(strRec.getText() == null ? 0 : strRec.getText().length());

        // Encode the text with the character size of this instance.
        byte[] stringData = ColorConstants.EMPTY_BYTES;
        // The text is encoded only when the character count is positive; otherwise the string data
        // is empty.
        if (strRec.getCharCount() > 0) {
            if (this.charLength == 1) {
                stringData = Encoding2.getAnsiEncoding().getBytes(strRec.getText());
            } else {
                stringData = Encoding2.getUtf16BeEncoding().getBytes(strRec.getText());
            }
        }

        byte[] optionalData = null;
        int[] values = strRec.getCodeValues();
        // Four bytes per character, doubled under flag 0x2000, so 5 characters give 20 or 40
        // bytes.
        int byteLength = (strRec.getFlags() & 0x2000) == 8192 ? (strRec.getCharCount() * 4 * 2) : (strRec.getCharCount() * 4);
        // Optional data is written only when there are code values and byteLength is positive.
        if (values != null && values.length > 0 && byteLength > 0) {
            optionalData = new byte[byteLength];
            for (int i = 0; i < values.length; i++) {
                FloatColorWriter.writeInt32(values[i], optionalData, i << 2);
            }
        }

        // The string data follows the record fields, aligned to four bytes.
        long pos = writer.getStream().getPosition();
        // The offset is the current position plus 48 bytes, then padded to a four-byte boundary.
        int offset = (int) pos + 8 + 8 + 4 + 4 + 4 + 16 + 4;
        offset += ArrayIoUtils.paddingFor(writer, offset, 4);

        IntPointCodec.writePoint(writer, strRec.getPosition());
        writer.writeInt32(strRec.getCharCount());
        writer.writeInt32(offset);
        writer.writeInt32(strRec.getFlags());
        RectangleSerializer.writeRectangle(writer, strRec.getBounds());
        if (optionalData != null) {
            // The option data offset is placed after the string data and is also padded to four
            // bytes.
            offset += stringData.length;
            offset += ArrayIoUtils.paddingFor(writer, offset, 4);
            writer.writeInt32(offset);
        } else {
            writer.writeInt32(0);
        }

        // These alignments match the padding already added to the offsets written above.
        ArrayIoUtils.alignWriter(writer, 4);
        writer.write(stringData, 0, stringData.length);

        if (optionalData != null) {
            ArrayIoUtils.alignWriter(writer, 4);
            writer.write(optionalData, 0, optionalData.length);
        }
    }
}
