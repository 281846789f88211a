/*
 * Decodes thumbnail resource 1033 through ThumbnailLoader's final createDecoder, which calls both
 * overrides here to produce a PlanarDibImage and read the uncompressed planes in a different
 * colour order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.psd.records.DibImage;
import com.belvovio.viewer.internal.psd.records.PlanarDibImage;

/**
 * Loads the resource with the specified ID.
 */
public class RawThumbnailLoader extends ThumbnailLoader {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    @Override
    public int getId() {
        return 1033;
    }


    @Override
    protected DibImage createResource() {
        return new PlanarDibImage();
    }

    @Override
    protected int[] readPlanarColors(byte[] data, int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // (256 + x) & 0xFF gives the same result as x & 0xFF (byte -1 becomes 255); the first
            // plane is read as blue and the third as red, the reverse of the base class.
            int b = (256 + data[28 + i]) & 0xFF;
            int g = (256 + data[28 + i + count]) & 0xFF;
            int r = (256 + data[28 + i + count * 2]) & 0xFF;
            colors[i] = 0xff000000 | r << 16 | g << 8 | b;
        }

        return colors;
    }

}
