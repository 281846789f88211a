/*
 * Converts image resource blocks to Resource2 objects and back, choosing between two layouts by
 * id. Id 2999 uses a named layout whose data starts with a one-byte unsigned name length followed
 * by name bytes, and the block carries an empty name. Every other id keeps the name on the block
 * and stores the resource items as bytes produced and parsed by RecordSerializer. Both directions
 * use the default charset from Charsets, so names are encoded and decoded with the same charset.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.RecordSerializer;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.Resource2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Resource block converter
 */
public final class ResourceBlockConverter {

    /**
     * Converts a block to a resource.
     *
     * @param block Block
     */
    public static Resource2 toResource(ImageResourceBlock block) {
        if (block == null) {
            throw new ArgumentNullException2("block");
        }

        // The same id test picks the layout in both directions, so toBlock and toResource stay
        // paired for each id.
        return ResourceBlocks.isTerminatorId(block.getId()) ? readNamedResource(block) : readRawResource(block);
    }

    /**
     * Converts a resource to a block.
     *
     * @param pathResource Resource
     */
    public static ImageResourceBlock toBlock(Resource2 pathResource) {
        if (pathResource == null) {
            throw new ArgumentNullException2("pathResource");
        }

        return ResourceBlocks.isTerminatorId(pathResource.getResourceType())
                ? writeNamedBlock(pathResource)
                : writeRawBlock(pathResource);
    }

    /**
     * The name length is masked with 0xFF, so a length byte of 0xC8 reads 200 name bytes rather
     * than a negative count.
     */
    private static Resource2 readNamedResource(ImageResourceBlock block) {
        // Name follows immediately after pascal name length
        byte nameLength = block.getData()[0];
        String name = Charsets.getDefault().getString(block.getData(), 1, nameLength & 0xFF);

        Resource2 resource = new Resource2();
        resource.setResourceType(block.getId());
        resource.setName(name);
        return resource;
    }

    /**
     * The block name is copied through unchanged, and the item list is rebuilt from the whole data
     * array.
     */
    private static Resource2 readRawResource(ImageResourceBlock block) {
        Resource2 resource = new Resource2();
        resource.setResourceType(block.getId());
        resource.setName(block.getName());
        resource.setItems(RecordSerializer.fromBytes(block.getData()));
        return resource;
    }

    /**
     * The buffer holds the name bytes plus TypeHelper.sizeOf(6) plus six bytes; the name is
     * written starting at offset sizeOf(6), and every byte not written stays zero because new
     * arrays start zeroed.
     */
    private static ImageResourceBlock writeNamedBlock(Resource2 pathResource) {
        // Name is written in pascal form so unsigned is used for length
        byte nameLength = (byte) Charsets.getDefault().getByteCount(pathResource.getName());

        byte[] data = new byte[(nameLength & 0xFF) + TypeHelper.sizeOf(6) + 6];
        data[0] = nameLength;

        // Write name
        Charsets.getDefault().getBytes(pathResource.getName(), 0, nameLength & 0xFF, data, TypeHelper.sizeOf(6));

        // The block name is left empty here because the name travels inside the data.
        return new ImageResourceBlock(pathResource.getResourceType(), Strings.EMPTY, data);
    }

    private static ImageResourceBlock writeRawBlock(Resource2 pathResource) {
        // The mirror of readRawResource: the resource name goes onto the block, and the items are
        // serialized into the data.
        return new ImageResourceBlock
                (pathResource.getResourceType(), pathResource.getName(), RecordSerializer.toBytes(pathResource.getItems()));
    }

}
