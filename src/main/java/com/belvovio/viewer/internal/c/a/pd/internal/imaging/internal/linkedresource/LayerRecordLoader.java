/*
 * Parses a record into a ZipResource. After skipping 12 bytes, read takes a 56-byte fixed header,
 * a first descriptor list, a 6-byte version and length pair, a second descriptor list, and a
 * 16-byte bounding box. It then pads the stream to a 4-byte boundary measured from the position
 * after the skip. readLayerResources reads each list as a Unicode name, a key code, an item count
 * and the items, returning the name and key through one-element arrays. It is called twice in
 * sequence, and recursively for nested lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ZipResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.descriptor.RawDataItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.descriptor.TypedItem;

public class LayerRecordLoader implements RecordReader {
    /**
     * 2 (type) + 6 × 8 (transform) + 2 (flags) + 4 (file size) = 56 bytes.
     */
    public static final int HEADER_LENGTH = 56;
    /**
     * A 2-byte version followed by a 4-byte length.
     */
    public static final int RECORD_HEADER_LENGTH = 6;
    /**
     * Four 4-byte ints read in the order top, left, bottom, right.
     */
    public static final int DESCRIPTOR_LENGTH = 16;

    @Override
    public boolean tryRead(OffsetStream stream, int signature) {
        boolean recognized = false;
        final int HEADER_LENGTH = 8;
        byte[] headerBytes = new byte[HEADER_LENGTH];
        if (stream.read(headerBytes) == HEADER_LENGTH) {
            int sig = NumberConverter.readInt(headerBytes, 0);
            int key = NumberConverter.readInt(headerBytes, 4);
            recognized = (sig == 0x3842494D) && (0x54795368 == key);
        }
        return recognized;
    }

    @Override
    public RecordHeader read(OffsetStream stream, int signature) {
        // Uses origin 1, the same origin as the alignment seek at the end. The position captured
        // right after it is the base for that alignment.
        stream.seek(12L, 1);
        long expectedStartPos = stream.getPosition();

        // Both keys start as DescriptorKey(0) and are replaced by the keys read from the two
        // descriptor lists.
        ZipResource zipResource = new ZipResource(new DescriptorKey(0), new DescriptorKey(0));
        byte[] headerBytes = StreamUtils.readBytes(stream, HEADER_LENGTH);
        int pos = 0;
        
        // Additional 2 bytes for type.
        zipResource.setType(NumberConverter.readShort(headerBytes, pos)); pos += 2;
        
        double[] transform = new double[6];
        for (int i = 0; i < transform.length; i++) {
            transform[i] = NumberConverter.readDouble(headerBytes, pos); pos += 8;
        }
        zipResource.setTransform(transform);

        zipResource.setFlags(NumberConverter.readShort(headerBytes, pos)); pos += 2;
        zipResource.setFileSize(NumberConverter.readInt(headerBytes, pos)); pos += 4;        
        
        String[] outName = new String[1];
        DescriptorKey[] outCode = new DescriptorKey[1];
        KeyedResource[] layerResources = readLayerResources(stream, outName, outCode);
        zipResource.setDescriptors(layerResources);       
        String name = outName[0];
        DescriptorKey code = outCode[0];
        zipResource.setName(name);
        zipResource.setKey(code);

        byte[] headerRecordBytes = StreamUtils.readBytes(stream, RECORD_HEADER_LENGTH);
        pos = 0;
        zipResource.setVersion(NumberConverter.readShort(headerRecordBytes, pos)); pos += 2;
        zipResource.setLength(NumberConverter.readInt(headerRecordBytes, pos)); pos += 4;

        outName[0] = name;
        outCode[0] = code;
        // This second call fills the same holders with the alternate name and key, which is why
        // name and code were copied out first.
        KeyedResource[] alternateLayerResources = readLayerResources(stream, outName, outCode);
        zipResource.setAlternateDescriptors(alternateLayerResources);
        String alternateName = outName[0];
        DescriptorKey alternateCode = outCode[0];
        zipResource.setAlternateName(alternateName);
        zipResource.setAlternateKey(alternateCode);

        byte[] descriptorBytes = StreamUtils.readBytes(stream, DESCRIPTOR_LENGTH);
        pos = 0;
        zipResource.setTop(NumberConverter.readInt(descriptorBytes, pos)); pos += 4;
        zipResource.setLeft(NumberConverter.readInt(descriptorBytes, pos)); pos += 4;
        zipResource.setBottom(NumberConverter.readInt(descriptorBytes, pos)); pos += 4;
        zipResource.setRight(NumberConverter.readInt(descriptorBytes, pos)); pos += 4;

        // Align to a 4-byte boundary relative to the record start.
        if ((stream.getPosition() - expectedStartPos) % 4 != 0) {
            // Example: 37 bytes consumed since the start leaves a remainder of 1, so the stream
            // moves 3 more bytes to reach 40; an exact multiple of 4 moves nothing.
            stream.seek(4 - (stream.getPosition() - expectedStartPos) % 4, 1);
        }

        return zipResource;
    }

    /**
     * Reads a Unicode name and a key code into the holders, then a 4-byte item count, then that
     * many items. A count of zero or less reads no items and returns an empty array.
     */
    private static KeyedResource[] readLayerResources(OffsetStream stream, String[] outName, DescriptorKey[] outCode) {
        outName[0] = StreamUtils.readUnicodeString(stream);
        outCode[0] = new DescriptorKey(StreamUtils.readKeyCode(stream));
        final int UnknownInt32Count = 4;
        byte[] countBytes = StreamUtils.readBytes(stream, UnknownInt32Count);
        ItemList<KeyedResource> items = new ItemList<KeyedResource>();
        int itemsCount = NumberConverter.readInt(countBytes, 0);
        for (int i = 0; i < itemsCount; i++) {
            // Each item is first read through ResourceLoader on the base stream. A null result
            // sends it to the fallback below, which reads a key code and a 4-byte type id itself.
            KeyedResource item = ResourceLoader.readResource(stream.getBaseStream());

            if (item == null) {
                DescriptorKey keyCode = new DescriptorKey(StreamUtils.readKeyCode(stream));
                byte[] typeIdBytes = StreamUtils.readBytes(stream, 4);
                int typeId = NumberConverter.readInt(typeIdBytes, 0);
                if (typeId == 0x74647461) { // tdta
                    RawDataItem rawDataItem = new RawDataItem(keyCode);
                    final int DataSizeFieldLength = 4;
                    byte[] dataSizeBytes = StreamUtils.readBytes(stream, DataSizeFieldLength);
                    int dataSize = NumberConverter.readInt(dataSizeBytes, 0);
                    // The 4-byte size counts only the payload bytes, which are stored as raw data.
                    byte[] stringBytes = StreamUtils.readBytes(stream, dataSize);
                    rawDataItem.setRawData(stringBytes);
                    item = rawDataItem;
                } else if (typeId == 0x4F626A63) { // Objc (nested list, skipped)
                    // The recursion consumes the nested list's name, key and items so that the
                    // next sibling starts at the right place; nothing from it is kept.
                    readLayerResources(stream, new String[1], new DescriptorKey[1]);
                } else if (typeId == 0x626F6F6C) {  // bool (Boolean)
                    TypedItem boolItem = new TypedItem(keyCode, typeId);
                    // A boolean value is a single byte, stored raw.
                    byte[] boolValueBytes = StreamUtils.readBytes(stream, 1);
                    boolItem.setRawData(boolValueBytes);
                    item = boolItem;
                } else {
                    // Any other type id is recorded with no value bytes read.
                    item = new TypedItem(keyCode, typeId);
                }
            }

            items.addItem(item);
        }

        return (KeyedResource[]) items.toArray(new KeyedResource[0]);
    }
}
