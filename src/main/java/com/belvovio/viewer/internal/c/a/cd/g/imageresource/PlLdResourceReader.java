/*
 * Parses a tagged placed-layer record into a PlLdResource. After accepts matches the two int32
 * tags, createResource reads a 4-byte length and ignores it. It then reads, in order: an 8-byte
 * block whose key must be "plcL" and whose version must be 3, a Unicode object name, an 80-byte
 * block of four int32 values and eight doubles, an 8-byte pair that must hold 0 and 16, and a
 * descriptor of items. The position after the length field is remembered, so padding can be
 * skipped to a 4-byte boundary and the stream is left at the end of the record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.photoshop.PlLdResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.reflection2.IdsReference;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PlLdResourceReader implements RecordCodec {
    /**
     * The message is built once and reused by the check on the placed-layer key.
     */
    private static final String wrongTypeMessage = Strings.concat(new String[] { "Wrong PlLd resource data type: must be ",
            "plcL" });

    @Override
    public final boolean accepts(StreamContainer stream, int streamLength) {
        byte[] format = new byte[8];
        if ((stream.read(format) == 8)) {
            int tag = ByteConverter2.toInt32(format, 0);
            int descriptorTag = ByteConverter2.toInt32(format, 4);
            return (tag == 943868237) && (1349274724 == descriptorTag);
        } else {
            return false;
        }
    }

    @Override
    public final ContentHeader createResource(StreamContainer stream, int streamLength) {
        stream.seek(8, 1);
        // resource length, not used
        ByteConverter2.toUInt32(StreamHelper.readBytes(stream, 4), 0);

        // The padding at the end is measured from this position, which lies after the length
        // field.
        long plLdDataPos = stream.getPosition();

        byte[] placedLayerType = StreamHelper.readBytes(stream, 8);
        WarpBase.requireEqual(StreamHelper.readKey(placedLayerType, 0, 4), "plcL", wrongTypeMessage);
        PlLdResource plLdResource = new PlLdResource();
        // The int32 at offset 4 of the 8-byte block is stored as the warp dimension, and the next
        // line requires it to equal 3.
        plLdResource.setWarpDimension(ByteConverter2.toInt32(placedLayerType, 4));
        WarpBase.requireEqual(plLdResource.getWarpDimension(), 3, "Wrong PlLd resource version: must be 3");

        String idsObjectName = StreamHelper.readUnicodeString(stream);
        IdsReference objReference = new IdsReference(idsObjectName);
        plLdResource.writeTo(objReference);

        // The 80 bytes are four int32 values (16 bytes) followed by eight doubles (64 bytes).
        byte[] warpBase = StreamHelper.readBytes(stream, 80);
        plLdResource.setXCount(ByteConverter2.toInt32(warpBase, 0));
        plLdResource.setYCount(ByteConverter2.toInt32(warpBase, 4));
        plLdResource.setGridResolution(ByteConverter2.toInt32(warpBase, 8));
        plLdResource.setPrecision(ByteConverter2.toInt32(warpBase, 12));
        double[] mulMatrix = new double[8];
        plLdResource.setTransformMatrix(mulMatrix);
        // Each double is read at offset 16 + 8·i, so the offsets run 16, 24, …, 72 and the last
        // one ends exactly at byte 80.
        for (int idxMatrix = 0; idxMatrix < 8; idxMatrix++) {
            mulMatrix[idxMatrix] = ByteConverter2.toDouble(warpBase, 16 + (idxMatrix * 8));
        }

        byte[] warpVersions = StreamHelper.readBytes(stream, 8);
        plLdResource.setTolerance(ByteConverter2.toInt32(warpVersions, 0)); // WarpVersion
        // assert: it's the only allowed version

        WarpBase.requireEqual(plLdResource.getTolerance(), 0, "Wrong WarpVersion in the PlLd resource: must be 0");

        plLdResource.setPointCount(ByteConverter2.toInt32(warpVersions, 4)); // WarpDescriptorVersion
        WarpBase.requireEqual(plLdResource.getPointCount(), 16, "Wrong WarpDescriptorVersion in the PlLd resource: must be 16");

        String tempName = null;
        ClassId tempClassId = null;
        // The one-element arrays act as out parameters, so readItems can return a name and a class
        // id along with the item list. They are read back right after the call.
        String[] byReference = new String[] { tempName };
        ClassId[] byReference1 = new ClassId[] { tempClassId };

        plLdResource.setItems(SmartObjectResourceBase.readItems(stream, byReference, byReference1));
        tempName = byReference[0];
        tempClassId = byReference1[0];

        plLdResource.setFillCharacter(tempName);
        plLdResource.setWarpName(tempClassId);

        // skip padding up to a 4-byte boundary
        if (((stream.getPosition() - plLdDataPos) % 4) != 0) {
            // Example: if 45 bytes have been consumed since plLdDataPos, 45 % 4 is 1 and the
            // stream skips 3 bytes to reach 48.
            stream.seek(4 - ((stream.getPosition() - plLdDataPos) % 4), 1);
        }

        return plLdResource;
    }
}
