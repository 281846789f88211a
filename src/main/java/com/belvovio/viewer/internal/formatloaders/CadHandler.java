/*
 * Turns a stream into a CadImage by way of CadLayerReader. apply first writes record 12 through
 * RecordRegistry, then reads the whole stream and copies the reader's entities, layers and block
 * entities into a new image. canApply only asks a separate, fresh reader whether the stream is
 * readable.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.libs.imaging.cad.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.libs.imaging.cad.StreamContainer;
import com.belvovio.viewer.internal.libs.imaging.cad.engine.dxb.CadLayerReader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;

public class CadHandler implements EntityHandler
{

    static
    {
        // Runs once when the class loads, so entry 12 exists before apply passes the same id to
        // writeIfAllowed.
        RecordRegistry.addEntry(12, 1173713, 2834728, -16451);
    }

    @Override
    public final Image2 apply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        RecordRegistry.writeIfAllowed(CadImage.class, stream, 12);
        CadLayerReader reader = new CadLayerReader();
        // Reading has to finish before the getters below are called, because the image is filled
        // only from what the reader collected.
        reader.read(stream);
        CadImage image = new CadImage();
        image.setEntities(reader.getEntities());
        image.setLayers(reader.getLayers());
        image.setBlockEntities(reader.getBlockEntities());
        return image;
    }

    @Override
    public final boolean canApply(StreamContainer stream, CacheAwareAllocator memoryManager)
    {
        return new CadLayerReader().canRead(stream);
    }
}
