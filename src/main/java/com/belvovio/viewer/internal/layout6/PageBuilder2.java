/*
 * Builds an entry tree from a compound-file stream and fills each binary block entry with its
 * bytes. The constructor runs process once. It reads the header and directory, optionally splits
 * the small-block area into fixed-size chunks, links the entries, then reads each block either
 * from the main stream or from those chunks, depending on its size. Only the tree is kept
 * afterwards, and getRoot exposes its root.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Reads a stream into an entry tree and loads the data of each block entry,
 * either directly from the stream or from fixed-size chunks.
 */
final class PageBuilder2 {
    private PageTree tree;
    private OleHeader params;
    private OleCompoundFile source;
    private IndexedByteFill stream;
    private ColumnFill bitDecoder;
    private IndexedList<Cell2> chunks;

    /**
     * Reads the given stream.
     *
     * @param inputStream Source stream.
     */
    public PageBuilder2(final Stream2 inputStream) {
        process(inputStream);
    }

    /**
     * Gets the root of the tree.
     */
    public final FontList2 getRoot() {
        return tree.getRoot();
    }

    private void process(final Stream2 inputStream) {
        source = new OleCompoundFile(inputStream);
        params = source.getHeader();
        stream = source.getByteFill();
        tree = new PageTree();

        // readDirectory returns the start sector of the root entry, whose data buildChunks splits
        // into chunks.
        int rootStart = tree.readDirectory(source);

        // Small-block structures are built only when the header's small-block start differs from
        // -2; otherwise bitDecoder and chunks stay null.
        if (params.getSmallBlockStart() != -2) {
            bitDecoder = new ColumnFill();
            bitDecoder.fill(params.getSmallBlockStart(), stream, source);
            buildChunks(rootStart);
        }

        tree.linkEntries(source);

        VersionedList nodes = tree.getEntries();
        for (int index = 0; index < nodes.size(); index++) {
            BinaryDataBlock block = TypeHelper.coerce((TreeNode) nodes.get(index), BinaryDataBlock.class);
            if (block != null) {
                BinaryDataBlock blockAlias = block;
                // Blocks at or above the header's size limit are read through the main stream, and
                // smaller ones are assembled from chunks through bitDecoder.
                if (blockAlias.getSize() >= params.getSmallSizeLimit()) {
                    blockAlias.readFromStream(blockAlias.getStart(), stream, source);
                } else {
                    blockAlias.readFromChunks(blockAlias.getStart(), bitDecoder, chunks);
                }
            }
        }

        // Drops the compound file and the chunks once every block holds its data, while the tree
        // stays for getRoot.
        source = null;
        chunks = null;
    }

    /**
     * Reads the block chain starting at startSector and cuts its bytes into consecutive slices of
     * the small-block size. With 4096 bytes and a size of 64 this gives 64 slices in a list of
     * capacity 4096/64+1 = 65.
     */
    private void buildChunks(final int startSector) {
        BinaryDataBlock block = new BinaryDataBlock(startSector, stream, source);
        int sectorSize = params.getSmallBlockSize();
        chunks = new VersionedList<>(block.getData().length / sectorSize + 1);
        for (int offset = 0; offset < block.getData().length; offset += sectorSize) {
            ByteSlice slice = new ByteSlice(block.getData(), offset, sectorSize);
            chunks.addItem(slice);
        }
    }
}
