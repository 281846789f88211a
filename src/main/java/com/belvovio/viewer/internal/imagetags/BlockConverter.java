/*
 * Converts between image resource blocks and tiff tag items in both directions, choosing the
 * format by resource id. The clipping-name id is stored as a name whose length sits in the first
 * data byte. Every other id carries path records that pass through PathRecordSerializer. Each
 * public method checks its argument for null and then hands it to one private helper of the
 * matching pair.
 */
package com.belvovio.viewer.internal.imagetags;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tiffresources.PathRecordSerializer;
import com.belvovio.viewer.internal.encoding5.EncodingBase;

public final class BlockConverter {

    /**
     * Converts image resource block to the tiff item resource.
     *
     * @param block The source image resource block.
     * @return A converted tiff item resource.
     */
    public static TiffTagItem toResource(ImageResourceBlock block) {
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Only id 2999 takes the name-encoded branch. Path ids 2000 to 2997 and any other id go
        // through record deserialization.
        return PathBlocks.isClippingNameId(block.getResourceId()) ? toDecodedResource(block) : toPlainResource(block);
    }

    /**
     * Converts tiff item resource to the image resource block.
     *
     * @param resource The source tiff item resource.
     * @return A converted image resource block.
     */
    public static ImageResourceBlock toBlock(TiffTagItem resource) {
        if (resource == null) {
            throw new ArgumentNullException("pathResource");
        }

        return PathBlocks.isClippingNameId(resource.getResourceId()) ? toEncodedBlock(resource) : toPlainBlock(resource);
    }

    private static TiffTagItem toDecodedResource(ImageResourceBlock block) {
        // The first data byte holds the name length, masked with 0xff so it reads as 0 to 255; a
        // stored byte of 0xC8 gives 200, not -56.
        final byte nameLength = block.getData()[0];
        final String name = EncodingBase.getInstance().getString(block.getData(), 1, nameLength & 0xff);
        final TiffTagItem item = new TiffTagItem();
        item.setResourceId(block.getResourceId());
        item.setName(name);
        return item;
    }

    private static TiffTagItem toPlainResource(ImageResourceBlock block) {
        final TiffTagItem item = new TiffTagItem();
        item.setResourceId(block.getResourceId());
        item.setName(block.getName());
        // Plain blocks copy the id and name as they are and decode their payload into path
        // records.
        item.setData(PathRecordSerializer.deserializeRecords(block.getData()));
        return item;
    }

    private static ImageResourceBlock toEncodedBlock(TiffTagItem resource) {
        int headerSize = 6;
        byte nameLength = (byte) EncodingBase.getInstance().getByteCount(resource.getName());
        // The buffer holds the name bytes plus TypeHelper.sizeOf(6) plus a fixed six-byte header.
        byte[] data = new byte[(nameLength & 0xff) + TypeHelper.sizeOf(6) + headerSize];
        data[0] = nameLength;
        EncodingBase.getInstance().encodeTo(resource.getName(), 0, nameLength & 0xff, data, TypeHelper.sizeOf(6));
        // The block itself gets StringFormatter.DEFAULT_NAME, and the resource name is kept only
        // inside the data.
        return new ImageResourceBlock(resource.getResourceId(), StringFormatter.DEFAULT_NAME, data);
    }

    private static ImageResourceBlock toPlainBlock(TiffTagItem resource) {
        return new ImageResourceBlock(
                resource.getResourceId(), resource.getName(), PathRecordSerializer.serializeRecords(resource.getData())
        );
    }

}
