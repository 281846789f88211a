/*
 * Models one font-table entry that holds a font descriptor, a count, a version byte, Panose data,
 * a block of Unicode range bytes, a name and an optional alternative name, and moves it between
 * that model and a binary layout. writeText parses the entry from a BinaryReader, and writeBinary
 * emits the same fields in the same order, starting with a size byte from getLength that writeText
 * skips. A second constructor fills the fields from a FontTableRecord instead of a stream.
 * addUnicodeRanges and setUnicodeRangeBits OR in range bits derived from sample text. The range
 * array is shared mutable state: writeBinary needs it non-null and changes it in place, so it must
 * be assigned before writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.font.writer.FontTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * The nested FontDescriptor and Panose values are read and written through their own visitText and
 * visitBinary calls, placed between this record's own fields.
 */
public class UnicodeCoverageRecord extends AbstractMlWriter {
    /**
     * No setter exists; writeText and the FontTableRecord constructor both modify this same
     * instance in place.
     */
    private FontDescriptor settings = new FontDescriptor();
    private int count;
    /**
     * Stays 1 for records built with the no-argument constructor; the FontTableRecord constructor
     * overwrites it with flagsA.
     */
    private byte version = 1;
    /**
     * getData returns this instance, and both writeText and the FontTableRecord constructor fill
     * it through visitText rather than replacing it.
     */
    private Panose data = Panose.createEmpty();
    /**
     * Stays null until setUnicodeRanges, addUnicodeRanges, writeText or the FontTableRecord
     * constructor assigns it; writeBinary dereferences it without a null check.
     */
    private byte[] unicodeRanges = null;
    /**
     * Null-terminated in the binary layout; getLength counts two bytes per character plus two for
     * the terminator.
     */
    private String name = "";
    /**
     * An empty value means no alternative name is written and getLength adds nothing for it;
     * writeText reads one only when the marker byte is non-zero.
     */
    private String altName = "";

    /**
     * Leaves every field at its initializer, so unicodeRanges is null until assigned.
     */
    public UnicodeCoverageRecord() {
    }

    /**
     * Maps the leading payload bytes to the family code stored in settings. payload[3] equal to 9
     * wins and gives 3; otherwise payload[0] decides: 2 looks at payload[1] (2 to 5 give 1, 11 to
     * 13 give 2, anything else falls to 0), 3 gives 4, 4 gives 5, any other value gives 0. The
     * payload must hold at least four bytes. Example: {2, 12, 0, 0} gives 2, while {2, 12, 0, 9}
     * gives 3.
     */
    private int getScriptType(byte[] payload) {
        switch (payload[3]) {
            case 9: {
                return 3;
            }
        }
        // Reached only when payload[3] is not 9.
        switch (payload[0]) {
            case 2: {
                switch (payload[1]) {
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        return 1;
                    }
                    case 11:
                    case 12:
                    case 13: {
                        return 2;
                    }
                }
                // A payload[0] of 2 with payload[1] outside both listed groups leaves the switch
                // here and ends at the final return of 0.
                break;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Builds the record from a FontTableRecord instead of a stream: Panose data from the payload,
     * count from the time stamp, range bytes from widths and advances, version from flagsA and the
     * name from dataD. The alternative name stays empty.
     */
    public UnicodeCoverageRecord(FontTableRecord ftr) {
        // The reader wraps only the payload array and is disposed in the finally block, so it is
        // released even when parsing the Panose data throws.
        BinaryReader reader = new BinaryReader(new MemoryStream2(ftr.payload));
        try {
            this.data.visitText(reader);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        // Masking keeps the low 32 bits and the int cast reinterprets them, so a time stamp of
        // 0xFFFFFFFF becomes a count of -1.
        this.count = (int) (ftr.timeStamp & 0xffffffffL);
        // Widths and then advances are written back to back, eight bytes each, and the bytes
        // become the range array. Two widths and one advance give 24 bytes, the size writeText
        // reads; other counts give other lengths. writeBinary needs at least eight bytes, so at
        // least one value in total.
        MemoryStream2 stream = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                for (long width : ftr.widths) {
                    writer.writeInt64(width);
                }
                for (long advance : ftr.advances) {
                    writer.writeInt64(advance);
                }
                // Taken inside the try, after the last value is written and before the writer and
                // stream are disposed in the finally blocks.
                this.unicodeRanges = stream.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        this.version = ftr.flagsA;
        // Decoded with the same Encoding2 instance that writeBinary uses to encode the name.
        this.name = Encoding2.getInstance().getString(ftr.dataD);
        this.settings.setTrueType(true);
        // Uses the same payload bytes that were just read as Panose data.
        this.settings.setFamily(getScriptType(ftr.payload));
        this.settings.setPitch(2);
    }

    public FontDescriptor getSettings() {
        return this.settings;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public byte getVersion() {
        return this.version;
    }

    public void setVersion(byte value) {
        this.version = value;
    }

    public Panose getData() {
        return this.data;
    }

    /**
     * Returns the stored array itself, not a copy, so bit changes made by writeBinary and edits by
     * a caller are visible to both.
     */
    public byte[] getUnicodeRanges() {
        return this.unicodeRanges;
    }

    /**
     * Stores the given reference; writeBinary later sets bits directly in the caller's array.
     */
    public void setUnicodeRanges(byte[] value) {
        this.unicodeRanges = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAltName() {
        return this.altName;
    }

    public void setAltName(String value) {
        this.altName = value;
    }

    /**
     * Sums a fixed 39, two bytes per name character plus a two-byte terminator, and, only when an
     * alternative name is present, two bytes per its character plus another terminator. Example:
     * name "Arial" with no alternative name gives 39 + 10 + 2 = 51; an alternative name "AB" adds
     * 2 * 2 + 2 = 6, for 57. The sum is cast to short.
     */
    public short getLength() {
        return (short) ((39 + (getName().length() * 2) +
                2 + (getAltName().length() == 0 ? 0 : getAltName().length() * 2 + 2)));
    }

    /**
     * Count is 400 and every other field keeps its initializer; unicodeRanges is still null, so
     * addUnicodeRanges or setUnicodeRanges must run before writeBinary.
     */
    public static UnicodeCoverageRecord createDefault() {
        UnicodeCoverageRecord ucr = new UnicodeCoverageRecord();
        ucr.setCount(400);
        return ucr;
    }

    /**
     * Visits the structured text using binary reader.
     *
     * @param reader the reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // Skips the size byte that writeBinary writes from getLength; no length is kept from the
        // stream.
        reader.readByte();
        // These reads must keep writeBinary's order: size, descriptor, count, version,
        // alternative-name marker, Panose data, 24 range bytes, name, then the optional
        // alternative name.
        this.getSettings().visitText(reader);
        this.setCount(BitConverter2.readUInt16(reader));
        this.setVersion(reader.readByte());
        // writeBinary stores the name length plus one here when an alternative name follows, else
        // 0; only whether it is zero matters, the value is never used as a length.
        short cnt = BitConverter2.readByte(reader);
        this.getData().visitText(reader);
        // Replaces any previous range array, so bits added earlier through addUnicodeRanges are
        // lost.
        this.setUnicodeRanges(reader.readBytes(24));
        this.setName(readString(reader));
        // When the marker is 0, altName keeps whatever value it had before this call, which is
        // empty for a new record.
        if (cnt != 0) {
            this.setAltName(readString(reader));
        }
    }

    /**
     * Reads 16-bit units and appends each as a char until a unit of 0, which is consumed but not
     * appended. An immediate 0 returns the empty string; units 0x41, 0x42, 0 give "AB".
     */
    private static String readString(BinaryReader reader) {
        String rv = "";
        int next = BitConverter2.readUInt16(reader);
        // The cast to char keeps the low 16 bits before the zero test.
        while ((char) next != 0) {
            rv = StringHelper.concat(rv, (char) next);
            next = BitConverter2.readUInt16(reader);
        }
        return rv;
    }

    /**
     * Visits the structured text using binary writer.
     *
     * @param reader the writer.
     */
    @Override
    protected void writeBinary(BinaryWriter reader) {
        // Writes getLength through the byte helper; writeText reads and discards this byte.
        BitConverter2.writeByte(reader, this.getLength());
        this.getSettings().visitBinary(reader);
        BitConverter2.writeUInt16(reader, this.getCount());
        reader.writeByte(this.getVersion());
        // Example: name "Arial" with a non-empty alternative name writes 6; an empty or null
        // alternative name writes 0, which tells writeText to skip it.
        BitConverter2.writeByte(reader, (short) (StringHelper.isNullOrEmpty(this.getAltName()) ? 0 : (this.getName().length() + 1)));
        this.getData().visitBinary(reader);
        // Sets bit 0 in each of the first eight bytes of the stored array. Bits added there by
        // setUnicodeRangeBits are kept, and the change remains after the call. The array must be
        // non-null and at least eight bytes long.
        for (int i = 0; i < 8; i++) {
            this.getUnicodeRanges()[i] |= 1;
        }
        // Writes the whole array as stored, so its length in the output is the stored length;
        // arrays from writeText or addUnicodeRanges are 24 bytes.
        reader.write(this.getUnicodeRanges());
        // The name is formatted with a trailing NUL character before encoding, giving the
        // terminator that readString stops at and that getLength counts.
        reader.write(Encoding2.getInstance().getBytes(StringHelper.format(new Object[]{this.getName(), Character.valueOf('\0')})));
        // Uses the same emptiness test as the marker byte, so the marker and the presence of the
        // alternative name always agree.
        if (!StringHelper.isNullOrEmpty(this.getAltName())) {
            reader.write(Encoding2.getInstance().getBytes(StringHelper.format(new Object[]{this.getAltName(), Character.valueOf('\0')})));
        }
    }

    /**
     * Creates a zeroed 24-byte array on first use, then ORs in the bits for the characters of str;
     * bits already set are kept, so repeated calls accumulate coverage.
     */
    public void addUnicodeRanges(String str) {
        if (this.getUnicodeRanges() == null) {
            this.setUnicodeRanges(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        UnicodeCoverageRecord.setUnicodeRangeBits(str, this.getUnicodeRanges());
    }

    /**
     * Encodes the text with Encoding2 and reads the bytes in pairs, low byte first, forming one
     * 16-bit value per pair; each value is tested against every range below and sets each matching
     * bit. Range bit n lives in byte n / 8 at position n % 8, and the tests reach only bytes 0 to
     * 15, so bytes 16 to 23 are never changed. The array needs at least 16 bytes, and the encoded
     * text needs an even length because i + 1 is read.
     */
    public static void setUnicodeRangeBits(String text, byte[] unicodeRanges) {
        byte[] textbytes = Encoding2.getInstance().getBytes(text);
        for (int i = 0; i < textbytes.length; i += 2) {
            // Example: bytes 0x16, 0x04 combine to 0x0416, which sets bit 1 of byte 1 (range bit
            // 9); bytes 0x41, 0x00 give 0x0041 and set bit 0 of byte 0.
            int unicodeSymbol = (((textbytes[i + 1] & 0xFF) << 8) | (textbytes[i] & 0xFF));
            // The tests are independent ifs, not else-ifs, so every matching range is applied;
            // several separate ranges share one bit, such as the three ranges that set bit 4 of
            // byte 0.
            if (unicodeSymbol >= 0 && unicodeSymbol <= 0x007F)
                unicodeRanges[0] |= (1 << 0);
            if (unicodeSymbol >= 0x0080 && unicodeSymbol <= 0x00FF)
                unicodeRanges[0] |= (1 << 1);
            if (unicodeSymbol >= 0x0100 && unicodeSymbol <= 0x017F)
                unicodeRanges[0] |= (1 << 2);
            if (unicodeSymbol >= 0x0180 && unicodeSymbol <= 0x024F)
                unicodeRanges[0] |= (1 << 3);
            if (unicodeSymbol >= 0x0250 && unicodeSymbol <= 0x02AF)
                unicodeRanges[0] |= (1 << 4);
            if (unicodeSymbol >= 0x1D00 && unicodeSymbol <= 0x1D7F)
                unicodeRanges[0] |= (1 << 4);
            if (unicodeSymbol >= 0x1D80 && unicodeSymbol <= 0x1DBF)
                unicodeRanges[0] |= (1 << 4);
            if (unicodeSymbol >= 0x02B0 && unicodeSymbol <= 0x02FF)
                unicodeRanges[0] |= (1 << 5);
            if (unicodeSymbol >= 0xA700 && unicodeSymbol <= 0xA71F)
                unicodeRanges[0] |= (1 << 5);
            if (unicodeSymbol >= 0x0300 && unicodeSymbol <= 0x036F)
                unicodeRanges[0] |= (1 << 6);
            if (unicodeSymbol >= 0x1DC0 && unicodeSymbol <= 0x1DFF)
                unicodeRanges[0] |= (1 << 6);
            if (unicodeSymbol >= 0x0370 && unicodeSymbol <= 0x03FF)
                unicodeRanges[0] |= (1 << 7);
            if (unicodeSymbol >= 0x2C80 && unicodeSymbol <= 0x2CFF)
                unicodeRanges[1] |= (1 << 0);
            if (unicodeSymbol >= 0x0400 && unicodeSymbol <= 0x04FF)
                unicodeRanges[1] |= (1 << 1);
            if (unicodeSymbol >= 0x0500 && unicodeSymbol <= 0x052F)
                unicodeRanges[1] |= (1 << 1);
            if (unicodeSymbol >= 0x2DE0 && unicodeSymbol <= 0x2DFF)
                unicodeRanges[1] |= (1 << 1);
            if (unicodeSymbol >= 0xA640 && unicodeSymbol <= 0xA69F)
                unicodeRanges[1] |= (1 << 1);
            if (unicodeSymbol >= 0x0530 && unicodeSymbol <= 0x058F)
                unicodeRanges[1] |= (1 << 2);
            if (unicodeSymbol >= 0x0590 && unicodeSymbol <= 0x05FF)
                unicodeRanges[1] |= (1 << 3);
            if (unicodeSymbol >= 0xA500 && unicodeSymbol <= 0xA63F)
                unicodeRanges[1] |= (1 << 4);
            if (unicodeSymbol >= 0x0600 && unicodeSymbol <= 0x06FF)
                unicodeRanges[1] |= (1 << 5);
            if (unicodeSymbol >= 0x0750 && unicodeSymbol <= 0x077F)
                unicodeRanges[1] |= (1 << 5);
            if (unicodeSymbol >= 0x07C0 && unicodeSymbol <= 0x07FF)
                unicodeRanges[1] |= (1 << 6);
            if (unicodeSymbol >= 0x0900 && unicodeSymbol <= 0x097F)
                unicodeRanges[1] |= (1 << 7);
            if (unicodeSymbol >= 0x0980 && unicodeSymbol <= 0x09FF)
                unicodeRanges[2] |= (1 << 0);
            if (unicodeSymbol >= 0x0A00 && unicodeSymbol <= 0x0A7F)
                unicodeRanges[2] |= (1 << 1);
            if (unicodeSymbol >= 0x0A80 && unicodeSymbol <= 0x0AFF)
                unicodeRanges[2] |= (1 << 2);
            if (unicodeSymbol >= 0x0B00 && unicodeSymbol <= 0x0B7F)
                unicodeRanges[2] |= (1 << 3);
            if (unicodeSymbol >= 0x0B80 && unicodeSymbol <= 0x0BFF)
                unicodeRanges[2] |= (1 << 4);
            if (unicodeSymbol >= 0x0C00 && unicodeSymbol <= 0x0C7F)
                unicodeRanges[2] |= (1 << 5);
            if (unicodeSymbol >= 0x0C80 && unicodeSymbol <= 0x0CFF)
                unicodeRanges[2] |= (1 << 6);
            if (unicodeSymbol >= 0x0D00 && unicodeSymbol <= 0x0D7F)
                unicodeRanges[2] |= (1 << 7);
            if (unicodeSymbol >= 0x0E00 && unicodeSymbol <= 0x0E7F)
                unicodeRanges[3] |= (1 << 0);
            if (unicodeSymbol >= 0x0E80 && unicodeSymbol <= 0x0EFF)
                unicodeRanges[3] |= (1 << 1);
            if (unicodeSymbol >= 0x10A0 && unicodeSymbol <= 0x10FF)
                unicodeRanges[3] |= (1 << 2);
            if (unicodeSymbol >= 0x2D00 && unicodeSymbol <= 0x2D2F)
                unicodeRanges[3] |= (1 << 2);
            if (unicodeSymbol >= 0x1B00 && unicodeSymbol <= 0x1B7F)
                unicodeRanges[3] |= (1 << 3);
            if (unicodeSymbol >= 0x1100 && unicodeSymbol <= 0x11FF)
                unicodeRanges[3] |= (1 << 4);
            if (unicodeSymbol >= 0x1E00 && unicodeSymbol <= 0x1EFF)
                unicodeRanges[3] |= (1 << 5);
            if (unicodeSymbol >= 0x2C60 && unicodeSymbol <= 0x2C7F)
                unicodeRanges[3] |= (1 << 5);
            if (unicodeSymbol >= 0xA720 && unicodeSymbol <= 0xA7FF)
                unicodeRanges[3] |= (1 << 5);
            if (unicodeSymbol >= 0x1F00 && unicodeSymbol <= 0x1FFF)
                unicodeRanges[3] |= (1 << 6);
            if (unicodeSymbol >= 0x2000 && unicodeSymbol <= 0x206F)
                unicodeRanges[3] |= (1 << 7);
            if (unicodeSymbol >= 0x2E00 && unicodeSymbol <= 0x2E7F)
                unicodeRanges[3] |= (1 << 7);
            if (unicodeSymbol >= 0x2070 && unicodeSymbol <= 0x209F)
                unicodeRanges[4] |= (1 << 0);
            if (unicodeSymbol >= 0x20A0 && unicodeSymbol <= 0x20CF)
                unicodeRanges[4] |= (1 << 1);
            if (unicodeSymbol >= 0x20D0 && unicodeSymbol <= 0x20FF)
                unicodeRanges[4] |= (1 << 2);
            if (unicodeSymbol >= 0x2100 && unicodeSymbol <= 0x214F)
                unicodeRanges[4] |= (1 << 3);
            if (unicodeSymbol >= 0x2150 && unicodeSymbol <= 0x218F)
                unicodeRanges[4] |= (1 << 4);
            if (unicodeSymbol >= 0x2190 && unicodeSymbol <= 0x21FF)
                unicodeRanges[4] |= (1 << 5);
            if (unicodeSymbol >= 0x27F0 && unicodeSymbol <= 0x27FF)
                unicodeRanges[4] |= (1 << 5);
            if (unicodeSymbol >= 0x2900 && unicodeSymbol <= 0x297F)
                unicodeRanges[4] |= (1 << 5);
            if (unicodeSymbol >= 0x2B00 && unicodeSymbol <= 0x2BFF)
                unicodeRanges[4] |= (1 << 5);
            if (unicodeSymbol >= 0x2200 && unicodeSymbol <= 0x22FF)
                unicodeRanges[4] |= (1 << 6);
            if (unicodeSymbol >= 0x27C0 && unicodeSymbol <= 0x27EF)
                unicodeRanges[4] |= (1 << 6);
            if (unicodeSymbol >= 0x2980 && unicodeSymbol <= 0x29FF)
                unicodeRanges[4] |= (1 << 6);
            if (unicodeSymbol >= 0x2A00 && unicodeSymbol <= 0x2AFF)
                unicodeRanges[4] |= (1 << 6);
            if (unicodeSymbol >= 0x2300 && unicodeSymbol <= 0x23FF)
                unicodeRanges[4] |= (1 << 7);
            if (unicodeSymbol >= 0x2400 && unicodeSymbol <= 0x243F)
                unicodeRanges[5] |= (1 << 0);
            if (unicodeSymbol >= 0x2440 && unicodeSymbol <= 0x245F)
                unicodeRanges[5] |= (1 << 1);
            if (unicodeSymbol >= 0x2460 && unicodeSymbol <= 0x24FF)
                unicodeRanges[5] |= (1 << 2);
            if (unicodeSymbol >= 0x2500 && unicodeSymbol <= 0x257F)
                unicodeRanges[5] |= (1 << 3);
            if (unicodeSymbol >= 0x2580 && unicodeSymbol <= 0x259F)
                unicodeRanges[5] |= (1 << 4);
            if (unicodeSymbol >= 0x25A0 && unicodeSymbol <= 0x25FF)
                unicodeRanges[5] |= (1 << 5);
            if (unicodeSymbol >= 0x2600 && unicodeSymbol <= 0x26FF)
                unicodeRanges[5] |= (1 << 6);
            if (unicodeSymbol >= 0x2700 && unicodeSymbol <= 0x27BF)
                unicodeRanges[5] |= (1 << 7);
            if (unicodeSymbol >= 0x3000 && unicodeSymbol <= 0x303F)
                unicodeRanges[6] |= (1 << 0);
            if (unicodeSymbol >= 0x3040 && unicodeSymbol <= 0x309F)
                unicodeRanges[6] |= (1 << 1);
            if (unicodeSymbol >= 0x30A0 && unicodeSymbol <= 0x30FF)
                unicodeRanges[6] |= (1 << 2);
            if (unicodeSymbol >= 0x31F0 && unicodeSymbol <= 0x31FF)
                unicodeRanges[6] |= (1 << 2);
            if (unicodeSymbol >= 0x3100 && unicodeSymbol <= 0x312F)
                unicodeRanges[6] |= (1 << 3);
            if (unicodeSymbol >= 0x31A0 && unicodeSymbol <= 0x31BF)
                unicodeRanges[6] |= (1 << 3);
            if (unicodeSymbol >= 0x3130 && unicodeSymbol <= 0x318F)
                unicodeRanges[6] |= (1 << 4);
            if (unicodeSymbol >= 0xA840 && unicodeSymbol <= 0xA87F)
                unicodeRanges[6] |= (1 << 5);
            if (unicodeSymbol >= 0x3200 && unicodeSymbol <= 0x32FF)
                unicodeRanges[6] |= (1 << 6);
            if (unicodeSymbol >= 0x3300 && unicodeSymbol <= 0x33FF)
                unicodeRanges[6] |= (1 << 7);
            // One bit covers the whole span from 0xAC00 to 0xD7AF, so any value there sets bit 0
            // of byte 7 (range bit 56).
            if (unicodeSymbol >= 0xAC00 && unicodeSymbol <= 0xD7AF)
                unicodeRanges[7] |= (1 << 0);
            // A value from 0xD800 to 0xDFFF sets bit 1 of byte 7 (range bit 57) by itself; the
            // pair after it is tested on its own, not combined with it.
            if (unicodeSymbol >= 0xD800 && unicodeSymbol <= 0xDFFF)
                unicodeRanges[7] |= (1 << 1);
            if (unicodeSymbol >= 0x10900 && unicodeSymbol <= 0x1091F)
                unicodeRanges[7] |= (1 << 2);
            if (unicodeSymbol >= 0x2E80 && unicodeSymbol <= 0x2EFF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x2F00 && unicodeSymbol <= 0x2FDF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x2FF0 && unicodeSymbol <= 0x2FFF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x3190 && unicodeSymbol <= 0x319F)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x3400 && unicodeSymbol <= 0x4DBF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x4E00 && unicodeSymbol <= 0x9FFF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0x20000 && unicodeSymbol <= 0x2A6DF)
                unicodeRanges[7] |= (1 << 3);
            if (unicodeSymbol >= 0xE000 && unicodeSymbol <= 0xF8FF)
                unicodeRanges[7] |= (1 << 4);
            if (unicodeSymbol >= 0x31C0 && unicodeSymbol <= 0x31EF)
                unicodeRanges[7] |= (1 << 5);
            if (unicodeSymbol >= 0xF900 && unicodeSymbol <= 0xFAFF)
                unicodeRanges[7] |= (1 << 5);
            if (unicodeSymbol >= 0x2F800 && unicodeSymbol <= 0x2FA1F)
                unicodeRanges[7] |= (1 << 5);
            if (unicodeSymbol >= 0xFB00 && unicodeSymbol <= 0xFB4F)
                unicodeRanges[7] |= (1 << 6);
            if (unicodeSymbol >= 0xFB50 && unicodeSymbol <= 0xFDFF)
                unicodeRanges[7] |= (1 << 6);
            if (unicodeSymbol >= 0xFE20 && unicodeSymbol <= 0xFE2F)
                unicodeRanges[8] |= (1 << 0);
            if (unicodeSymbol >= 0xFE10 && unicodeSymbol <= 0xFE1F)
                unicodeRanges[8] |= (1 << 1);
            if (unicodeSymbol >= 0xFE30 && unicodeSymbol <= 0xFE4F)
                unicodeRanges[8] |= (1 << 1);
            if (unicodeSymbol >= 0xFE50 && unicodeSymbol <= 0xFE6F)
                unicodeRanges[8] |= (1 << 2);
            if (unicodeSymbol >= 0xFE70 && unicodeSymbol <= 0xFEFF)
                unicodeRanges[8] |= (1 << 3);
            if (unicodeSymbol >= 0xFF00 && unicodeSymbol <= 0xFFEF)
                unicodeRanges[8] |= (1 << 4);
            if (unicodeSymbol >= 0xFFF0 && unicodeSymbol <= 0xFFFF)
                unicodeRanges[8] |= (1 << 5);
            if (unicodeSymbol >= 0x0F00 && unicodeSymbol <= 0x0FFF)
                unicodeRanges[8] |= (1 << 6);
            if (unicodeSymbol >= 0x0700 && unicodeSymbol <= 0x074F)
                unicodeRanges[8] |= (1 << 7);
            if (unicodeSymbol >= 0x0780 && unicodeSymbol <= 0x07BF)
                unicodeRanges[9] |= (1 << 0);
            if (unicodeSymbol >= 0x0D80 && unicodeSymbol <= 0x0DFF)
                unicodeRanges[9] |= (1 << 1);
            if (unicodeSymbol >= 0x1000 && unicodeSymbol <= 0x109F)
                unicodeRanges[9] |= (1 << 2);
            if (unicodeSymbol >= 0x1200 && unicodeSymbol <= 0x137F)
                unicodeRanges[9] |= (1 << 3);
            if (unicodeSymbol >= 0x1380 && unicodeSymbol <= 0x139F)
                unicodeRanges[9] |= (1 << 3);
            if (unicodeSymbol >= 0x2D80 && unicodeSymbol <= 0x2DDF)
                unicodeRanges[9] |= (1 << 3);
            if (unicodeSymbol >= 0x13A0 && unicodeSymbol <= 0x13FF)
                unicodeRanges[9] |= (1 << 4);
            if (unicodeSymbol >= 0x1400 && unicodeSymbol <= 0x167F)
                unicodeRanges[9] |= (1 << 5);
            if (unicodeSymbol >= 0x1680 && unicodeSymbol <= 0x169F)
                unicodeRanges[9] |= (1 << 6);
            if (unicodeSymbol >= 0x16A0 && unicodeSymbol <= 0x16FF)
                unicodeRanges[9] |= (1 << 7);
            if (unicodeSymbol >= 0x1780 && unicodeSymbol <= 0x17FF)
                unicodeRanges[10] |= (1 << 0);
            if (unicodeSymbol >= 0x19E0 && unicodeSymbol <= 0x19FF)
                unicodeRanges[10] |= (1 << 0);
            if (unicodeSymbol >= 0x1800 && unicodeSymbol <= 0x18AF)
                unicodeRanges[10] |= (1 << 1);
            if (unicodeSymbol >= 0x2800 && unicodeSymbol <= 0x28FF)
                unicodeRanges[10] |= (1 << 2);
            if (unicodeSymbol >= 0xA000 && unicodeSymbol <= 0xA48F)
                unicodeRanges[10] |= (1 << 3);
            if (unicodeSymbol >= 0xA490 && unicodeSymbol <= 0xA4CF)
                unicodeRanges[10] |= (1 << 3);
            if (unicodeSymbol >= 0x1700 && unicodeSymbol <= 0x171F)
                unicodeRanges[10] |= (1 << 4);
            if (unicodeSymbol >= 0x1720 && unicodeSymbol <= 0x173F)
                unicodeRanges[10] |= (1 << 4);
            if (unicodeSymbol >= 0x1740 && unicodeSymbol <= 0x175F)
                unicodeRanges[10] |= (1 << 4);
            if (unicodeSymbol >= 0x1760 && unicodeSymbol <= 0x177F)
                unicodeRanges[10] |= (1 << 4);
            if (unicodeSymbol >= 0x10300 && unicodeSymbol <= 0x1032F)
                unicodeRanges[10] |= (1 << 5);
            if (unicodeSymbol >= 0x10330 && unicodeSymbol <= 0x1034F)
                unicodeRanges[10] |= (1 << 6);
            if (unicodeSymbol >= 0x10400 && unicodeSymbol <= 0x1044F)
                unicodeRanges[10] |= (1 << 7);
            if (unicodeSymbol >= 0x1D000 && unicodeSymbol <= 0x1D0FF)
                unicodeRanges[11] |= (1 << 0);
            if (unicodeSymbol >= 0x1D100 && unicodeSymbol <= 0x1D1FF)
                unicodeRanges[11] |= (1 << 0);
            if (unicodeSymbol >= 0x1D200 && unicodeSymbol <= 0x1D24F)
                unicodeRanges[11] |= (1 << 0);
            if (unicodeSymbol >= 0x1D400 && unicodeSymbol <= 0x1D7FF)
                unicodeRanges[11] |= (1 << 1);
            if (unicodeSymbol >= 0xFF000 && unicodeSymbol <= 0xFFFFD)
                unicodeRanges[11] |= (1 << 2);
            if (unicodeSymbol >= 0x100000 && unicodeSymbol <= 0x10FFFD)
                unicodeRanges[11] |= (1 << 2);
            if (unicodeSymbol >= 0xFE00 && unicodeSymbol <= 0xFE0F)
                unicodeRanges[11] |= (1 << 3);
            if (unicodeSymbol >= 0xE0100 && unicodeSymbol <= 0xE01EF)
                unicodeRanges[11] |= (1 << 3);
            if (unicodeSymbol >= 0xE0000 && unicodeSymbol <= 0xE007F)
                unicodeRanges[11] |= (1 << 4);
            if (unicodeSymbol >= 0x1900 && unicodeSymbol <= 0x194F)
                unicodeRanges[11] |= (1 << 5);
            if (unicodeSymbol >= 0x1950 && unicodeSymbol <= 0x197F)
                unicodeRanges[11] |= (1 << 6);
            if (unicodeSymbol >= 0x1980 && unicodeSymbol <= 0x19DF)
                unicodeRanges[11] |= (1 << 7);
            if (unicodeSymbol >= 0x1A00 && unicodeSymbol <= 0x1A1F)
                unicodeRanges[12] |= (1 << 0);
            if (unicodeSymbol >= 0x2C00 && unicodeSymbol <= 0x2C5F)
                unicodeRanges[12] |= (1 << 1);
            if (unicodeSymbol >= 0x2D30 && unicodeSymbol <= 0x2D7F)
                unicodeRanges[12] |= (1 << 2);
            if (unicodeSymbol >= 0x4DC0 && unicodeSymbol <= 0x4DFF)
                unicodeRanges[12] |= (1 << 3);
            if (unicodeSymbol >= 0xA800 && unicodeSymbol <= 0xA82F)
                unicodeRanges[12] |= (1 << 4);
            if (unicodeSymbol >= 0x10000 && unicodeSymbol <= 0x1007F)
                unicodeRanges[12] |= (1 << 5);
            if (unicodeSymbol >= 0x10080 && unicodeSymbol <= 0x100FF)
                unicodeRanges[12] |= (1 << 5);
            if (unicodeSymbol >= 0x10100 && unicodeSymbol <= 0x1013F)
                unicodeRanges[12] |= (1 << 5);
            if (unicodeSymbol >= 0x10140 && unicodeSymbol <= 0x1018F)
                unicodeRanges[12] |= (1 << 6);
            if (unicodeSymbol >= 0x10380 && unicodeSymbol <= 0x1039F)
                unicodeRanges[12] |= (1 << 7);
            if (unicodeSymbol >= 0x103A0 && unicodeSymbol <= 0x103DF)
                unicodeRanges[13] |= (1 << 0);
            if (unicodeSymbol >= 0x10450 && unicodeSymbol <= 0x1047F)
                unicodeRanges[13] |= (1 << 1);
            if (unicodeSymbol >= 0x10480 && unicodeSymbol <= 0x104AF)
                unicodeRanges[13] |= (1 << 2);
            if (unicodeSymbol >= 0x10800 && unicodeSymbol <= 0x1083F)
                unicodeRanges[13] |= (1 << 3);
            if (unicodeSymbol >= 0x10A00 && unicodeSymbol <= 0x10A5F)
                unicodeRanges[13] |= (1 << 4);
            if (unicodeSymbol >= 0x1D300 && unicodeSymbol <= 0x1D35F)
                unicodeRanges[13] |= (1 << 5);
            if (unicodeSymbol >= 0x12000 && unicodeSymbol <= 0x123FF)
                unicodeRanges[13] |= (1 << 6);
            if (unicodeSymbol >= 0x12400 && unicodeSymbol <= 0x1247F)
                unicodeRanges[13] |= (1 << 6);
            if (unicodeSymbol >= 0x1D360 && unicodeSymbol <= 0x1D37F)
                unicodeRanges[13] |= (1 << 7);
            if (unicodeSymbol >= 0x1B80 && unicodeSymbol <= 0x1BBF)
                unicodeRanges[14] |= (1 << 0);
            if (unicodeSymbol >= 0x1C00 && unicodeSymbol <= 0x1C4F)
                unicodeRanges[14] |= (1 << 1);
            if (unicodeSymbol >= 0x1C50 && unicodeSymbol <= 0x1C7F)
                unicodeRanges[14] |= (1 << 2);
            if (unicodeSymbol >= 0xA880 && unicodeSymbol <= 0xA8DF)
                unicodeRanges[14] |= (1 << 3);
            if (unicodeSymbol >= 0xA900 && unicodeSymbol <= 0xA92F)
                unicodeRanges[14] |= (1 << 4);
            if (unicodeSymbol >= 0xA930 && unicodeSymbol <= 0xA95F)
                unicodeRanges[14] |= (1 << 5);
            if (unicodeSymbol >= 0xAA00 && unicodeSymbol <= 0xAA5F)
                unicodeRanges[14] |= (1 << 6);
            if (unicodeSymbol >= 0x10190 && unicodeSymbol <= 0x101CF)
                unicodeRanges[14] |= (1 << 7);
            if (unicodeSymbol >= 0x101D0 && unicodeSymbol <= 0x101FF)
                unicodeRanges[15] |= (1 << 0);
            if (unicodeSymbol >= 0x10280 && unicodeSymbol <= 0x1029F)
                unicodeRanges[15] |= (1 << 1);
            if (unicodeSymbol >= 0x102A0 && unicodeSymbol <= 0x102DF)
                unicodeRanges[15] |= (1 << 1);
            if (unicodeSymbol >= 0x10920 && unicodeSymbol <= 0x1093F)
                unicodeRanges[15] |= (1 << 1);
            if (unicodeSymbol >= 0x1F000 && unicodeSymbol <= 0x1F02F)
                unicodeRanges[15] |= (1 << 2);
            if (unicodeSymbol >= 0x1F030 && unicodeSymbol <= 0x1F09F)
                unicodeRanges[15] |= (1 << 2);
        }
    }
}
