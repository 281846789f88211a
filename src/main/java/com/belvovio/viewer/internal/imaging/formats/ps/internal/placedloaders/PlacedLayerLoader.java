/*
 * Recognises a placed-layer resource by its two header ints and parses it into a PlacedLayerWarp.
 * load skips the 8-byte header relative to the current position and reads a 4-byte value. It then
 * checks the plcL type and version 3, reads a unicode name used as a Guid2, four layout ints, an
 * eight-double transform and the two warp versions. The trailing descriptor records come from
 * SmartObjectLoader.readSmartObjectRecords, which also returns the warp class name and id. load
 * expects the stream at the start of the header, which canLoad has already read past.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.warp.PlacedLayerWarp;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layer.resources.DescriptorStructure;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class PlacedLayerLoader implements ResourceLoader {
    /**
     * Messages passed to WarpResource.assertEqual when a fixed field holds an unexpected value.
     */
    private static final String VERSION_ERROR_MESSAGE = "Wrong PlLd resource vestion: must be 3";
    private static final String DATA_TYPE_ERROR_MESSAGE = StringFormatter.join(new String[] { "Wrong PlLd resource data type: must be ", "plcL" });
    private static final String WARP_DESCRIPTOR_ERROR_MESSAGE = "Wrong WarpDescriptorVersion in the PlLd resource: must be 16";
    private static final String WARP_VERSION_ERROR_MESSAGE = "Wrong WarpVersion in the PlLd resource: must be 0";

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean result = false;
        byte[] sign = new byte[8];
        if (streamContainer.read(sign) == 8) {
            int signature = BigEndianBytes.readInt(sign, 0);
            int importantSign = BigEndianBytes.readInt(sign, 4);
            result = signature == 0x3842494D && 0x506C4C64 == importantSign;
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        // origin 1: relative to the current position
        streamContainer.seek(8, 1);
        byte[] versionBytes = PsdStreamHelper.readBytes(streamContainer, 4);
        long version = BigEndianBytes.readUnsignedInt(versionBytes, 0);
        long begin = streamContainer.getPosition();

        PlacedLayerWarp layerDescriptor = new PlacedLayerWarp();
        // The data type occupies the first 4 bytes and the version int starts at offset 4.
        byte[] constantFields = PsdStreamHelper.readBytes(streamContainer, 2 * WarpResource.BaseSize);
        WarpResource.assertEqual(PsdStreamHelper.decodeLatin1(constantFields, 0, 4), "plcL", DATA_TYPE_ERROR_MESSAGE);
        layerDescriptor.setVersion(BigEndianBytes.readInt(constantFields, 4));
        // Any version other than 3 fails this check.
        WarpResource.assertEqual(layerDescriptor.getVersion(), 3, VERSION_ERROR_MESSAGE);


        String name = PsdStreamHelper.readUnicodeString(streamContainer);
        layerDescriptor.setName(new Guid2(name));

        // One read covers four ints and eight doubles: the ints step by BaseSize and the doubles
        // start at 4 * BaseSize, stepping by LargeSize.
        byte[] bytes = PsdStreamHelper.readBytes(streamContainer, 4 * WarpResource.BaseSize + 8 * WarpResource.LargeSize);
        layerDescriptor.setPageNumber(BigEndianBytes.readInt(bytes, 0));
        layerDescriptor.setTotalPages(BigEndianBytes.readInt(bytes, WarpResource.BaseSize));
        layerDescriptor.setAntiAliasPolicy(BigEndianBytes.readInt(bytes, 2 * WarpResource.BaseSize));
        layerDescriptor.setPlacedLayerType(BigEndianBytes.readInt(bytes, 3 * WarpResource.BaseSize));

        // For example, transform value i is read at offset 4 * BaseSize + i * LargeSize of the
        // buffer.
        double[] transformMatrix = new double[8];
        layerDescriptor.setTransformMatrix(transformMatrix);
        for (int i = 0; i < 8; i++) {
            double value = BigEndianBytes.readDouble(bytes, 4 * WarpResource.BaseSize + i * WarpResource.LargeSize);
            transformMatrix[i] = value;
        }

        String descriptorClass = null;
        ClassIdentifier descriptorClassId = null;
        // These bytes hold two ints: the warp version at offset 0, which must be 0, and the warp
        // descriptor version at offset 4, which must be 16.
        byte[] warpBytes = PsdStreamHelper.readBytes(streamContainer, WarpResource.DoubleSize);
        layerDescriptor.setWarpVersion(BigEndianBytes.readInt(warpBytes, 0));
        WarpResource.assertEqual(layerDescriptor.getWarpVersion(), 0, WARP_VERSION_ERROR_MESSAGE);
        layerDescriptor.setWarpDescriptorVersion(BigEndianBytes.readInt(warpBytes, 4));
        WarpResource.assertEqual(layerDescriptor.getWarpDescriptorVersion(), 16, WARP_DESCRIPTOR_ERROR_MESSAGE);

        // One-element arrays act as out parameters for the class name and id read from the
        // descriptor.
        String[] warpClassNameRef = { descriptorClass };
        ClassIdentifier[] warpClassRef = { descriptorClassId };
        // The warp descriptor is read with the same routine as smart-object descriptors, starting
        // right after its version field.
        DescriptorStructure[] items = SmartObjectLoader.readSmartObjectRecords(streamContainer, warpClassNameRef, warpClassRef);
        layerDescriptor.setItems(items);
        descriptorClass = warpClassNameRef[0];
        descriptorClassId = warpClassRef[0];
        layerDescriptor.setWarpClassName(descriptorClass);
        layerDescriptor.setWarpClassId(descriptorClassId);
        return layerDescriptor;
    }
}
