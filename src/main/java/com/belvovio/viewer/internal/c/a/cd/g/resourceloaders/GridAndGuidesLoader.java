package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.c.a.cd.fileformats.psd.resources.GuideResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.psd.records.GridAndGuidesBlock;

/**
 * Loads the resource with the specified ID.
 */
public class GridAndGuidesLoader implements DecoderFactory {
    /**
     * Gets the ID of the resource, handled by this loader.
     */
    public int getId() {
        return 1032;
    }

    /**
     * Creates the resource from the specified data bytes.
     *
     * @param dataBytes The resource data bytes.
     */
    @Override
    public ResourceBlock2 createDecoder(byte[] dataBytes) {
        GridAndGuidesBlock resource = new GridAndGuidesBlock();
        // The fixed header is four 4-byte integers: version, horizontal grid, vertical grid and
        // guide count, at offsets 0, 4, 8 and 12.
        if (dataBytes.length < 16) {
            throw new ResourceException("The grid and guides resource data is corrupted.", resource);
        }

        resource.setVersion(ByteConverter2.toInt32(dataBytes, 0));
        resource.setGridHorizontal(ByteConverter2.toInt32(dataBytes, 4));
        resource.setGridVertical(ByteConverter2.toInt32(dataBytes, 8));
        // The long cast keeps count * 5 from wrapping, e.g. a count of 500,000,000 would pass 2^31
        // as an int. A count of 0 with exactly 16 bytes gives an empty guide array.
        int count = ByteConverter2.toInt32(dataBytes, 12);

        // Each guide takes 5 bytes: a 4-byte location and a 1-byte direction
        if (count < 0 || dataBytes.length - 16 != (long) count * 5) {
            throw new ResourceException("Cannot retrieve guides data. The guides count is incorrect.", resource);
        }

        GuideResource[] guides = new GuideResource[count];

        for (int i = 0; i < count; i++) {
            GuideResource guide = new GuideResource();
            // Integer division truncates toward zero, e.g. a stored 3200 becomes 100 and 40
            // becomes 1.
            guide.setLocation(ByteConverter2.toInt32(dataBytes, 16 + i * 5) / 32);
            guide.setDirection(dataBytes[16 + i * 5 + 4]);
            guides[i] = guide;
        }

        resource.setGuides(guides);
        return resource;
    }

}
