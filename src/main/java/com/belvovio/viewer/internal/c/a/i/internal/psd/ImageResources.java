/*
 * Holds the image resources section as an ordered list of resource blocks, with a type-keyed map
 * that caches lookups. read takes a four-byte section length, then either seeks past the section
 * or reads blocks until the end position, and rejects a section whose blocks overrun it. write
 * puts the summed data length of the blocks first and then each block, with every block's kind set
 * to 1 for the duration. tryGetBlock consults the map before scanning the list, and addBlock
 * updates both structures; setBlocks empties the map so no lookup returns a replaced block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ResourceBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * The ImageResources section, a series of resource blocks.
 */
public class ImageResources {

    /**
     * Ordered list used by getSize, getBlocks and write; it is the only source of the blocks
     * actually written.
     */
    private final ObjectList<ImageResourceBlock> resourceBlocks;

    /**
     * Lookup cache from block type to block. A failed tryGetBlock stores null here, so later
     * lookups for that type are answered from the map without another scan.
     */
    private final Dictionary2<RuntimeType, ImageResourceBlock> resourceMap;

    public ImageResources() {
        this.resourceBlocks = new ObjectList<ImageResourceBlock>();
        this.resourceMap = new Dictionary2<RuntimeType, ImageResourceBlock>();
    }

    /**
     * Used by read; the given list becomes the block list directly and the cache starts empty.
     */
    private ImageResources(ObjectList<ImageResourceBlock> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        this.resourceBlocks = resources;
        this.resourceMap = new Dictionary2<RuntimeType, ImageResourceBlock>();
    }

    /**
     * Gets the resource blocks size.
     */
    public int getSize() {
        // Sum of the blocks' data lengths only; the four-byte length field that write puts in
        // front is not included.
        return totalLength(this.resourceBlocks.toArray(new ImageResourceBlock[0]));
    }

    /**
     * Gets the resource blocks of the ImageResources section.
     */
    public ImageResourceBlock[] getBlocks() {
        return this.resourceBlocks.toArray(new ImageResourceBlock[0]);
    }

    /**
     * Sets the resource blocks of the ImageResources section.
     */
    public void setBlocks(ImageResourceBlock[] resourceBlocks) {
        // Cleared first because cached entries, including null misses, may describe the old block
        // list.
        this.resourceMap.clear();
        this.resourceBlocks.clear();
        if (resourceBlocks != null) {
            this.resourceBlocks.addRange(resourceBlocks);
        }
    }

    /**
     * A null array yields 0. For example, blocks with data lengths 12 and 30 give 42.
     */
    public static int totalLength(ImageResourceBlock[] resourceBlocks) {
        int len = 0;
        if (resourceBlocks != null) {
            for (ImageResourceBlock rb : resourceBlocks) {
                len += rb.getDataLength();
            }
        }
        return len;
    }

    /**
     * Reads ImageResources section from the stream.
     *
     * @param stream      The stream.
     * @param skip_blocks skip reading of resource blocks to optimize reading.
     */
    public static ImageResources read(OffsetStream stream, boolean skip_blocks) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        byte[] buffer = new byte[4];
        if (stream.read(buffer) != buffer.length) {
            throw new PsdFormatException("Cannot read ImageResources section. There is not enough bytes to read from.");
        }

        // The length counts bytes after this field, so the end is measured from the position just
        // after it. For example, position 30 and length 100 give an end of 130.
        int totalLength = ByteConverter2.readInt(buffer, 0);
        long endPosition = stream.getPosition() + totalLength;
        ObjectList<ImageResourceBlock> resourceBlocks = new ObjectList<ImageResourceBlock>();
        if (skip_blocks) {
            // Skipping returns an object with no blocks, so getSize is 0 and lookups find nothing.
            stream.seek(endPosition, 0);
            return new ImageResources(resourceBlocks);
        }

        // Each block read must advance the stream; the loop stops once the position reaches or
        // passes the end.
        while (stream.getPosition() < endPosition) {
            resourceBlocks.addItem(ResourceBlockReader.read(stream));
        }

        // Passing the end means the block lengths disagree with the section length, so the section
        // is rejected.
        if (stream.getPosition() != endPosition) {
            throw new PsdFormatException("Image resources section is corrupt. Cannot load resources.");
        }

        return new ImageResources(resourceBlocks);
    }

    /**
     * Writes ImageResources to the stream.
     *
     * @param stream The stream.
     * @param length The image resource section length.
     */
    public void write(OffsetStream stream, int length) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        try {

            // Every block gets kind 1 before the length is computed and before any block is
            // written.
            for (ImageResourceBlock resourceBlock : this.resourceBlocks) {
                resourceBlock.setKind(1);
            }

            // Write section length
            int sectionLength = getSize();
            // The length is derived from the blocks themselves rather than from the length
            // argument.
            stream.write(ByteConverter2.intToBytes(sectionLength));

            for (ImageResourceBlock b : this.resourceBlocks) {
                b.write(stream);
            }
        } finally {
            // Runs even if a write throws, so blocks are always left with kind 0 afterwards.
            for (ImageResourceBlock resourceBlock : this.resourceBlocks) {
                resourceBlock.setKind(0);
            }
        }
    }

    /**
     * Out-parameter style: resource[0] receives the first block that converts to the type, or
     * null. It returns true only for a non-null result. A map hit returns at once without
     * scanning; a miss scans and then caches the outcome.
     */
    public final <T extends ImageResourceBlock> boolean tryGetBlock(Class<T> type, T[] resource) {
        RuntimeType key = TypeHelper.toRuntimeType(type);
        ImageResourceBlock block = null;
        ImageResourceBlock[] tempOut0 = new ImageResourceBlock[]{null};
        boolean tempReturnValue = this.resourceMap.tryGetValue(key, tempOut0);
        block = tempOut0[0];
        if (tempReturnValue) {
            resource[0] = (T) TypeHelper.castTo(block, type);
            return resource[0] != null;
        } else {
            resource[0] = null;
        }

        // Find the resource
        Iterator<ImageResourceBlock> it = this.resourceBlocks.iterator();

        try {
            while (it.hasNext()) {
                ImageResourceBlock resourceBlock = it.next();
                // The first block in list order that converts to the type wins; later matches are
                // ignored.
                resource[0] = (T) TypeHelper.castTo(resourceBlock, type);
                if (resource[0] != null) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                Disposable disposable = (Disposable) (it instanceof Disposable ? it : null);
                disposable.dispose();
            }
        }

        // Caches misses as null too, so a block added later with setBlocks is found only because
        // setBlocks clears this map.
        this.resourceMap.set_Item(key, resource[0]);
        return resource[0] != null;
    }

    /**
     * Adds the block into the psd file.
     */
    public final void addBlock(ImageResourceBlock resourceBlock) {
        if (resourceBlock == null) {
            throw new ArgumentNullException("resourceBlock");
        }

        this.resourceBlocks.addItem(resourceBlock);
        // Cached under TypeNames.keyOf, so a second block with the same key replaces the cached
        // entry while the list keeps both.
        this.resourceMap.set_Item(TypeNames.keyOf(resourceBlock), resourceBlock);
    }
}
