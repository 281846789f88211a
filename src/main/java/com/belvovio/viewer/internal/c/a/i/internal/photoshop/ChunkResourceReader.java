/*
 * Reads a generic resource block without checking its id, and returns it as a GreetingLineField
 * that keeps its signature and id. The block must start with one of two accepted signature
 * constants, followed by a four-byte id, a length and that many data bytes. canRead always answers
 * false, so this reader never claims a block through that method. On any other signature, read
 * puts the stream back where it found it and returns null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.common.api.image.internal.layereffects.GreetingLineField;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.common.api.image.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ChunkResourceReader implements PsdBlockReader {

    @Override
    public final boolean canRead(OffsetStream baseStream, int key) {
        return false;
    }

    @Override
    public final PsdBlock read(OffsetStream baseStream, int key) {
        long startPosition = baseStream.getPosition();

        // Read signature
        byte[] data = BinaryStreamHelper.readBytes(baseStream, 4);
        int signature = ByteConverter2.readInt(data, 0);
        
        if (943868237 == signature || 943863348 == signature) {
            // Read the resource ID
            data = BinaryStreamHelper.readBytes(baseStream, 4);
            int resourceId = ByteConverter2.readInt(data, 0);
            
            GreetingLineField resBlock = new GreetingLineField(signature, resourceId);
                
            // Read inner data length
            long count;
            // The length field is eight bytes only when PsdBlock.isPsbSpecificKey accepts the id
            // and key is 2; with key 1, even such an id gets a four-byte length.
            if (PsdBlock.isPsbSpecificKey(resourceId) && key == 2) {
                data = BinaryStreamHelper.readBytes(baseStream, 8);
                count = ByteConverter2.readLong(data, 0);
            } else {
                data = BinaryStreamHelper.readBytes(baseStream, 4);
                count = ByteConverter2.readInt(data, 0);
            }
                
            // Read data itself
            resBlock.setData(BinaryStreamHelper.readBytes(baseStream, (int)count));
            return resBlock;
            
        } else {
            // Wrong signature, reset position and return null
            baseStream.seek(startPosition, 0);
            return null;
        }
    }
}
