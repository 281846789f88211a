/*
 * Converts between raw resource blocks and TiffDirectoryEntry path entries in both directions. The
 * clipping path id uses a named form whose data is a length-prefixed name. Any other id keeps the
 * block name and stores the block data as serialized records through RecordSerializer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rounding;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records6.RecordSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.paths.TiffDirectoryEntry;

/// <summary>
/// Converts between resource blocks and path resources.
/// </summary>
public final class ResourceConverter {

    public static TiffDirectoryEntry toPathResource(ResourceBlock2 block) {
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        return PathResourceFilter.isClippingPathId(block.getId())
                ? decodeNamedResource(block)
                : decodeRawResource(block);
    }

    public static ResourceBlock2 toBlock(TiffDirectoryEntry entry) {
        if (entry == null) {
            throw new ArgumentNullException("pathResource");
        }
        return PathResourceFilter.isClippingPathId(entry.getId())
                ? encodeNamedResource(entry)
                : encodeRawResource(entry);
    }

    private static TiffDirectoryEntry decodeNamedResource(ResourceBlock2 block) {
        // The first byte holds the name length
        byte nameLen = block.getData()[0];
        String name = Encoding2.getDefault().getString(block.getData(), 1, nameLen & 0xff);
        // The clipping path entry gets only an id and a name; no records are set.
        TiffDirectoryEntry entry = new TiffDirectoryEntry();
        entry.setId(block.getId());
        entry.setName(name);
        return entry;
    }

    private static TiffDirectoryEntry decodeRawResource(ResourceBlock2 block) {
        TiffDirectoryEntry entry = new TiffDirectoryEntry();
        entry.setId(block.getId());
        entry.setName(block.getName());
        entry.setRecords(RecordSerializer.fromBytes(block.getData()));
        return entry;
    }

    private static ResourceBlock2 encodeNamedResource(TiffDirectoryEntry entry) {
        // The cast to byte keeps only the low 8 bits of the byte count: a 300-byte name stores 44,
        // and only 44 bytes are copied.
        byte name = (byte) Encoding2.getDefault().getByteCount(entry.getName());
        // The array holds the length byte, the name, and trailing bytes that are not written here
        // and stay zero.
        byte[] data = new byte[(name & 0xff) + TypeHelper.asInt(6) + 6];
        data[0] = name;
        Encoding2.getDefault().getBytes(entry.getName(), 0, name & 0xff, data, 1);

        // The block's own name is StringHelper.EMPTY; the path name is carried in the data
        // instead.
        return new ResourceBlock2(entry.getId(), StringHelper.EMPTY, data);
    }

    private static ResourceBlock2 encodeRawResource(TiffDirectoryEntry entry) {
        return new ResourceBlock2(entry.getId(), entry.getName(), RecordSerializer.toBytes(entry.getRecords()));
    }
}
