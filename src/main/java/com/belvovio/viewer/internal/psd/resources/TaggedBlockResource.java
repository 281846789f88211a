/*
 * Wraps blocks of entries under a key and an index given by the caller. It writes the index, then
 * each block as an eight-byte length, its bytes and zero padding up to a four-byte boundary.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public final class TaggedBlockResource extends ImageResource {
    private int key;
    private int index;
    private ResourceEntry[] blocks;

    public TaggedBlockResource(int key, int index, ResourceEntry[] resourceEntries) {
        this.key = key;
        this.setIndex(index);
        this.setBlocks(resourceEntries);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public final int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    public final ResourceEntry[] getBlocks() {
        return blocks;
    }

    public final void setBlocks(ResourceEntry[] value) {
        blocks = value;
    }

    @Override
    public int getLength() {
        int result = 0;
        result += 4; // 4 bytes index sub-field

        // Each block costs 8 length bytes plus its data plus its padding; a 5-byte block gives 8 +
        // 5 + 3 = 16.
        for (ResourceEntry block : getBlocks()) {
            result += 8 + block.getLength();

            // Padding if needed
            result += (block.getLength() % 4 != 0) ? 4 - (block.getLength() % 4) : 0;
        }

        return result;
    }

    @Override
    public void save(StreamContainer2 stream, int version) {
        saveResourceHeader(stream);
        // After the standard header comes the four-byte index that getLength counts.
        stream.write(BigEndianBytes.intToBytes(this.getIndex()));
        for (ResourceEntry block : getBlocks()) {
            stream.write(BigEndianBytes.longToBytesCopy((long) block.getLength()));

            block.write(stream);

            // Padding if needed
            int oddLength = block.getLength() % 4;
            // Zero bytes pad the block to four; a length already divisible by four writes an empty
            // array.
            stream.write(new byte[(oddLength != 0) ? 4 - oddLength : 0]);

        }
    }
}
