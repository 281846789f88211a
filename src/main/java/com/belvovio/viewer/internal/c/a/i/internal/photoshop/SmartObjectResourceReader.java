/*
 * Shared base for readers of smart-object blocks. Subclasses choose the header key through
 * getVersion and the object type through createResource. canRead compares the header with the
 * fixed signature and that subclass key. read skips eight bytes relative to the current position
 * and discards a length. It then checks the type tag, version 4 and descriptor version 16, fills
 * the resource from readDescriptors and pads to a four-byte boundary. readDescriptors is static
 * and is also used by PlacedLayerResourceReader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PlacedObjectBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.WarpResourceBase;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class SmartObjectResourceReader implements PsdBlockReader {
    private static final String VERSION_ERROR = "Wrong smart object resource version: must be 4";
    private static final String DATA_TYPE_ERROR = StringHelper.concat(new String[]{"Wrong smart object resource data type: must be ", "soLD"});
    private static final String DESCRIPTOR_VERSION_ERROR = "Wrong WarpDescriptorVersion in the smart object resource: must be 16";

    @Override
    public final boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && this.getVersion() == resourceId;
        }
        return canRead;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int length) {
        // The relative seek requires the stream to sit at the start of the block header when read
        // is called.
        stream.seek(8L, 1);
        ByteConverter2.readUnsignedInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        long startPos = stream.getPosition();
        PlacedObjectBase resource = this.createResource();
        byte[] data = BinaryStreamHelper.readBytes(stream, 8L);
        WarpResourceBase.checkEquals(BinaryStreamHelper.decodeLatin1(data, 0, 4), "soLD", DATA_TYPE_ERROR);
        // The type tag and version come from one eight-byte read: four Latin-1 characters followed
        // by an int, which must equal 4.
        resource.setVersion(ByteConverter2.readInt(data, 4));
        WarpResourceBase.checkEquals(Integer.valueOf(resource.getVersion()), Integer.valueOf(4), VERSION_ERROR);
        // Unlike the placed-layer block, there is no warp version field here. The descriptor
        // version follows the tag and version directly.
        int descriptorVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        resource.setWarpDescriptorVersion(descriptorVersion);
        WarpResourceBase.checkEquals(Integer.valueOf(resource.getWarpDescriptorVersion()), Integer.valueOf(16), DESCRIPTOR_VERSION_ERROR);
        String[] primaryNameRef = new String[]{null};
        ClassId[] classIdRef = new ClassId[]{null};
        resource.setItems(readDescriptors(stream, primaryNameRef, classIdRef));
        resource.setPrimaryName(primaryNameRef[0]);
        resource.setClassId(classIdRef[0]);
        // Align to a 4-byte boundary
        if ((stream.getPosition() - startPos) % 4L != 0L) {
            stream.seek(4L - (stream.getPosition() - startPos) % 4L, 1);
        }
        return resource;
    }

    /**
     * Reads a descriptor as a UTF-16 name, a class id, a four-byte item count and then that many
     * items, returned in read order. The name and class id are written into slot 0 of the caller's
     * arrays, so both arrays need at least one element. A count of zero or less yields an empty
     * array.
     */
    public static ResourceBlock2[] readDescriptors(OffsetStream stream, String[] primaryName, ClassId[] classId) {
        primaryName[0] = BinaryStreamHelper.readUtf16Blob(stream);
        classId[0] = new ClassId(BinaryStreamHelper.readBlobBytes(stream));
        int blockLen = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        ObjectList<ResourceBlock2> items = new ObjectList<>();

        for (int i = 0; i < blockLen; ++i) {
            ResourceBlock2 descriptorBlock = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
            // Unknown items are kept as raw data
            if (descriptorBlock == null) {
                // The fallback reads a class id and a four-byte length, and the RawDataRecord is
                // built from those two values alone.
                ClassId blockId = new ClassId(BinaryStreamHelper.readBlobBytes(stream));
                int blockLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
                descriptorBlock = new RawDataRecord(blockId, blockLength);
            }

            items.addItem(descriptorBlock);
        }

        return items.toArray(new ResourceBlock2[]{});
    }

    /**
     * The returned value is compared with the header's resource key in canRead.
     */
    public abstract int getVersion();

    /**
     * Called once per read, to supply the object that read fills and returns.
     */
    public abstract PlacedObjectBase createResource();
}
