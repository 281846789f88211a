/*
 * Reads an object record whose header carries a caption and a padded class identifier before a
 * signed child count, after which ResourceReader parses each child. Unlike the other list loaders,
 * an unrecognised child gives its own UTF-16 class identifier and a four-byte size to the
 * RawRecord it becomes. All parsed values are passed together to the ObjectValue constructor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.collections.generic.lists.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.exceptions.formats.ResourceFormatException;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.RawRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class TextArrayLoader extends RecordLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public boolean canLoad(StreamContainer2 reader) {
        return matchesType(reader, 1331849827);
    }

    /**
     * Reads descriptor resource from the stream.
     *
     * @param reader the reader
     * @return Descriptor resource.
     */
    @Override
    public ResourceItem load(StreamContainer2 reader) {
        ClassIdentifier name = readKeyedHandle(
                reader, TypeHelper.typeOf(ObjectValue.class), 1331849827);
        // The caption is a Pascal string and is read before the class identifier.
        String classCaption = PsdStreamHelper.readPascalString(reader);
        // A one-element array acts as an out parameter so readPaddedBytes can report whether
        // padding was present.
        boolean[] isClassIdPadded = new boolean[]{false};
        // The padding flag is passed on so the identifier keeps whether it was padded.
        ClassIdentifier classIdentifier = new ClassIdentifier(
                PsdStreamHelper.readPaddedBytes(reader, isClassIdPadded), isClassIdPadded[0]);
        int count = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
        // Negative counts raise ResourceFormatException, and zero gives an ObjectValue with no
        // children.
        if (count < 0) {
            throw new ResourceFormatException("The item count is invalid.");
        }
        EntryIterable<ResourceItem> resources = new EntryIterable<ResourceItem>();
        for (int i = 0; i < count; i++) {
            ResourceItem item = ResourceReader.loadFromStream(reader.getStream());
            // For an entry that no loader accepts, the identifier is read first and the size
            // second; swapping the two reads would misalign the stream.
            if (item == null) {
                // read unknown descriptor
                ClassIdentifier itemClassIdentifier = new ClassIdentifier(
                        PsdStreamHelper.readPascalUtf16String(reader));
                int itemSize = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
                item = new RawRecord(itemClassIdentifier, itemSize);
            }
            resources.addItem(item);
        }
        // Children go into the array in the order they were read.
        return new ObjectValue(name, classIdentifier, classCaption,
                (ResourceItem[]) resources.toArray(new ResourceItem[0]));
    }
}
