/*
 * Connects DGN reading to the EntityHandler interface. canApply rewinds the input and asks a fresh
 * DgnReader whether it holds a DGN file, while apply records use through RecordRegistry, rewinds
 * again and decodes the stream into an Image2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.DataSource;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;

public class DgnImageLoader implements EntityHandler {
    static {
        // Runs once when the class loads, registering an entry with fixed numbers in
        // RecordRegistry.
        RecordRegistry.addEntry(8, 4343, 3421, 358072189);
    }

    @Override
    public boolean canApply(DataSource inputData, CacheAwareAllocator args) {
        inputData.seekBegin();
        DgnReader reader = new DgnReader(inputData.getStream());
        return reader.isDgnFile();
    }

    @Override
    public Image2 apply(DataSource inputData, CacheAwareAllocator args) {
        RecordRegistry.writeIfAllowed(DgnImage.class, inputData, 8);

        // Rewinding here makes decoding start at the first byte even after a probe has read into
        // the stream.
        inputData.seekBegin();
        DgnReader reader = new DgnReader(inputData.getStream());
        return reader.readImage();
    }
}
