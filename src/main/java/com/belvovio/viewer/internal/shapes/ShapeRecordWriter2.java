/*
 * Serializes a list of tagged shape entries into one data record of type 2173. The record is a
 * 20-byte header holding two fixed bytes, the shape id and the entry count, followed by each entry
 * as a sub-record. The buffer is allocated from computeSize before writeShapes fills it, so the
 * two methods must agree entry by entry on every tag group. Each sub-record starts with its tag
 * byte and stores its size at offset 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;

class ShapeRecordWriter2 extends DataRecord2 {
    ShapeRecordWriter2() {
        setTypeFromInt(2173);
    }

    void writeRecord(int shapeId, OperationList shapes) {
        // The length is the 20-byte header plus the summed sub-record sizes; one 0x0e entry and
        // one 0x0f entry give 20 + 5 + 6 = 31.
        setDataLengthFromInt(20);
        setDataLengthFromInt(getDataLength() + (short) computeSize(shapes));
        this.data = new byte[getDataLength()];

        // Header
        this.data[0] = (byte) 125;
        this.data[1] = (byte) 8;

        // Shape id and entry count
        System.arraycopy(ByteConverter2.getBytes(shapeId), 0, this.data, 14, 2);
        // Only two bytes of each converted int are copied, so the id and the count occupy two-byte
        // slots at 14 and 18.
        System.arraycopy(ByteConverter2.getBytes(shapes.getCount()), 0, this.data, 18, 2);

        // Entries
        writeShapes(shapes, this.data, 20);
    }

    // Compute total size of subrecord data
    static int computeSize(OperationList shapes) {
        int size = 0;

        for (int i = 0; i < shapes.getCount(); i++) {
            switch (shapes.getEntry(i).tag) {
                case 0x06: // Fill
                    // A fill takes 52 fixed bytes plus 22 per color stop, so two stops give 96.
                    size += (short) (52 + 22 * ((FillShape) (shapes.getEntry(i).value)).getColorStops().getCount());
                    continue;
                case 0x07:
                case 0x08:
                case 0x09:
                case 0x0a:
                case 0x0b:
                case 0x04:
                case 0x05:
                case 0x0d:
                    size += 20;
                    continue;
                case 0x0e:
                    size += 5;
                    continue;
                case 0x0f:
                    size += 6;
                    continue;
            }
        }

        return size;
    }

    // Write subrecord data
    static int writeShapes(OperationList shapes, byte[] data, int offset) {
        for (int i = 0; i < shapes.getCount(); i++) {
            TaggedValue2 e = shapes.getEntry(i);

            // Entries are written back to back from offset. An entry with a tag not handled below
            // still gets its tag byte written but does not advance offset, and computeSize counts
            // no bytes for it.
            int subOffset = offset;
            data[subOffset] = (byte) e.tag;

            switch (shapes.getEntry(i).tag) {
                case 0x04:
                case 0x05:
                case 0x07:
                case 0x08:
                case 0x09:
                case 0x0a:
                case 0x0b:
                case 0x0d:
                    // These color sub-records are 20 bytes long: the tag, the size, a kind byte at
                    // 4, and color data from 6 to 11.
                    data[subOffset + 2] = 20; // Size of this sub-record

                    BitFlags s = (BitFlags) e.value;

                    // The kind byte differs from the BitFlags type: types 0 and 1 store 0, 2
                    // stores 2, 3 stores 1 and 4 stores 3. Any other type leaves the kind and
                    // color bytes at 0.
                    switch (s.getType()) {
                        case 0:
                        case 1:
                            data[subOffset + 4] = 0;

                            break;

                        case 2:
                            data[subOffset + 4] = 2;
                            // Type 2 writes the three low bytes of the ARGB value from highest to
                            // lowest, followed by 0xFF, without using ByteConverter2.
                            int c = s.toArgb();
                            data[subOffset + 8] = (byte) ((c >> 16) & 0xff);
                            data[subOffset + 9] = (byte) ((c >> 8) & 0xff);
                            data[subOffset + 10] = (byte) (c & 0xff);
                            data[subOffset + 11] = (byte) 0xFF;
                            break;

                        case 3:
                            data[subOffset + 4] = 1;
                            System.arraycopy(ByteConverter2.getBytes(s.toArgb()), 0, data, subOffset + 8, 4);

                            break;

                        case 4:
                            data[subOffset + 4] = 3;
                            // The factor is scaled to a 16-bit value at offset 6; a factor of 0.5
                            // gives 16383 after truncation.
                            System.arraycopy(ByteConverter2.getBytes(
                                            (short) (int) (s.getFactor() * 32767.0)), 0,
                                    data, subOffset + 6, 2);
                            System.arraycopy(ByteConverter2.getBytes(s.toArgb()), 0, data,
                                    subOffset + 8, 4);

                            break;
                    }

                    offset += 20;
                    break;

                case 0x06: // Fill
                    offset = writeFill(data, offset, (FillShape) e.value);
                    break;

                case 0x0e:
                    data[subOffset + 2] = 5;
                    data[subOffset + 4] = (Byte) e.value;
                    offset += 5;
                    break;

                case 0x0f:
                    data[subOffset + 2] = 6;
                    System.arraycopy(ByteConverter2.getBytes(
                                    ((Short) e.value).shortValue()), 0, data, subOffset + 4,
                            2);
                    offset += 6;
                    break;
            }
        }

        return offset;
    }

    /**
     * Lays out the fill as 4 bytes of tag and size, 12 bytes of kind and angle, 32 bytes for four
     * doubles, a 4-byte stop count and 22 bytes per stop. This adds up to the 52 + 22n that
     * computeSize uses.
     */
    private static int writeFill(byte[] data, int offset, FillShape fill) {
        // Size
        data[offset] = (byte) 0x06;
        System.arraycopy(ByteConverter2.getBytes(52 + 22 * fill.getColorStops().getCount()), 0,
                data, offset + 2, 2);

        offset += 4;

        switch (fill.getFillType()) {
            // Type 2 stores kind 1 and writes the fill-to rectangle as fractions, so a left of
            // 25000 is written as 0.25.
            case 2:
                data[offset] = 1;
                offset += 0 + 12;

                System.arraycopy(ByteConverter2.getBytes(fill.getFillToRect().left / 100000.0),
                        0, data, offset + 0, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getFillToRect().top / 100000.0),
                        0, data, offset + 8, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getFillToRect().right / 100000.0),
                        0, data, offset + 16, 8);
                System.arraycopy(ByteConverter2.getBytes(fill.getFillToRect().bottom / 100000.0),
                        0, data, offset + 24, 8);

                break;
            default:
                data[offset] = 0;
                System.arraycopy(ByteConverter2.getBytes(fill.getAngle()), 0, data,
                        offset + 4, 8); // Angle

                offset += 12;

                // Without a tile rectangle the 32 bytes stay zero, but offset still moves past
                // them below.
                if (fill.getTileRect() != null) {
                    System.arraycopy(ByteConverter2.getBytes(fill.getTileRect().left / 100000.0),
                            0, data, offset + 0, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getTileRect().top / 100000.0),
                            0, data, offset + 8, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getTileRect().right / 100000.0),
                            0, data, offset + 16, 8);
                    System.arraycopy(ByteConverter2.getBytes(fill.getTileRect().bottom / 100000.0),
                            0, data, offset + 24, 8);
                }

                break;
        }

        offset += 32;

        System.arraycopy(ByteConverter2.getBytes(fill.getColorStops().getCount()), 0, data,
                offset, 4); // Color count
        offset += 4;

        for (int j = 0; j < fill.getColorStops().getCount(); j++) {
            ItemRef c = fill.getColorStops().get(j);
            int color = c.color.toArgb();

            // Kind bytes follow the same mapping as the color sub-records. An unknown type leaves
            // the kind byte at 0 but still writes the color.
            switch (c.color.getType()) {
                case 0:
                case 1:
                    data[offset] = 0;
                    break;
                case 2:
                    // Swap the red and blue bytes
                    color = (((color & 0x000000ff) << 16) + ((color & 0x0000ff00) >> 8 << 8) + ((color & 0x00ff0000)
                            >> 16));
                    // Example: 0x00112233 becomes 0x00332211, and the alpha byte is dropped.
                    data[offset] = 2;
                    break;
                case 3:
                    data[offset] = 1;
                    break;
                case 4:
                    data[offset] = 3;
                    break;
                default:
                    break;
            }

            System.arraycopy(ByteConverter2.getBytes(color), 0, data, offset + 2, 4);
            // Positions are divided by 100, so a position of 50 is stored as 0.5.
            System.arraycopy(ByteConverter2.getBytes(c.getPosition() / 100.0), 0,
                    data, offset + 6,
                    8); // Color position

            System.arraycopy(ByteConverter2.getBytes(c.color.getFactor()), 0, data,
                    offset + 14, 8);
            offset += 22;
        }

        return offset;
    }
}
