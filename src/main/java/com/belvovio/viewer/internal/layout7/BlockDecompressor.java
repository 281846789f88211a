/*
 * Returns a byte range from an archive whose uncompressed data is cut into blocks of blockSize
 * bytes. Each block is compressed on its own, and blocks are grouped by groupSize. read checks the
 * entry's bounds, then walks each block the range touches. For each one, decodeGroup resets the
 * shared decoder and decodes every earlier block of the same group before the wanted one.
 * decodeBlock seeks the shared source to the span between two neighbouring blockOffsets and
 * decodes those bytes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class BlockDecompressor {
    private BinaryReader source;
    private ThreeDSceneSerializer decoder;
    private int groupSize;
    private long blockSize;
    private long[] blockOffsets;

    BlockDecompressor(ArchiveHeader handle, GlyphOffsets offsets, BinaryReader source) {
        groupSize = handle.getResetInterval();
        decoder = new ThreeDSceneSerializer(handle.getDecoderParameter());
        blockSize = offsets.getOffset();
        blockOffsets = offsets.getOffsets();
        this.source = source;
    }

    final byte[] read(DirectoryEntry entry) throws Exception {
        int block;
        long uncompressedOffset;
        byte[] compressedBytes;
        byte[] result;
        long entrySize = entry.getSize();
        long entryStart = entry.getStartSector();

        // Rejects negative or array-overflowing sizes, negative starts, a non-positive block size,
        // missing offsets, and start plus size overflowing a long.
        if (entrySize < 0 || entrySize > Integer.MAX_VALUE || entryStart < 0 || blockSize <= 0
                || blockOffsets == null || entryStart > Long.MAX_VALUE - entrySize) {
            throw new IllegalStateException("Directory entry has invalid bounds.");
        }

        // Block i spans blockOffsets[i] up to blockOffsets[i+1], so the last block touched needs
        // one more offset after it. For example, with blockSize 32768, start 0 and size 40000, the
        // last byte is 39999, which is block 1, so the array needs at least three entries.
        if (entrySize > 0 && (entryStart + entrySize - 1) / blockSize >= blockOffsets.length - 1) {
            throw new IllegalStateException("Directory entry has invalid bounds.");
        }

        result = new byte[(int) entrySize];
        uncompressedOffset = 0;

        while (uncompressedOffset < entry.getSize()) {
            long remainingBytes;
            // For example, with start 40000, blockSize 32768 and nothing copied yet, this gives
            // block 1. startOffset is then 7232, and at most 25536 bytes are taken from this
            // block.
            block = (int) ((entry.getStartSector() + uncompressedOffset) / blockSize);
            long startOffset = (entry.getStartSector() + uncompressedOffset) % blockSize;
            remainingBytes = Math.min(entry.getSize() - uncompressedOffset, blockSize - startOffset);
            long length = Math.min(entry.getSize() - uncompressedOffset, blockSize - startOffset);
            compressedBytes = decodeGroup(block);

            if (compressedBytes == null) {
                throw new IllegalStateException("Failed to decompress a block");
            }

            // A decoded block can be shorter than blockSize, so the copy window is checked against
            // its real length.
            if (compressedBytes.length < startOffset + length) {
                throw new IllegalStateException("Failed to decompress a block");
            }

            System.arraycopy(compressedBytes, (int) startOffset, result, (int) uncompressedOffset, (int) length);
            uncompressedOffset += remainingBytes;
        }

        return result;
    }

    private byte[] decodeGroup(int blockIndex) throws Exception {
        decoder.reset();

        // Decode from the start of the group so the decoder state is complete.
        int groupIndex;
        // Starts at the first block of the group: blockIndex 5 with groupSize 4 decodes block 4
        // and then block 5. The outputs of the earlier blocks are dropped; only the decoder state
        // they leave behind matters.
        for (groupIndex = blockIndex - (blockIndex % groupSize); groupIndex < blockIndex; groupIndex++) {
            decodeBlock(groupIndex);
        }

        return decodeBlock(blockIndex);
    }

    private byte[] decodeBlock(int blockIndex) throws Exception {
        byte[] compressedBytes;

        if (blockIndex < 0 || blockIndex >= blockOffsets.length - 1) {
            throw new IllegalStateException("Block index is out of range.");
        }

        long startOffset = blockOffsets[blockIndex];
        long length;
        // The compressed length is the gap to the next offset, and readRaw rejects it if it is
        // negative.
        compressedBytes = readRaw(startOffset, (length = blockOffsets[blockIndex + 1] - startOffset));
        // The decoder is told to expect blockSize bytes of output.
        byte[] result = decoder.decode(compressedBytes, (int) blockSize);
        return result;
    }

    private byte[] readRaw(long baseAddress, long offsetEnd) throws Exception {
        if (offsetEnd < 0 || offsetEnd > Integer.MAX_VALUE) {
            throw new IllegalStateException("Block has invalid length.");
        }

        // Moves the shared stream's position, so each block read is a seek followed by a read.
        source.getBaseStream().seek(baseAddress);
        return source.readBytes((int) offsetEnd);
    }
}
