/*
 * Reads one embedded resource record from the current stream position. It wraps the payload in a
 * 16- or 32-bit layer resource chosen by the bit depth given to the constructor. The record starts
 * with an 8-byte header whose second int is the resource id. Next comes a length field that is 8
 * bytes when the id is known and the file version is 2, and 4 bytes otherwise, followed by the
 * payload.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LayeredResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.LayerResource;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.Lr16Resource;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.Lr32Resource;

public class EmbeddedResourceLoader {
    /**
     * Set once at construction. Only 16 and 32 are accepted, and any other value fails in load
     * rather than here.
     */
    private int bitDepth;

    public EmbeddedResourceLoader(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    protected ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // Read next resource ID
        int resourceId = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 8), 4);

        // check Resource ID; such resources use an 8-byte length in version 2 files
        boolean isLargeData = ImageResource.isKnownId(resourceId) && psdVersion == 2;

        // read Resource size
        byte[] lengthBuf = PsdStreamHelper.readBytes(streamContainer, isLargeData ? 8 : 4);

        // For example, version 2 with a known id reads the 8 length bytes as a long, while
        // otherwise the 4-byte int is widened to long.
        long length = isLargeData
                ? BigEndianBytes.readLong(lengthBuf, 0)
                : BigEndianBytes.readInt(lengthBuf, 0);
        if (length < 0) {
            throw new InvalidDataException("Invalid embedded resource data (negative length of resource)");
        }

        LayerResource resource;

        // Create resource object
        switch (this.bitDepth) {
            case 16:
                resource = new Lr16Resource();
                break;
            case 32:
                resource = new Lr32Resource();
                break;
            default:
                throw new UnsupportedFormatException("Can create only Lr32 and Lr16 embedded resources");
        }

        // Read resource
        ((LayeredResource) resource).setRawData(PsdStreamHelper.readBytes(streamContainer, length));

        return resource;
    }
}
