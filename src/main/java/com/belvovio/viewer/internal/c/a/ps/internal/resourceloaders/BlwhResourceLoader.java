/*
 * Recognises the black-and-white block by its first eight bytes and builds a BlackAndWhiteResource
 * from it. load reads the block length and buffers the whole block, then seeks back to offset 12
 * to parse the same bytes again as a descriptor. The descriptor is a version that must be 16, a
 * UTF-16 name, a class identifier and a counted list of items fed into the resource. Afterwards
 * the stream is placed just past the block, so it ends at the same spot however many bytes the
 * descriptor parse consumed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import java.nio.charset.StandardCharsets;

/**
 * Loader for BlwhResource
 */
public class BlwhResourceLoader implements ResourceLoader {
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] begin = new byte[8];
        if (streamContainer.read(begin) == 8) {
            int first = BigEndianBytes.readInt(begin, 0);
            int second = BigEndianBytes.readInt(begin, 4);
            matches = first == 943868237 && 1651275624 == second;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // skip signature and id
        streamContainer.seek(8, 0);

        // get length of block
        int count = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // A zero length is accepted here, but the descriptor version read below still expects at
        // least four body bytes.
        if (count < 0) {
            throw new InvalidDataException("Invalid Blwh resource data (negative length of resource)");
        }

        // save position of block start
        long position = streamContainer.getPosition();

        // read block
        byte[] blackAndWhiteByte = PsdStreamHelper.readBytes(streamContainer, count);

        // read descriptor version
        streamContainer.seek(12, 0);
        // The version is the first four bytes of the block body, which are already part of
        // blackAndWhiteByte. Only 16 is accepted, and any other value aborts before the resource
        // is filled.
        int descriptorVersion = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        if (descriptorVersion != 16) {
            throw new UnsupportedFormatException("Wrong descriptor version specified for Blwh resource");
        }

        String name = null;
        ClassIdentifier keyDescriptor = null;

        BlackAndWhiteResource resource = new BlackAndWhiteResource();
        // Single-element arrays act as out-parameters, so readBlwhItems can hand the parsed name
        // and class identifier back to this method.
        String[] refName = new String[]{name};
        ClassIdentifier[] refKeyDescriptor = new ClassIdentifier[]{keyDescriptor};

        // read blwh descriptor
        readBlwhItems(streamContainer, refName, refKeyDescriptor, resource);

        name = refName[0];
        keyDescriptor = refKeyDescriptor[0];

        // Move stream to begin of next tagged block
        streamContainer.seek(position + blackAndWhiteByte.length, 0);

        // The seek just above uses the saved body start plus the buffered length, e.g. start 12
        // and length 300 leaves the stream at 312.
        return resource;
    }

    /**
     * Reads the descriptor that follows the version: a name, class identifier bytes, then an item
     * count and that many items. Each item is read from the underlying stream and passed to
     * replaceResource in stream order. A count of zero or less reads no items.
     */
    private static void readBlwhItems(StreamContainer2 streamContainer, String[] refName,
                                      ClassIdentifier[] refKeyDescriptor, BlackAndWhiteResource resource) {
        // read Name
        refName[0] = readUnicodeName(streamContainer);
        byte[] keyDescriptor = PsdStreamHelper.readClassIdBytes(streamContainer);
        refKeyDescriptor[0] = new ClassIdentifier(keyDescriptor);
        // read count of items
        int countOfItems = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // read resource blocks
        for (int i = 0; i < countOfItems; i++) {
            ResourceItem resourceItem = ResourceReader.loadFromStream(streamContainer.getStream());
            resource.replaceResource(resourceItem);
        }
    }

    private static String readUnicodeName(StreamContainer2 streamContainer) {
        // length counts UTF-16 code units, so the byte count is length * 2, e.g. length 5 reads 10
        // bytes.
        int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        String value = new String(PsdStreamHelper.readBytes(streamContainer, length * 2), StandardCharsets.UTF_16BE);
        // A single trailing NUL is stripped, so "Abc\0" read with length 4 becomes "Abc". A string
        // without one is returned unchanged.
        return value.endsWith("\0") ? value.substring(0, value.length() - 1) : value;
    }
}
