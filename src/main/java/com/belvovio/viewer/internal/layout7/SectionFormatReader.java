/*
 * Turns a byte run of section formatting modifiers into numbered properties on a SectionSettings2.
 * readSprms points the inherited records field at the target and passes the bytes to a StrokeStyle
 * decoder, which is built with this reader as its callback. invoke handles one modifier at a time
 * by its id: it reads the operand from the given BinaryReader and stores it under a fixed property
 * key. Column modifiers go through getColumns and getColumn, which create the column set and its
 * columns on demand.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class SectionFormatReader extends AbstractDocReader implements RenderCallback {
    private StrokeStyle sprmDecoder;

    SectionFormatReader(CellContext g) throws Exception {
        super(g);
        // The decoder is built once per reader, from this callback and the context's columnIndex.
        sprmDecoder = new StrokeStyle(this, null, g.columnIndex);
    }

    final void readSprms(byte[] bytes, SectionSettings2 parent) throws Exception {
        // Inside a frame the bytes are ignored and parent is left untouched.
        if (getOwnerContext().isInFrame()) {
            return;
        }
        // records must be assigned before load, because every branch of invoke writes into it.
        records = parent;
        sprmDecoder.load(bytes);
        // Runs only after the whole byte run has been passed to the decoder.
        cleanupEmptyRecords(parent);
    }

    @Override
    public final boolean invoke(int id, int order, int size, BinaryReader r) throws Exception {
        // Only section properties are handled here.
        if (order != 4) {
            // Modifiers in other groups return true without reading any operand.
            return true;
        }
        // The reader is stored in the inherited field before any branch reads its operand.
        reader = r;
        switch (id) {
            case 133:
                // Id 133 is only logged, its operand is not read, and invoke still returns true.
                logNotSupported("Section formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", id);
                break;
            case 179:
            case 12840:
                // Both ids write the same key. The flag is true only for an operand of exactly 1,
                // so 2 or 255 give false, unlike the != 0 test used for 12298.
                records.setProperty(2450, reader.readByte() == 1);
                break;
            case 12288:
                // Masking with 0xff maps the signed byte to 0..255, so a byte of 0xF0 is stored as
                // 240 rather than -16.
                records.setProperty(2020, reader.readByte() & 0xff);
                break;
            case 12289:
                records.setProperty(2190, reader.readByte() & 0xff);
                break;
            case 12293:
                records.setProperty(2360, reader.readByte() == 1);
                break;
            case 12294:
                records.setProperty(2390, reader.readByte() == 1);
                break;
            case 12297:
                records.setProperty(2030, reader.readByte() & 0xff);
                break;
            case 12298:
                records.setProperty(2040, reader.readByte() != 0);
                break;
            case 12302:
                records.setProperty(2010, reader.readByte() & 0xff);
                break;
            case 12305: {
                boolean enabled = reader.readByte() == 1;
                records.setProperty(2050, enabled);
                // When the flag is enabled, key 2200 is also set to 0.
                if (enabled) {
                    records.setProperty(2200, 0);
                }
                break;
            }
            case 12306:
                // The test is inverted: an operand of 1 stores false and any other value stores
                // true.
                records.setProperty(2100, reader.readByte() != 1);
                break;
            case 12307:
                records.setProperty(2110, reader.readByte() & 0xff);
                break;
            case 12308:
                records.setProperty(2650, reader.readByte() & 0xff);
                break;
            case 12313:
                records.setProperty(2060, reader.readByte() == 1);
                break;
            case 12314: {
                byte number = reader.readByte();
                // Values above 3 are dropped and the key keeps its old value. The byte is still
                // consumed.
                if ((number & 0xff) <= 3) {
                    records.setProperty(2340, number & 0xff);
                }
                break;
            }
            case 12317:
                records.setProperty(2210, reader.readByte() & 0xff);
                break;
            case 12347:
                records.setProperty(2500, reader.readByte() & 0xff);
                break;
            case 12348:
                records.setProperty(2510, reader.readByte() & 0xff);
                break;
            case 12350:
                records.setProperty(2610, reader.readByte() & 0xff);
                break;
            case 12842:
                records.setProperty(2410, reader.readByte() == 1);
                break;
            case 12857:
                // The operand is read and thrown away, and nothing is stored.
                reader.readByte();
                break;
            case 20487:
                // The signed 16-bit operand is widened to int, so 0xFFFF is stored as -1.
                records.setProperty(2070, (int) reader.readInt16());
                break;
            case 20488:
                records.setProperty(2080, (int) reader.readInt16());
                break;
            case 20491:
                // The stored value is one more than the operand, so an operand of 0 stores 1.
                records.setProperty(2350, reader.readInt16() + 1);
                break;
            case 20501:
                records.setProperty(2120, (int) reader.readInt16());
                break;
            case 20507:
                records.setProperty(2180, reader.readInt16() + 1);
                break;
            case 20508:
                records.setProperty(2200, (int) reader.readInt16());
                break;
            case 20518:
                records.setProperty(2090, (int) reader.readInt16());
                break;
            case 20530:
                records.setProperty(2430, (int) reader.readInt16());
                break;
            case 20531:
                records.setProperty(2440, (int) reader.readInt16());
                break;
            case 20543:
                records.setProperty(2520, (int) reader.readInt16());
                break;
            case 20544:
                records.setProperty(2530, (int) reader.readInt16());
                break;
            case 20545:
                records.setProperty(2620, (int) reader.readInt16());
                break;
            case 20546:
                records.setProperty(2630, (int) reader.readInt16());
                break;
            case 21039: {
                // One 16-bit word is split into three properties: bits 0-2, a zero test on bits
                // 3-4, and bits 5-7. For 0x2A this gives 2, then false because bit 3 is set, then
                // 1.
                int value = reader.readUInt16() & 0xffff;
                records.setProperty(2220, value & 7);
                records.setProperty(2230, (value & 0x18) >> 3 == 0);
                records.setProperty(2240, (value & 0xe0) >> 5);
                break;
            }
            case 28715:
                // The same four keys are filled with a second argument of 2 for ids 28715-28718
                // and of 3 for ids 53812-53815.
                readLineStyle(2130, 2);
                break;
            case 28716:
                readLineStyle(2140, 2);
                break;
            case 28717:
                readLineStyle(2150, 2);
                break;
            case 28718:
                readLineStyle(2160, 2);
                break;
            case 28720:
                // 32-bit operands are stored exactly as read.
                records.setProperty(2420, reader.readInt32());
                break;
            case 28730:
                records.setProperty(2250, reader.readInt32());
                break;
            case 28740:
                records.setProperty(2200, reader.readInt32());
                break;
            case 36876:
                records.setProperty(2370, (int) reader.readInt16());
                break;
            case 36886:
                // Read as unsigned, so 0xFFFF is stored as 65535 rather than -1.
                records.setProperty(2400, reader.readUInt16() & 0xffff);
                break;
            case 36899:
                records.setProperty(2300, (int) reader.readInt16());
                break;
            case 36900:
                records.setProperty(2310, (int) reader.readInt16());
                break;
            case 36913:
                records.setProperty(2170, (int) reader.readInt16());
                break;
            case 45079:
                records.setProperty(2320, reader.readUInt16() & 0xffff);
                break;
            case 45080:
                records.setProperty(2330, reader.readUInt16() & 0xffff);
                break;
            case 45087:
                records.setProperty(2260, (int) reader.readInt16());
                break;
            case 45088:
                records.setProperty(2270, (int) reader.readInt16());
                break;
            case 45089:
                records.setProperty(2280, (int) reader.readInt16());
                break;
            case 45090:
                records.setProperty(2290, (int) reader.readInt16());
                break;
            case 45093:
                records.setProperty(2312, (int) reader.readInt16());
                break;
            case 53812:
                readLineStyle(2130, 3);
                break;
            case 53813:
                readLineStyle(2140, 3);
                break;
            case 53814:
                readLineStyle(2150, 3);
                break;
            case 53815:
                readLineStyle(2160, 3);
                break;
            case 53827: {
                // A fresh settings object is built that holds only a deep copy of the current
                // column set, if one exists, and it is handed to applySettings.
                SectionSettings2 settings = new SectionSettings2();
                CopyableItem columns;
                if ((columns = (ColumnSet) ArchiveUtil.asType(records.get(2380), ColumnSet.class)) != null) {
                    settings.setProperty(2380, (ColumnSet) columns.deepCopy());
                }
                applySettings(settings);
                break;
            }
            case 61955:
                // The column index is an unsigned byte read first, followed by a signed 16-bit
                // twips value. getColumn adds columns as needed to reach that index.
                getColumn(reader.readByte() & 0xff).setWidthTwips(reader.readInt16());
                break;
            case 61956:
                getColumn(reader.readByte() & 0xff).setSpaceAfterTwips(reader.readInt16());
                break;

            default:
                // Unknown ids are logged and make invoke return false, unlike id 133, which
                // returns true.
                logWarning("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", id);
                return false;
        }

        return true;
    }

    private ColumnSet getColumns() {
        // The column set is created lazily under key 2380 and stored, so later column modifiers
        // reuse the same set.
        Object result = records.getProperty(2380);
        if (result == null) {
            result = new ColumnSet();
            records.setProperty(2380, result);
        }
        return ArchiveUtil.asType(result, ColumnSet.class);
    }

    private Column2 getColumn(int index) {
        ColumnSet container = getColumns();
        // Empty columns are appended until the index is valid. With one column and index 3, three
        // columns are added.
        while (container.getColumnCount() <= index) {
            container.addColumn(new Column2());
        }
        return container.getColumn(index);
    }
}
