/*
 * Recognizes a block by signature and a decimal key and builds a CustResource from it. The length
 * is the int at offset 12 and the payload starts at 16. The payload's first int must be 16. A
 * CustResource is made from the whole payload, and readPropertyItems then adds a name, a class id
 * and nested resources to it from the stream. The stream ends just past the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.imaging.engine.api.StreamContainer;
import com.belvovio.viewer.internal.imaging.engine.api.exceptions.imageformats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layereffects.CustResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.imaging.engine.api.internal.layers.BlockLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class CustResourceLoader implements BlockLoader
{
    @Override
    public final boolean canRead(StreamContainer dataStream, int version)
    {
        byte[] header = new byte[8];
        int bytesRead = dataStream.read(header);
        if (bytesRead != 8)
            return false;

        int signature = ByteConverter2.readInt(header, 0);
        int key = ByteConverter2.readInt(header, 4);
        return (signature == 0x3842494D) && (1668641652 == key);
    }

    @Override
    public final PsdBlock read(StreamContainer dataStream, int version)
    {
        dataStream.seek(8, 0);

        // Reads offsets 8..15 and decodes the int at index 4, so the length comes from offset 12
        // and the payload starts at 16.
        int length = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 8), 4);
        long pdataStart = dataStream.getPosition();
        byte[] data = BinaryStreamHelper.readBytes(dataStream, length);

        // read descriptor version and parse descriptor items
        dataStream.seek(pdataStart, 0);
        int pversion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        if (pversion != 16)
            throw new PsdFormatException("Wrong descriptor version specified for Cust resource");

        // The object is built from the raw bytes first and filled afterwards; the array lets the
        // helper work on the same instance.
        CustResource result =new CustResource(data);
        CustResource[] refWrapper = { result };

        readPropertyItems(dataStream, refWrapper);
        result = refWrapper[0];
        dataStream.seek(pdataStart + data.length, 0);

        return result;
    }

    /**
     * Runs from offset 20, after the version: UTF-16 name and class-id blob go to
     * setNameAndClassId, then a 4-byte count; each nested resource from the base stream is passed
     * to addResource, and a count of zero or less adds none.
     */
    private static void readPropertyItems(StreamContainer dataStream, CustResource[] result)
    {
        String name = BinaryStreamHelper.readUtf16Blob(dataStream);
        ClassId classId = new ClassId(BinaryStreamHelper.readBlobBytes(dataStream));
        result[0].setNameAndClassId(name, classId);

        int itemCnt = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dataStream, 4), 0);
        for (int i = 0; i < itemCnt; i++)
        {
            ResourceBlock2 data = ResourceOpenerRegistry.loadResource(dataStream.getBaseStream());
            result[0].addResource(data);
        }
    }
}
