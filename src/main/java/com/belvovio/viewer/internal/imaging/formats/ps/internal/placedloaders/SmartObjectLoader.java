/*
 * Parses smart-object layer resources whose type key comes from subclasses, filling the
 * ResourceBlock2 each subclass creates. canLoad matches one fixed signature together with
 * getResourceType. load skips the 8-byte header from the current position, checks the soLD type,
 * version 4 and descriptor version 16, then reads the descriptor records. readSmartObjectRecords
 * is shared with PlacedLayerLoader and hands back the descriptor class name and id through
 * one-element arrays. load expects the stream at the start of the header, which canLoad has
 * already read past.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.imaging.formats.ps.fileformats.psd.layer.resources.DescriptorStructure;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.RawRecord;
import com.belvovio.viewer.internal.warp.WarpResource;
import com.belvovio.viewer.internal.warp.ResourceBlock2;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.ps.platform.collections.generic.EntryIterable;

public abstract class SmartObjectLoader implements ResourceLoader {
    private static final String VERSION_ERROR_MESSAGE = "Wrong smart object resource vestion: must be 4";
    private static final String DATA_TYPE_ERROR_MESSAGE = StringFormatter.join(new String[] { "Wrong smart object resource data type: must be ", "soLD" });
    private static final String WARP_DESCRIPTOR_ERROR_MESSAGE = "Wrong WarpDescriptorVersion in the smart object resource: must be 16";

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean result = false;
        byte[] sign = new byte[8];
        if (streamContainer.read(sign) == 8) {
            int signature = BigEndianBytes.readInt(sign, 0);
            int importantSign = BigEndianBytes.readInt(sign, 4);
            // getResourceType supplies the type key each subclass accepts.
            result = signature == 0x3842494D && getResourceType() == importantSign;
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

        ResourceBlock2 layerDescriptor = createLayerDescriptor();
        byte[] constantFields = PsdStreamHelper.readBytes(streamContainer, 2 * WarpResource.BaseSize);
        // Unlike the placed-layer layout, no name or transform follows; after type and version
        // comes only the descriptor version.
        WarpResource.assertEqual(PsdStreamHelper.decodeLatin1(constantFields, 0, 4), "soLD", DATA_TYPE_ERROR_MESSAGE);
        layerDescriptor.setVersion(BigEndianBytes.readInt(constantFields, 4));
        WarpResource.assertEqual(layerDescriptor.getVersion(), 4, VERSION_ERROR_MESSAGE);

        String descriptorClass = null;
        ClassIdentifier descriptorClassId = null;
        // headerSize bytes are read, and only their first int is used as the descriptor version.
        int warpDescriptorVersion = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, ResourceBlock2.headerSize), 0);
        layerDescriptor.setWarpDescriptorVersion(warpDescriptorVersion);
        WarpResource.assertEqual(layerDescriptor.getWarpDescriptorVersion(), 16, WARP_DESCRIPTOR_ERROR_MESSAGE);

        String[] warpClassNameRef = { descriptorClass };
        ClassIdentifier[] warpClassRef = { descriptorClassId };
        DescriptorStructure[] items = readSmartObjectRecords(streamContainer, warpClassNameRef, warpClassRef);
        layerDescriptor.setItems(items);
        descriptorClass = warpClassNameRef[0];
        descriptorClassId = warpClassRef[0];
        layerDescriptor.setWarpClassName(descriptorClass);
        layerDescriptor.setWarpClassId(descriptorClassId);
        return layerDescriptor;
    }

    /**
     * Reads a class name, a class identifier and a record count, then that many records in stream
     * order. The name and id are written to index 0 of the two arrays, and a count of zero or less
     * gives an empty array.
     */
    static DescriptorStructure[] readSmartObjectRecords(StreamContainer2 streamContainer, String[] warpClassNameRef, ClassIdentifier[] warpClassRef) {
        warpClassNameRef[0] = PsdStreamHelper.readPascalString(streamContainer);
        warpClassRef[0] = new ClassIdentifier(PsdStreamHelper.readIdentifier(streamContainer));

        byte[] resCountBytes = PsdStreamHelper.readBytes(streamContainer, 4);
        EntryIterable<DescriptorStructure> items = new EntryIterable<>();
        int resCount = BigEndianBytes.readInt(resCountBytes, 0);
        for (int i = 0; i < resCount; i++) {
            DescriptorStructure res = ResourceReader.loadFromStream(streamContainer.getStream());
            // A null from ResourceReader marks a structure it does not recognise.
            if (res == null) {
                // unknown structure: keep its key and length as a raw record
                ClassIdentifier ttt = new ClassIdentifier(PsdStreamHelper.readIdentifier(streamContainer));
                byte[] lengthBytes = PsdStreamHelper.readBytes(streamContainer, 4);
                int length = BigEndianBytes.readInt(lengthBytes, 0);
                // The raw record keeps only the key and the declared length.
                res = new RawRecord(ttt, length);
            }
            items.addItem(res);
        }
        return items.toArray(new DescriptorStructure[0]);
    }

    /**
     * Type key compared with the second header int in canLoad.
     */
    protected abstract int getResourceType();

    /**
     * Called once per load to create the block that receives the parsed fields.
     */
    protected abstract ResourceBlock2 createLayerDescriptor();
}
