/*
 * Reads a descriptor block into a VogkResource. canRead consumes eight bytes and accepts the
 * shared signature constant followed by id 1987012459. read skips that header and reads a
 * four-byte block length. It then reads a flags int and a version int, which must be 16. Next it
 * fills the resource with a UTF-16 name, a class id and a counted list of items loaded through
 * ResourceOpenerRegistry. Finally it consumes any bytes left in the block, so the stream ends at
 * the block's end.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.VogkResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.common.api.image.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.api.image.core.exceptions.PsdFormatException;

public final class DescriptorResourceReader implements PsdBlockReader {
    
    @Override
    public boolean canRead(OffsetStream baseStream, int key) {
        boolean result = false;
        byte[] data = new byte[8];
        
        if (baseStream.read(data) == 8) {
            int signature = ByteConverter2.readInt(data, 0);
            int resId = ByteConverter2.readInt(data, 4);
            
            result = signature == 943868237 && 
                        1987012459 == resId;
        }
        
        return result;
    }

    @Override
    public PsdBlock read(OffsetStream baseStream, int key) {
        // Skip signature and key info
        baseStream.seek(8, 0);

        // Read block length
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 4);
        int blockLength = ByteConverter2.readInt(data, 0);
        
        // Remember where the block data starts
        long startPosition = baseStream.getPosition();
        
        data = BinaryStreamHelper.readBytes(baseStream, 8);
        int flag = ByteConverter2.readInt(data, 0);
        int version = ByteConverter2.readInt(data, 4);
        
        // Any version other than 16 throws PsdFormatException before a VogkResource is created.
        if (version != 16)
        {
            throw new PsdFormatException("Wrong descriptor version specified for VogkResource.");
        }
        
        VogkResource obj = new VogkResource();
        obj.setFlags(flag);
        readDescriptorBody(baseStream, obj);
        
        // Skip the unread rest of the block
        if (startPosition + blockLength > baseStream.getPosition())
        {
            BinaryStreamHelper.readBytes(baseStream, startPosition + blockLength - baseStream.getPosition());
        }

        return obj;
    }
    
    /**
     * Reads in a fixed order: name, class id, a four-byte item count, then that many items. Each
     * item is loaded from baseStream.getBaseStream() rather than from the wrapper itself. Whatever
     * loadResource returns, null included, is passed to addItem unchanged.
     */
    private static void readDescriptorBody(OffsetStream baseStream, VogkResource obj) {
        obj.initialize(BinaryStreamHelper.readUtf16Blob(baseStream), new ClassId(BinaryStreamHelper.readBlobBytes(baseStream)));
        
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 4);
        int count = ByteConverter2.readInt(data, 0);
        
        ObjectList resList = new ObjectList();
        // A count of zero or below runs no iterations and yields an empty item array.
        for (int i = 0; i < count; i++) {
            resList.addItem(ResourceOpenerRegistry.loadResource(baseStream.getBaseStream()));
        }
        
        obj.setItems((ResourceBlock2[]) resList.toArray(new ResourceBlock2[0]));
    }
}
