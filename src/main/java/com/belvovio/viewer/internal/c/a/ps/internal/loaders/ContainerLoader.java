/*
 * Reads a nested resource block from the stream. canLoad tests the type key through matchesType,
 * and load reads the header fields in a fixed order, then passes each child record to
 * ResourceReader.loadFromStream. Every parsed value is held in a local and is copied into a new
 * NestedResourceBlock only at the end.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.collections.generic.lists.EntryIterable;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.NestedResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class ContainerLoader extends RecordLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public boolean canLoad(StreamContainer2 reader) {
        // Passes only when the four-byte type code read after any skipped chunk equals this
        // constant; on either path the stream is left just past the code it compared.
        return matchesType(reader, 1097745523);
    }

    /**
     * Reads descriptor resource from the stream.
     *
     * @param reader the reader
     * @return Descriptor resource.
     */
    @Override
    public ResourceItem load(StreamContainer2 reader) {
        // Consumes an optional name and then the type key; a missing name yields a null
        // identifier, and a mismatched key throws ResourceFormatException.
        ClassIdentifier name = readKeyedHandle(
                reader, TypeHelper.typeOf(NestedResourceBlock.class), 1097745523);
        // Four bytes are read and dropped so that the next read starts at the width field.
        BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
        int width = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
        int height = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
        // These two raw bytes are kept as read so they can be stored on the block unchanged.
        byte[] leadingBytes = PsdStreamHelper.readBytes(reader, 2L);
        ClassIdentifier identifier = new ClassIdentifier(PsdStreamHelper.readPascalUtf16String(reader));
        // A count of zero or less never enters the loop, which gives an empty child list.
        int count = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0);
        EntryIterable<ResourceItem> resources = new EntryIterable<ResourceItem>();
        for (int i = 0; i < count; i++) {
            // Each child is parsed by ResourceReader from the wrapped stream, in file order.
            resources.addItem(ResourceReader.loadFromStream(reader.getStream()));
        }
        // The two trailing bytes are read only when needsPadding says the children require them;
        // otherwise the field stays null.
        byte[] trailingBytes = !NestedResourceBlock.needsPadding(resources)
                ? null
                : PsdStreamHelper.readBytes(reader, 2L);
        NestedResourceBlock descriptor = NestedResourceBlock.create(name);
        descriptor.setWidth(width);
        descriptor.setHeight(height);
        descriptor.setLeadingBytes(leadingBytes);
        descriptor.setTrailingBytes(trailingBytes);
        descriptor.setClassIdentifier(identifier);
        descriptor.setResources((ResourceItem[]) resources.toArray(new ResourceItem[0]));
        return descriptor;
    }
}
