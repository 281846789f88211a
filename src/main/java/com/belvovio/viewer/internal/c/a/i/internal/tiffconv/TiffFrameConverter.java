/*
 * Turns each directory entry of a TIFF frame into an image resource block: the entries come from
 * initialize, each is converted to a ResourceBlock2 by ResourceConverter, and that block's data,
 * id and name go into a new RasterFrame.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffconv;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.records.RasterFrame;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.ResourceConverter;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.c.a.i.tiff.image.directory.TiffDirectoryEntry;

public final class TiffFrameConverter {
    private TiffFrameConverter() {
    }

    public static ImageResourceBlock[] convertFrames(TiffFrame2 tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        final ObjectList frames = tiffFrame.initialize();
        // The result keeps the list's size and order; every element must be a TiffDirectoryEntry
        // or the cast throws.
        final ImageResourceBlock[] resourceBlocks = new ImageResourceBlock[frames.size()];
        for (int i = 0; i < resourceBlocks.length; i++) {
            resourceBlocks[i] = convertFrame((TiffDirectoryEntry) frames.get(i));
        }
        return resourceBlocks;
    }

    private static ImageResourceBlock convertFrame(TiffDirectoryEntry frame) {
        return convertFrame(ResourceConverter.toBlock(frame));
    }

    private static ImageResourceBlock convertFrame(ResourceBlock2 resourceBlock) {
        // The RasterFrame is returned as an ImageResourceBlock; only data, id and name are carried
        // over from the block.
        final RasterFrame frame = new RasterFrame(resourceBlock.getData());
        frame.setId(resourceBlock.getId());
        frame.setName(resourceBlock.getName());
        return frame;
    }
}
