/*
 * Each item takes 8 bytes after a 6-byte header holding the count at offsets 0 and 2 and the item
 * size 8 at offset 4. An item stores red, green and blue in its first three bytes, and its
 * position divided by 100 as a 16-bit fraction of 65536 at offset 4 and a whole part at offset 6.
 * serialize writes this layout from a PartList, and deserialize reads it into a given list,
 * appending items or, when inverting, mirroring positions and inserting at the front.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.ByteConverter2;
import com.belvovio.viewer.internal.util.SystemColors;

/**
 * Converts item lists to and from their binary record form.
 */
class SeriesSerializer {

    static byte[] serialize(PartList list) {
        Workbook2 wbi = list.getParent().workbook;
        byte[] data = new byte[list.getCount() * 8 + 6];
        System.arraycopy(ByteConverter2.toBytes(list.getCount()), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(list.getCount()), 0, data, 2, 2);
        data[4] = 8;
        int pos = 6;
        for (int j = 0; j < list.getCount(); j++) {
            ItemRef item = list.get(j);
            ArgbColor c = item.color.toArgb(wbi);
            data[pos] = SystemColors.getRed(c);
            data[pos + 1] = SystemColors.getGreen(c);
            data[pos + 2] = SystemColors.getBlue(c);
            // Position 250 becomes 2.5: whole part 2 and fraction 0.5 stored as 32768; deserialize
            // reads 32768 / 65536 + 2 = 2.5 and multiplies back to 250.
            int whole = (int) (item.getPosition() / 100.0);
            System.arraycopy(ByteConverter2.toBytes((int) ((item.getPosition() / 100.0 - whole) * 65536.0)), 0,
                    data, pos + 4, 2);
            System.arraycopy(ByteConverter2.toBytes(whole), 0, data, pos + 6, 2);
            pos += 8;
        }
        return data;
    }

    static PartList deserialize(PartList list, byte[] data, boolean isInvert) {
        int count = ByteConverter2.readUInt16(data, 0) & 0xffff;
        int len = ByteConverter2.readUInt16(data, 4) & 0xffff;
        if (len != 8 && count * len != data.length - 6)
            return null;
        int pos = 6;
        for (int j = 0; j < count; j++) {
            ItemRef item = new ItemRef(list);
            // The color is read as a packed 0xRRGGBB value; the fourth byte of the item is
            // skipped.
            item.color.setValue(2, ((data[pos] & 0xff) << 16) + ((data[pos + 1] & 0xff) << 8) + (data[pos + 2] & 0xff));
            pos += 4;
            item.setPosition(((float) (ByteConverter2.readUInt16(data, pos) & 0xffff) / 65536 + (data[pos + 2] & 0xff)) * 100);
            pos += 4;
            // Inverting maps position p to 100 - p and inserts at index 0, so the items also come
            // out in reverse order.
            if (isInvert) {
                item.setPosition(100 - item.getPosition());
                list.insert(0, item);
            } else
                list.add(item);
        }

        return list;
    }

    /*
	 * Returns the symbol bytes for the given symbol type.
	 */
    static byte[] getSymbolBytes(int type) {
        // Types outside 0 to 23 yield null, which callers must handle.
        switch (type) {
            case 0:
                return SymbolBytes.ofType0();
            case 1:
                return SymbolBytes.ofType1();
            case 2:
                return SymbolBytes.ofType2();
            case 3:
                return SymbolBytes.ofType3();
            case 4:
                return SymbolBytes.ofType4();
            case 5:
                return SymbolBytes.ofType5();
            case 6:
                return SymbolBytes.ofType6();
            case 7:
                return SymbolBytes.ofType7();
            case 8:
                return SymbolBytes.ofType8();
            case 9:
                return SymbolBytes.ofType9();
            case 10:
                return SymbolBytes.ofType10();
            case 11:
                return SymbolBytes.ofType11();
            case 12:
                return SymbolBytes.ofType12();
            case 13:
                return SymbolBytes.ofType13();
            case 14:
                return SymbolBytes.ofType14();
            case 15:
                return SymbolBytes.ofType15();
            case 16:
                return SymbolBytes.ofType16();
            case 17:
                return SymbolBytes.ofType17();
            case 18:
                return SymbolBytes.ofType18();
            case 19:
                return SymbolBytes.ofType19();
            case 20:
                return SymbolBytes.ofType20();
            case 21:
                return SymbolBytes.ofType21();
            case 22:
                return SymbolBytes.ofType22();
            case 23:
                return SymbolBytes.ofType23();
            default:
                return null;
        }
    }
}
