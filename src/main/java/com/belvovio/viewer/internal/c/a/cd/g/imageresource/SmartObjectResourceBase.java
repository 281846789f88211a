/*
 * Shares the reading of smart object resources between subclasses, which supply only the second
 * signature value to match and the placed object to fill. accepts checks the eight signature
 * bytes. createResource then reads a discarded size field, a type tag, two version values and a
 * keyed item list through readItems, and stores all of it on the object from createObject.
 * readItems hands back its name and class id through one-element arrays, which createResource
 * copies out afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PlacedObject;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Common base class for SmartObjectLinkedReader and SmartObjectContentReader
 */
public abstract class SmartObjectResourceBase implements RecordCodec {

    /**
     * Message thrown when data type in object is different than expected
     */
    private static final String dataTypeError = Strings
            .decode(new String[] { "Wrong smart object resource data type: must be ", "soLD" });

    /**
     * Specifies the type of smart object resource to be loaded.
     *
     * @return signature of the resource
     */
    abstract int getSignature();

    /**
     * Creates the placed object which is specific to current resource
     *
     * @return the new placed object
     */
    abstract PlacedObject createObject();

    /**
     * Checks whether the reader can read the resource of the type specified
     *
     * @param imageResourceId ID of image resource
     */
    @Override
    public final boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];

        // Compares signatures only when all eight bytes were read; a shorter read returns false.
        if (streamContainer.read(data) == data.length) {
            final int descriptorSignature = ByteConverter2.readInt32(data, 0);
            final int signature = ByteConverter2.readInt32(data, 4);

            // The first value must equal the descriptor signature that every reader in this
            // package checks, and the second must equal the subclass's getSignature.
            return descriptorSignature == 0x3842494D && getSignature() == signature;
        }
        return false;
    }

    /**
     * @param imageResourceId
     *            passed object id
     * @return the resource read
     */
    @Override
    public final ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        streamContainer.seek(8L, 1);

        // The size field is consumed but not kept, so the size plays no part in where reading
        // stops.
        ByteConverter2.skipInt32(ResourceIo.readBytes(streamContainer, 4L), 0);

        // for validating padding
        final long positionAfterSize = streamContainer.getPosition();

        PlacedObject descriptorResource = createObject();
        byte[] buf = ResourceIo.readBytes(streamContainer, 8L);
        // The first four bytes are a text tag that must equal "soLD". The next four are stored
        // through setWarpDimension and must be 4.
        String type = ResourceIo.slice(buf, 0, 4);

        WarpBase.requireEqual(type, "soLD", dataTypeError);

        descriptorResource.setWarpDimension(ByteConverter2.readInt32(buf, 4));

        WarpBase.requireEqual(Integer.valueOf(descriptorResource.getWarpDimension()), Integer.valueOf(4),
                "Wrong smart object resource vestion: must be 4");

        descriptorResource.setPointCount(ByteConverter2.readInt32(ResourceIo.readBytes(streamContainer, 4L), 0));
        // The value read into setPointCount must be 16. Each check uses the message passed to
        // WarpBase.requireEqual.
        WarpBase.requireEqual(Integer.valueOf(descriptorResource.getPointCount()), Integer.valueOf(16),
                "Wrong WarpDescriptorVersion in the smart object resource: must be 16");

        String fillCharacter = null;
        ClassId warpName = null;

        final String[] oFillCharacter = new String[] { fillCharacter };
        final ClassId[] oWarpName = new ClassId[] { warpName };

        descriptorResource.setItems(readItems(streamContainer, oFillCharacter, oWarpName));

        fillCharacter = oFillCharacter[0];
        warpName = oWarpName[0];

        descriptorResource.setFillCharacter(fillCharacter);
        descriptorResource.setWarpName(warpName);

        // Pads to a multiple of four bytes counted from positionAfterSize. For example, 37 bytes
        // consumed gives remainder 1, so 3 bytes are skipped to reach 40, and 36 consumed skips
        // nothing.
        if (((streamContainer.getPosition() - positionAfterSize) % 4L) != 0L) {
            streamContainer.seek((4L - ((streamContainer.getPosition() - positionAfterSize) % 4L)), 1);
        }

        return descriptorResource;
    }

    /**
     * @param fillCharacter
     *          out value of fillCharacter
     * @param warpName
     *          out value of warpName
     */
    static KeyedResource[] readItems(StreamContainer streamContainer, String[] fillCharacter, ClassId[] warpName) {
        // Reads a Pascal string, a 32-bit class id and a 32-bit count, then that many items. A
        // count of zero or below yields an empty array.
        fillCharacter[0] = ResourceIo.readPascalString(streamContainer);

        warpName[0] = new ClassId(ResourceIo.readInt32(streamContainer));

        byte[] buf = ResourceIo.readBytes(streamContainer, 4L);
        int count = ByteConverter2.readInt32(buf, 0);

        ItemList<KeyedResource> itemList = new ItemList<KeyedResource>();
        for (int i = 0; i < count; i++) {
            // Each item is first offered to ResourceReader on an input stream from the container's
            // buffer. When it returns null, a 32-bit key and a 32-bit length are read here and
            // kept as a RawBytesValue holding only the key and length.
            KeyedResource item = ResourceReader.read(streamContainer.getBuffer().toInputStream());
            if (item == null) {
                ClassId key = new ClassId(ResourceIo.readInt32(streamContainer));
                buf = ResourceIo.readBytes(streamContainer, 4L);
                int length = ByteConverter2.readInt32(buf, 0);
                item = new RawBytesValue(key, length);
            }
            itemList.addItem(item);
        }
        return itemList.toArray(new KeyedResource[0]);
    }
}
