/*
 * Parses a block into a NumericField that holds two descriptor sections and a bounding rectangle.
 * canRead accepts the shared signature constant followed by key 1417237352. read moves 12 bytes
 * forward past the header and never uses the block length. It then reads a 56-byte record, a
 * primary entry list, a 6-byte secondary record, a secondary entry list and a 16-byte trailer, and
 * pads to a 4-byte boundary measured from the block start. readEntries returns its name and class
 * id through one-element arrays that both calls share.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.NumericField;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.common.api.image.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TypeToolResourceReader implements PsdBlockReader {
    
    /**
     * 2-byte version, six 8-byte doubles at 2 to 49, 2-byte primary version at 50, and 4-byte
     * primary descriptor version at 52: 2 + 48 + 2 + 4 = 56.
     */
    public static final int HEADER_LENGTH = 56;
    
    /**
     * Serves both as the count of transform doubles and as the secondary record size (2-byte
     * version plus 4-byte descriptor version).
     */
    public static final int RECORD_LENGTH = 6;
    
    /**
     * Four ints at offsets 0, 4, 8 and 12 give left, top, right and bottom.
     */
    public static final int TRAILER_LENGTH = 16;
    

    @Override
    public boolean canRead(OffsetStream baseStream, int key) {
        boolean result = false;
        byte[] data = new byte[8];
        
        if (baseStream.read(data) == 8) {
            int signature = ByteConverter2.readInt(data, 0);
            int blockKey = ByteConverter2.readInt(data, 4);
            
            result = signature == 943868237 && 
                       1417237352 == blockKey;
        }
        
        return result;
    }

    @Override
    public PsdBlock read(OffsetStream baseStream, int key) {
        // Skip signature, key and block length
        baseStream.seek(12, 1);

        // Remember where the block data starts
        long startPosition = baseStream.getPosition();

        // Create the resource object
        NumericField pathRecord = new NumericField(new ClassId(0), new ClassId(0));

        // Read first record
        byte[] data = BinaryStreamHelper.readBytes(baseStream, HEADER_LENGTH);
        pathRecord.setVersion(ByteConverter2.readShort(data, 0));
        double[] numbers = new double[RECORD_LENGTH];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = ByteConverter2.readDouble(data, 2 + i * 8);
        }
        pathRecord.setTransform(numbers);
        
        pathRecord.setPrimaryVersion(ByteConverter2.readShort(data, 50));
        pathRecord.setPrimaryDescriptorVersion(ByteConverter2.readInt(data, 52));

        // Read inner resources
        String[] name = {null};
        ClassId[] plugin = {null};
        pathRecord.setPrimaryItems(readEntries(baseStream, name, plugin));
        pathRecord.setPrimaryName(name[0]);
        pathRecord.setPrimaryClassId(plugin[0]);

        // Read second record
        data = BinaryStreamHelper.readBytes(baseStream, RECORD_LENGTH);
        pathRecord.setSecondaryVersion(ByteConverter2.readShort(data, 0));
        pathRecord.setSecondaryDescriptorVersion(ByteConverter2.readInt(data, 2));
        
        // Read inner resources
        pathRecord.setSecondaryItems(readEntries(baseStream, name, plugin));
        pathRecord.setSecondaryName(name[0]);
        pathRecord.setSecondaryClassId(plugin[0]);
        
        // Read trailer and done
        data = BinaryStreamHelper.readBytes(baseStream, TRAILER_LENGTH);
        pathRecord.setLeft(ByteConverter2.readInt(data, 0));
        pathRecord.setTop(ByteConverter2.readInt(data, 4));
        pathRecord.setRight(ByteConverter2.readInt(data, 8));
        pathRecord.setBottom(ByteConverter2.readInt(data, 12));
        
        // Align the stream to a 4-byte boundary relative to the block start
        if ((baseStream.getPosition() - startPosition) % 4 != 0) {
            baseStream.seek(4 - (baseStream.getPosition() - startPosition) % 4, 1);
        }
        
        return pathRecord;
    }
    
    /**
     * Reads in order a UTF-16 name, a class id, a four-byte count and that many items, writing the
     * name and id into slot 0 of the given arrays.
     */
    private static ResourceBlock2[] readEntries(OffsetStream baseStream, String[] name, ClassId[] plugin) {
        name[0] = BinaryStreamHelper.readUtf16Blob(baseStream);
        plugin[0] = new ClassId(BinaryStreamHelper.readBlobBytes(baseStream));
        
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 4);
        ObjectList resList = new ObjectList();
        int count = ByteConverter2.readInt(data, 0);
        for (int i = 0; i < count; i++) {
            ResourceBlock2 res = ResourceOpenerRegistry.loadResource(baseStream.getBaseStream());
            // When the registry returns null, the stream is read here as a class-id blob plus a
            // four-byte int, and both are kept in a RawDataRecord so the list keeps one entry per
            // counted item.
            if (res != null) {
                resList.addItem(res);
            } else {
                ClassId classId = new ClassId(BinaryStreamHelper.readBlobBytes(baseStream));
                data = BinaryStreamHelper.readBytes(baseStream, 4);
                int required = ByteConverter2.readInt(data, 0);
                resList.addItem(new RawDataRecord(classId, required));
            }
        }
        // A count of zero or below gives an empty array, and name and plugin are still set.
        return (ResourceBlock2[]) resList.toArray(new ResourceBlock2[0]);
    }
}
