/*
 * Parses a placed-layer block into a PlacedLayerResource. Once canRead has matched the header,
 * read skips eight bytes relative to the current position and discards a four-byte length. It then
 * checks fixed fields in order: a four-character type, version 3, a name, an 80-byte geometry
 * record, warp version 0 and descriptor version 16. The trailing descriptor is parsed by
 * SmartObjectResourceReader.readDescriptors, which returns its name and class id through
 * one-element arrays. The stream is finally padded to a four-byte boundary counted from just after
 * the length field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdresources.PlacedLayerResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.WarpResourceBase;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PropertyBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class PlacedLayerResourceReader implements PsdBlockReader {
    /**
     * Each message constant is passed to the checkEquals call for the field it names.
     */
    private static final String VERSION_ERROR = "Wrong PlLd resource version: must be 3";
    private static final String DATA_TYPE_ERROR = StringHelper.concat(new String[]{"Wrong PlLd resource data type: must be ", "plcL"});
    private static final String DESCRIPTOR_VERSION_ERROR = "Wrong WarpDescriptorVersion in the PlLd resource: must be 16";
    private static final String WARP_VERSION_ERROR = "Wrong WarpVersion in the PlLd resource: must be 0";

    @Override
    public final boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && 1349274724 == resourceId;
        }
        return canRead;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int length) {
        // Origin 1 makes this skip relative, so the caller must place the stream at the start of
        // the block header. The sibling readers instead seek to absolute offset 8.
        stream.seek(8L, 1);
        // The declared length is read only to advance the stream, and the end of the block is not
        // derived from it.
        ByteConverter2.readUnsignedInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        // startPos anchors the four-byte alignment applied at the end.
        long startPos = stream.getPosition();
        PlacedLayerResource resource = new PlacedLayerResource();
        byte[] data = BinaryStreamHelper.readBytes(stream, 8L);
        WarpResourceBase.checkEquals(BinaryStreamHelper.decodeLatin1(data, 0, 4), "plcL", DATA_TYPE_ERROR);
        resource.setVersion(ByteConverter2.readInt(data, 4));
        WarpResourceBase.checkEquals(Integer.valueOf(resource.getVersion()), Integer.valueOf(3), VERSION_ERROR);
        String name = BinaryStreamHelper.readByteString(stream);
        resource.setNameBlock(new PropertyBlock(name));
        // The 80 bytes hold four ints at offsets 0 to 15 (top, left, bottom, right) followed by
        // eight doubles at offsets 16 to 79. That is 16 + 8 × 8 = 80.
        byte[] uniqueId = BinaryStreamHelper.readBytes(stream, 80L);
        resource.setTop(ByteConverter2.readInt(uniqueId, 0));
        resource.setLeft(ByteConverter2.readInt(uniqueId, 4));
        resource.setBottom(ByteConverter2.readInt(uniqueId, 8));
        resource.setRight(ByteConverter2.readInt(uniqueId, 12));
        double[] controlValues = new double[8];
        resource.setControlValues(controlValues);

        for (int i = 0; i < 8; ++i) {
            // The offsets run 16, 24, …, 72, so the last double ends exactly at byte 80 of the
            // record.
            controlValues[i] = ByteConverter2.readDouble(uniqueId, 16 + i * 8);
        }

        String primaryName = null;
        ClassId classId = null;
        byte[] descriptorVersions = BinaryStreamHelper.readBytes(stream, 8L);
        resource.setWarpVersion(ByteConverter2.readInt(descriptorVersions, 0));
        // The warp version (must be 0) and the descriptor version (must be 16) come from one
        // eight-byte read, in that order.
        WarpResourceBase.checkEquals(Integer.valueOf(resource.getWarpVersion()), Integer.valueOf(0), WARP_VERSION_ERROR);
        resource.setWarpDescriptorVersion(ByteConverter2.readInt(descriptorVersions, 4));
        WarpResourceBase.checkEquals(Integer.valueOf(resource.getWarpDescriptorVersion()), Integer.valueOf(16), DESCRIPTOR_VERSION_ERROR);
        // One-element arrays act as out-parameters, letting readDescriptors return the name and
        // class id alongside its item array.
        String[] primaryNameRef = new String[]{primaryName};
        ClassId[] classIdRef = new ClassId[]{classId};
        resource.setItems(SmartObjectResourceReader.readDescriptors(stream, primaryNameRef, classIdRef));
        primaryName = primaryNameRef[0];
        classId = classIdRef[0];
        resource.setPrimaryName(primaryName);
        resource.setClassId(classId);
        // Align to a 4-byte boundary
        if ((stream.getPosition() - startPos) % 4L != 0L) {
            // Padding is measured from startPos. For example, if 37 bytes were consumed, 37 % 4 =
            // 1, so the stream skips 3 more and ends at 40.
            stream.seek(4L - (stream.getPosition() - startPos) % 4L, 1);
        }
        return resource;
    }
}
