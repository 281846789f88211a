/*
 * Detects a layer resource block whose type is one of three accepted values, then parses a
 * sequence of length-prefixed layer records until a declared size is used up. Each record body is
 * decoded by readLayerRecord into an id, geometry, two names and trailing channel bytes. After
 * each record the stream is aligned relative to that record's start. The parsed records are
 * collected and returned together with the version in a LayerResources block.
 */
package com.belvovio.viewer.internal.components.api.imaging.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.IconData;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerResources;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LinkPadding;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.components.api.imaging.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LayerResourcesReader implements PsdBlockReader {
    @Override
    public final boolean canRead(OffsetStream stream, int endPosition) {
        boolean result = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int sign = ByteConverter2.readInt(data, 0);
            int type = ByteConverter2.readInt(data, 4);
            result = sign == 943868237
                    && (1348564084 == type
                    || 1348564018 == type
                    || 1348564019 == type);
        }
        return result;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int endPosition) {
        // skip block signature
        stream.seek(4, 0);

        byte[] data = BinaryStreamHelper.readBytes(stream, 4);
        // Read from offset 4, which holds the four bytes canRead compared as the type. The version
        // is therefore one of the three accepted type values.
        int version = ByteConverter2.readInt(data, 0);
        data = BinaryStreamHelper.readBytes(stream, 4);
        int size = ByteConverter2.readInt(data, 0);

        // Marks where the payload ends, measured from just after the size field. The loop stops
        // once the position reaches it.
        long resourceEnd = stream.getPosition() + size;
        ObjectList<LayerRecord> records = new ObjectList<LayerRecord>();
        while (stream.getPosition() < resourceEnd) {
            // Kept so that padding after the record is measured from the record's own start.
            long startPosition = stream.getPosition();
            // record length
            data = BinaryStreamHelper.readBytes(stream, 4);
            // Example: a length of 40 reads the next 40 bytes as one record before alignment.
            int length = ByteConverter2.readInt(data, 0);
            // read layer data
            data = BinaryStreamHelper.readBytes(stream, length);
            LayerRecord layerData = readLayerRecord(data);
            records.addItem(layerData);

            // align position relative to the record start
            LinkPadding.alignPosition(stream, startPosition);
        }
        return new LayerResources(version, records.toArray(new LayerRecord[0]));
    }

    /**
     * The layout is: an int id at 0, top at 4, width at 8, height at 10, then two names, and then
     * channel bytes up to the end.
     */
    private static LayerRecord readLayerRecord(byte[] data) {
        int id = ByteConverter2.readInt(data, 0);
        // Four bytes are read at offset 4, but only the low 16 bits are kept once the value is
        // cast to short.
        short top = (short) ByteConverter2.readInt(data, 4);
        short width = ByteConverter2.readShort(data, 8);
        short height = ByteConverter2.readShort(data, 10);
        int pos = 12;

        // Trailing NUL characters are trimmed, so the size in the next step is computed from the
        // trimmed name.
        String name = StringHelper.trimEnd(BinaryStreamHelper.readBigEndianUtf16At(data, pos), new char[]{'\0'});
        // The skip is the name's UTF-16 size plus one byte.
        pos += BinaryStreamHelper.getUtf16StringSize(name) + 1;

        String unicodeName = StringHelper.trimEnd(BinaryStreamHelper.readUtf16StringAt(data, pos), new char[]{'\0'});
        int unicodeNameBlockSize = BinaryStreamHelper.getPascalSize(unicodeName);
        // Padding to an even size: a block size of 5 advances 6, and a size of 6 advances 6.
        pos += unicodeNameBlockSize + unicodeNameBlockSize % 2;

        // the remaining bytes are the channel data
        byte[] iconData = new byte[data.length - pos];
        // All bytes from pos to the end become the channel data. If pos passes the end of the
        // array, the negative array size throws.
        System.arraycopy(data, pos, iconData, 0, iconData.length);
        IconData channelData = new IconData(iconData, top);
        LayerRecord record = new LayerRecord();
        record.setId(id);
        record.setTop(top);
        record.setWidth(width);
        record.setHeight(height);
        record.setName(name);
        record.setUnicodeName(unicodeName);
        record.setChannelData(channelData);
        return record;
    }
}
