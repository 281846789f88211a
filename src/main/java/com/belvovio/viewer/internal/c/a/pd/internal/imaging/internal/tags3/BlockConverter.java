/*
 * Converts between image resource blocks and path resources, in both directions. Resource id 2999
 * selects the terminator form, whose data holds only a length-prefixed name in the Pascal text
 * encoding. Every other id keeps the block name and converts the raw data to or from path segments
 * through PathDataCodec. toResource and toBlock are the entry points, and both reject null with
 * ArgumentNullException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathdata.PathDataCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.pathresources.PathResource;

public final class BlockConverter {
    public static PathResource toResource(ImageResourceBlock photoshopBlock) {
        if (photoshopBlock == null) {
            throw new ArgumentNullException("block");
        }

        // The id alone chooses the form; the contents of the data are not checked before decoding.
        return BlockTypes.isTerminator(photoshopBlock.getResourceId())
                ? toNamedResource(photoshopBlock)
                : toRawResource(photoshopBlock);
    }

    public static ImageResourceBlock toBlock(PathResource pathResource) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        }

        return BlockTypes.isTerminator(pathResource.getIndex())
                ? toNamedBlock(pathResource)
                : toRawBlock(pathResource);
    }

    private static PathResource toNamedResource(ImageResourceBlock block) {
        // The first data byte is the name length, read unsigned through & 0xFF so that 0x85 gives
        // 133 instead of a negative count. The name bytes start at index 1.
        byte nameLength = block.getData()[0];
        String name = TextEncodingFactory.getPascalEncoding().decode(block.getData(), 1, nameLength & 0xFF);

        final PathResource resource = new PathResource();
        // Only index and name are set; the terminator form carries no segments.
        resource.setIndex(block.getResourceId());
        resource.setName(name);
        return resource;
    }

    private static PathResource toRawResource(ImageResourceBlock block) {
        final PathResource resource = new PathResource();

        resource.setIndex(block.getResourceId());
        resource.setName(block.getName());
        // The block's data is decoded into path segments, and the block's own name is kept as the
        // resource name.
        resource.setSegments(PathDataCodec.convert(block.getData()));
        return resource;
    }

    private static ImageResourceBlock toNamedBlock(PathResource pathResource) {
        // The byte count comes from the Pascal encoding, not the character count, and is stored in
        // one byte that is read back unsigned.
        final byte nameByteCount = (byte) TextEncodingFactory.getPascalEncoding().getByteCount(pathResource.getName());
        // The array size is the name's byte count plus TypeHelper.align(6) plus 6 more bytes.
        final byte[] data = new byte[(nameByteCount & 0xFF) + TypeHelper.align(6) + 6];

        data[0] = nameByteCount;
        // The length byte sits at index 0, and the encoded name is written from index
        // TypeHelper.align(6).
        TextEncodingFactory.getPascalEncoding().getBytes(pathResource.getName(), 0, nameByteCount & 0xFF, data, TypeHelper.align(6));

        // The block gets StringUtils.EMPTY as its name, because the resource's name is stored in
        // the data instead.
        return new ImageResourceBlock(pathResource.getIndex(), StringUtils.EMPTY, data);
    }

    private static ImageResourceBlock toRawBlock(PathResource pathResource) {
        // Non-terminator resources are converted back through PathDataCodec, the reverse of
        // toRawResource.
        return new ImageResourceBlock(pathResource.getIndex(), pathResource.getName(), PathDataCodec.convert(pathResource.getSegmentCollection()));
    }
}
