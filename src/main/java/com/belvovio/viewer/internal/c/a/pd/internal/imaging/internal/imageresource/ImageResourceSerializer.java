/*
 * Turns a sequence of ImageResourceBlock objects into one byte array and back. serialize writes
 * each block in iteration order as signature, id, name and data into one in-memory stream.
 * deserialize reads blocks one after another until the stream position reaches its length.
 * Writers, readers, streams and iterators that are ld are disposed in finally blocks, even when a
 * block fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.ld;

import java.util.Iterator;

/**
 * Utility static methods to serialize Adobe Image Resource Blocks.
 */

public final class ImageResourceSerializer {
    private ImageResourceSerializer() {
        // this is a static class
    }

    /**
     * A null element in blocks fails when writeBlock calls its getResourceId. For an empty
     * sequence the result is an array with no blocks in it.
     */
    public static byte[] serialize(lt<ImageResourceBlock> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException("blocks");
        }

        byte[] data;
        lb memoryStream = new lb();
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream);
            try {
                Iterator<ImageResourceBlock> enumerator = blocks.iterator();
                try {
                    while (enumerator.hasNext()) {
                        writeBlock(writer, enumerator.next());
                    }
                } finally {
                    // The iterator is disposed only when it is also an ld. This happens whether
                    // writing finished or threw.
                    if (TypeHelper.is(enumerator, ld.class)) {
                        ((ld) enumerator).dispose();
                    }
                }
                // The bytes are taken inside the inner try, before the writer and then the stream
                // are disposed.
                data = memoryStream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            memoryStream.dispose();
        }

        return data;
    }

    public static byte[] serializeBlock(ImageResourceBlock block) {
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        // The single block is wrapped in a read-only one-element list, so the output is exactly
        // what serialize gives for that list.
        lt<ImageResourceBlock> blocks =
                ArrayUtils.asReadOnlyList(new ImageResourceBlock[]{block});

        return serialize(blocks);
    }

    public static lh<ImageResourceBlock> deserialize(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        lh<ImageResourceBlock> blocks;
        lb memoryStream = new lb(bytes);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            try {
                // An empty input array leaves the loop in readAllBlocks unrun and yields an empty
                // result.
                blocks = readAllBlocks(reader);
            } finally {
                reader.dispose();
            }
        } finally {
            memoryStream.dispose();
        }

        return blocks;
    }

    private static void writeBlock(BinaryWriter writer, ImageResourceBlock block) {
        ImageResourceIO.writeSignature(writer);
        ImageResourceIO.writeResourceId(writer, block.getResourceId());
        ImageResourceIO.writeName(writer, block.getName());
        ImageResourceIO.writeData(writer, block.getData());
    }

    private static lh<ImageResourceBlock> readAllBlocks(BinaryReader reader) {
        lh<ImageResourceBlock> blocks = new lh<ImageResourceBlock>();
        // Any bytes left after the last full block are read as another block. They must begin with
        // the signature, or reading fails.
        while (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()) {
            ImageResourceBlock block = readBlock(reader);
            blocks.addItem(block);
        }

        return blocks;
    }

    private static ImageResourceBlock readBlock(BinaryReader reader) {
        ImageResourceIO.validateSignature(reader);
        // Java evaluates arguments left to right, so id, name and data are read in their stream
        // order. A stored id outside 1000..10000 makes the constructor throw ArgumentException,
        // which ends the whole deserialize call.
        return new ImageResourceBlock(
                ImageResourceIO.readResourceId(reader), ImageResourceIO.readName(reader), ImageResourceIO.readData(reader));
    }
}
