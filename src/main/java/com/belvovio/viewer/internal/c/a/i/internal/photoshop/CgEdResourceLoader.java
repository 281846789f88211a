/*
 * Recognizes one kind of block by signature and key and parses it into an AutoContrastResource.
 * The payload length sits at offset 8, and the payload starts at 12 with a descriptor version that
 * must be 16. readHeaderAndItems then reads a UTF-16 name, a class-id blob and an item count, and
 * passes each nested resource from ResourceOpenerRegistry to the result. read finally seeks to
 * pdataStart plus the payload length, whatever position the nested parsing left.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.imaging.engine.api.exceptions.imageformats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.AutoContrastResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class CgEdResourceLoader implements BlockLoader
{

    /**
     * A read of fewer than 8 bytes returns false; otherwise ints at indexes 0 and 4 must match the
     * signature and key constants.
     */
    @Override
    public final boolean canRead(StreamContainer partialStream, int version)
    {
        byte[] header = new byte[8];
        int bytesRead = partialStream.read(header);
        if (bytesRead != 8)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return (signature == 0x3842494D) && (0x43674564 == key);
    }

    @Override
    public final PsdBlock read(StreamContainer partialStream, int version)
    {
        // Offsets are absolute: 8 skips signature and key, leaving the 4-byte payload length.
        partialStream.seek(8, 0);

        // data length -- read bytes for data length
        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(partialStream, 4), 0);
        // pdataStart is 12; reading the whole payload here gives data.length for the final seek.
        long pdataStart = partialStream.getPosition();
        byte[] data = BinaryStreamHelper.readBytes(partialStream, length);

        // read descriptor version and parse descriptor items
        partialStream.seek(12, 0);
        // The version is the first payload int; only 16 is accepted, anything else throws
        // PsdFormatException.
        int pversion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(partialStream, 4), 0);
        if (pversion != 16)
            throw new PsdFormatException("Wrong descriptor version specified for CgEd resource");
        AutoContrastResource result = new AutoContrastResource();
        String[] nameWrapper = { null };
        ClassId[] clsidHolder = { null };

        // The result travels in a one-element array and is read back, so the returned object is
        // whatever slot 0 holds after the helper, which only calls setItem on it.
        AutoContrastResource[] refWrapper = { result };
        readHeaderAndItems(partialStream, nameWrapper, clsidHolder, refWrapper);
        result = refWrapper[0];

        // seek to end of data
        partialStream.seek(pdataStart + data.length, 0);
        return result;
    }

    /**
     * Reads from offset 16: a UTF-16 name into name[0], the class-id blob into classId[0], then a
     * 4-byte count of nested resources.
     */
    private static void readHeaderAndItems(StreamContainer dataStream, String[] name, ClassId[] classId, AutoContrastResource[] result)
    {
        name[0] = BinaryStreamHelper.readUtf16Blob(dataStream);
        byte[] buf = BinaryStreamHelper.readBlobBytes(dataStream);
        classId[0] = new ClassId(buf);

        int itemCnt = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        for (int i = 0; i < itemCnt; i++)
        {
            // Each nested resource is loaded from the base stream rather than dataStream itself; a
            // count of zero or less adds no items.
            ResourceBlock2 data = ResourceOpenerRegistry.loadResource(dataStream.getBaseStream());
            result[0].setItem(data);
        }
    }

}
