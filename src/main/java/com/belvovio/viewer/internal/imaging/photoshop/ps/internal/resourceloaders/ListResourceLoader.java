/*
 * Decodes a counted list into three parallel arrays of a ListResource. The payload holds a
 * big-endian 32-bit count, then for each entry a 32-bit value, a 32-bit id and a UTF-16 name. The
 * count is checked against the bytes left before any array is allocated.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.errors.loading.ImageResourceException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

/**
 * Loads a resource holding a counted list of entries.
 */
public class ListResourceLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1054;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.ListResource resource = new com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.ListResource();

        int pos = 0;
        if (data.length < 4) {
            throw new ImageResourceException("The list resource data is corrupted.", resource);
        }
        // The count is a signed int, so a negative value passes the bound check below. Like zero,
        // it leaves the arrays unallocated, and the loop never runs.
        resource.setCount(BigEndianBytes.readInt(data, pos));
        pos += 4;

        // Each entry holds at least a value and an id of 4 bytes each.
        if (resource.getCount() > (data.length - pos) / 8) {
            // With 20 bytes in all, 16 remain after the count, so any count above 2 is rejected.
            // The check covers only the eight fixed bytes of each entry, not its name.
            throw new ImageResourceException("The list resource data is corrupted.", resource);
        }

        if (resource.getCount() > 0) {
            resource.setValues(new int[resource.getCount()]);
            resource.setIds(new int[resource.getCount()]);
            resource.setNames(new String[resource.getCount()]);
        }

        for (int i = 0; i < resource.getCount(); i++) {
            resource.getValues()[i] = BigEndianBytes.readInt(data, pos);
            pos += 4;

            resource.getIds()[i] = BigEndianBytes.readInt(data, pos);
            pos += 4;

            resource.getNames()[i] = PsdStreamHelper.readUtf16StringAt(data, pos);
            // Advances by the name's encoded size so the next entry's value starts right after
            // this name.
            pos += PsdStreamHelper.getUtf16StringSize(resource.getNames()[i]);
        }

        return resource;
    }
}
