/*
 * Recognises a block by its first eight bytes and parses it into a VscgResource. load reads a
 * 12-byte header of block length, descriptor version and data version, and requires the data
 * version to be 16. It then reads a descriptor made of a Pascal-string name, a class identifier
 * and a counted item list. Finally it seeks to the block end computed from the header, so the
 * stream lands there whether the descriptor consumed fewer or more bytes than stated.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.lib.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.descriptors.VscgResource;

public class VscgResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1987273575 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature and id
        streamContainer.seek(8, 0);
        // read block length, descriptor version and data version
        byte[] version = PsdStreamHelper.readBytes(streamContainer, 12);
        // The length is counted from offset 12, where the two version ints begin, so it covers the
        // versions and the descriptor together.
        int length = BigEndianBytes.readInt(version, 0);
        int descriptorVersion = BigEndianBytes.readInt(version, 4);
        int dataVersion = BigEndianBytes.readInt(version, 8);

        // Only the data version is validated, while the descriptor version is stored on the
        // resource as it is.
        if (dataVersion != 16) {
            throw new UnsupportedFormatException("Wrong descriptor version specified for VscgResource");
        }

        VscgResource resource = new VscgResource();
        resource.setVersion(descriptorVersion);
        readDescriptorItems(streamContainer, resource);
        // The end is 12 plus length, e.g. a length of 200 puts the stream at 212. This is an
        // absolute seek, so it can also move backward if the descriptor overran the stated length.
        streamContainer.seek(8 + 4 + length, 0);
        return resource;
    }

    /**
     * Sets the name and key descriptor first, then reads countOfItems items from the underlying
     * stream in order and stores them as one array. A count of zero or less gives an empty array.
     */
    private static void readDescriptorItems(StreamContainer2 streamContainer, VscgResource resource) {
        // read Name
        resource.setName(PsdStreamHelper.readPascalString(streamContainer));
        byte[] keyDescriptor = PsdStreamHelper.readClassIdBytes(streamContainer);
        resource.setKeyDescriptor(new ClassIdentifier(keyDescriptor));
        // read count of items
        int countOfItems = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // read resource blocks
        EntryIterable entries = new EntryIterable();
        for (int i = 0; i < countOfItems; i++) {
            ResourceItem resourceItem = ResourceReader.loadFromStream(streamContainer.getStream());
            entries.addItem(resourceItem);
        }
        resource.setResources((ResourceItem[]) entries.toArray(new ResourceItem[0]));
    }
}
