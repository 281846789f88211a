/*
 * Recognises a block by its first eight bytes and parses it into a ShapeOriginSettingsResource.
 * load reads the block length and remembers where the body starts. It then reads two version ints,
 * of which the second must be 16, followed by a descriptor made of a Pascal-string name, a class
 * identifier and a counted item list. Any body bytes the descriptor leaves unread are read and
 * discarded, so the stream ends at the block's stated end.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.lib.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginSettingsResource;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;

/**
 * Loader for ShapeOriginSettingsResource
 */
public final class VogkResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1987012459 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature and id
        streamContainer.seek(8, 0);

        // get length of block
        int coordinatesLength = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);

        // save position of block start
        long position = streamContainer.getPosition();

        byte[] version = PsdStreamHelper.readBytes(streamContainer, 8);
        // The first int becomes the resource's version unchecked, and only the second int is
        // validated.
        int descriptorVersion = BigEndianBytes.readInt(version, 0);
        int dataVersion = BigEndianBytes.readInt(version, 4);

        if (dataVersion != 16) {
            throw new UnsupportedFormatException("Wrong descriptor version specified for VogkResource.");
        }
        // The version is set before readDescriptorItems runs, and the name and items are added to
        // the same object afterwards.
        ShapeOriginSettingsResource resource = new ShapeOriginSettingsResource();
        resource.setVersion(descriptorVersion);
        readDescriptorItems(streamContainer, resource);

        // skip the rest of the block
        if (position + coordinatesLength > streamContainer.getPosition()) {
            // Skipping happens only forward. For example, with the body starting at 12, a length
            // of 100 and the stream at 90, 22 bytes are read to reach 112. If the descriptor read
            // past the stated end, the stream is left where it is.
            PsdStreamHelper.readBytes(streamContainer, position + coordinatesLength - streamContainer.getPosition());
        }
        return resource;
    }

    /**
     * Passes the name and class identifier to initialize before any items are read. The items are
     * then collected in stream order and handed over at once through setResources, and a count of
     * zero or less yields an empty array.
     */
    private static void readDescriptorItems(StreamContainer2 streamContainer, ShapeOriginSettingsResource resource) {
        String name = PsdStreamHelper.readPascalString(streamContainer);
        byte[] keyDescriptor = PsdStreamHelper.readClassIdBytes(streamContainer);
        resource.initialize(name, new ClassIdentifier(keyDescriptor));
        int itemsCount = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);

        EntryIterable entries = new EntryIterable();
        for (int i = 0; i < itemsCount; i++) {
            entries.addItem(ResourceReader.loadFromStream(streamContainer.getStream()));
        }
        resource.setResources((ResourceItem[]) entries.toArray(new ResourceItem[0]));
    }
}
