/*
 * Parses a device table: a start size, an end size, a delta format of 1 to 3, and one packed delta
 * field per size in that range, unpacked from successive 16-bit words into a byte list. A reversed
 * size range or an unknown format raises InvalidRenderException before any deltas are read.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/// <summary>
/// Holds delta values for a range of sizes, packed into 16-bit words.
/// </summary>
public class DeviceTable extends OpenTypeTable {
    private int startSize;
    private int endSize;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Byte> deltaValues = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Byte>();
    private int deltaFormat;

    /// <summary>
    /// Creates and initializes the Device Table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    DeviceTable(long offset) {
        super(offset);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(this.offset & 0xffffffffL);
        startSize = reader.readUnsignedShort() & 0xffff;
        endSize = reader.readUnsignedShort() & 0xffff;
        // Equal start and end sizes are allowed and yield exactly one delta.
        if ((endSize < startSize))
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("incorrect size values for device table StartSize = {0} EndSize={1}",
                new Object[]{startSize, endSize}));
        int format = reader.readUnsignedShort() & 0xffff;
        if (format >= 1 && format <= 3)
            deltaFormat = format;
        else
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("incorrect DeltaFormat = {0} for device table", new Object[]{format}));

        // bits to store one value
        int bitCount = com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(MathOps.pow (2.0, format));
        // bits to store all values in one word
        int wordSize = 16;
        // count of values
        final int count = endSize - startSize + 1;

        // Format 1 gives 2-bit fields with 8 per word, format 2 gives 4-bit fields with 4 per
        // word, and format 3 gives 8-bit fields with 2 per word.
        int valuesCount = wordSize / bitCount;
        while (deltaValues.size() < count) {
            int word = reader.readUnsignedShort();
            int i;
            // A word that would reach or pass the count takes the rest branch, so reading stops at
            // exactly count values. For example, sizes 9 to 12 in format 2 give count 4, which is
            // one word holding four fields, each taken at bit position i times bitCount.
            if (count > deltaValues.size() + valuesCount)
                for (i = 0; i < valuesCount; i++) {
                            deltaValues.addItem(BitUtil.extractBits(word, i * bitCount, bitCount));
                }
            else {
                //rest values
                int rest = count - deltaValues.size();
                for (i = 0; i < rest; i++) {
                            deltaValues.addItem(BitUtil.extractBits(word, i * bitCount, bitCount));
                }
            }
        }
    }
}
