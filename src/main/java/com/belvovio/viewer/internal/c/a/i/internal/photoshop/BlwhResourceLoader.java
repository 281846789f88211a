/*
 * Recognizes one kind of PSD-style block by an 8-byte header and parses it into a
 * BlackAndWhiteResource. canRead compares the first int with a signature constant and the second
 * with a key constant. read treats stream offsets as absolute. It takes a 4-byte length at offset
 * 8 and requires a descriptor version of 16 at offset 12. It then reads a UTF-16 name, a class-id
 * blob, an item count and that many nested resources from ResourceOpenerRegistry. At the end it
 * seeks just past the declared payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.imaging.engine.api.exceptions.imageformats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class BlwhResourceLoader implements BlockLoader
{
    /**
     * Reads 8 bytes from the current position and decodes two ints at indexes 0 and 4; a short
     * read returns false before any comparison.
     */
    @Override
    public final boolean canRead(StreamContainer dataStream, int version)
    {
        byte[] header = new byte[8];
        int bytesRead = dataStream.read(header);
        if (bytesRead != 8)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return (signature == 0x3842494D) && (0x626C7768 == key);
    }

    @Override
    public final PsdBlock read(StreamContainer dataStream, int version)
    {
        // Skips the signature and key so the next 4 bytes are the payload length.
        dataStream.seek(8, 0);

        // data length -- read bytes for data length
        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        // pdataStart is 12 here; the whole payload is read so that data.length later fixes the end
        // position.
        long pdataStart = dataStream.getPosition();
        byte[] data = BinaryStreamHelper.readBytes(dataStream, length);

        // read descriptor version and parse descriptor items
        dataStream.seek(12, 0);
        // After seeking back to 12, the version is the first payload int; any value but 16 throws
        // PsdFormatException before a result is built.
        int pversion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        if (pversion != 16)
            throw new PsdFormatException("Wrong descriptor version specified for Blwh resource");

        BlackAndWhiteResource result = new BlackAndWhiteResource();
        // One-element arrays serve as out parameters for the name and class id that
        // readHeaderAndItems fills in.
        String[] nameWrapper = { null };
        ClassId[] clsidHolder = { null };

        readHeaderAndItems(dataStream, nameWrapper, clsidHolder, result);

        // seek to end of data
        dataStream.seek(pdataStart + data.length, 0);

        return result;
    }

    /**
     * Starts at offset 16, just after the version: name blob, class-id blob, then a 4-byte item
     * count; each item is loaded from the base stream and handed to setItem, and a count of zero
     * or below loads nothing.
     */
    private static void readHeaderAndItems(
            StreamContainer dataStream, String[] name,
            ClassId[] classId,
            BlackAndWhiteResource result)
    {
        name[0] = BinaryStreamHelper.readUtf16Blob(dataStream);
        byte[] buf = BinaryStreamHelper.readBlobBytes(dataStream);
        classId[0] = new ClassId(buf);

        int itemCnt = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        for (int i = 0; i < itemCnt; i++)
            result.setItem(ResourceOpenerRegistry.loadResource(dataStream.getBaseStream()));
    }

}
