/*
 * Recognises a vibrance block by its first eight bytes and builds a VibranceResource from an
 * 18-byte header plus a counted list of tagged items. load checks the stated length against a
 * fixed range, copies the header, reads the items through ResourceReader and consumes two trailing
 * padding bytes. The stated length is used only for the range check, so the stream position
 * afterwards depends on the bytes the items actually take.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.lib.imaging.ps.common.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.lib.imaging.ps.internal.binary.ByteView;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.lib.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.lib.imaging.ps.formats.psd.layer.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.psd.resources.VibranceResource;

public class VibaResourceLoader implements ResourceLoader {
    /**
     * This is the size of the fixed header. Adding the 4-byte item count and the 2 padding bytes
     * gives the minimum accepted length of 24.
     */
    private static final int HEADER_LENGTH = 18;

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean matches = false;
        byte[] endBytes = new byte[8];
        if (streamContainer.read(endBytes) == 8) {
            int begin = BigEndianBytes.readInt(endBytes, 0);
            int end = BigEndianBytes.readInt(endBytes, 4);
            matches = begin == 943868237 && 1986617921 == end;
        }
        return matches;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // Skip Signature and Id
        streamContainer.seek(8, 0);

        // Read Length
        int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // Length of resource should be between 24 and 60
        if (length < HEADER_LENGTH + 2 + 4) {
            throw new InvalidDataException("Invalid VibA Resource data (length of resource less than " + (HEADER_LENGTH + 2 + 4) + ")");
        }
        // With the check above, accepted lengths run from 24 to 60 inclusive, e.g. 23 and 61 both
        // throw.
        if (length > 60) {
            throw new InvalidDataException("Invalid VibA Resource data (length of resource more than 60)");
        }

        // read header bytes
        byte[] vibaEntry = new byte[HEADER_LENGTH];
        // Copies the 18 header bytes into a new array of the same size, so vibaEntry holds exactly
        // the header and nothing past it.
        Array2.copy(ByteView.wrap(PsdStreamHelper.readBytes(streamContainer, HEADER_LENGTH)), ByteView.wrap(vibaEntry),
                HEADER_LENGTH);

        // Count tagged blocks
        int tagged = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);

        // Read tagged blocks
        EntryIterable entries = new EntryIterable();
        // Tagged items are read straight from the underlying stream in order. A count of zero or
        // less reads none.
        for (int i = 0; i < tagged; i++) {
            entries.addItem(ResourceReader.loadFromStream(streamContainer.getStream()));
        }

        // read Padding
        PsdStreamHelper.readBytes(streamContainer, 2);

        // The items are converted to an array in read order and passed with the header to
        // VibranceResource.create.
        return VibranceResource.create((ResourceItem[]) entries.toArray(new ResourceItem[0]), vibaEntry);
    }
}
