/*
 * Converts between a byte array and a list of image resource blocks. serialize writes each block
 * in iteration order through ImageResourceIo as signature, id, name and data. parse reads that
 * same sequence back until the stream is used up. Both wrap the bytes in a stream plus a writer or
 * reader, and dispose of them in reverse order of creation.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources2;

import com.belvovio.viewer.internal.c.a.cd.support.T.e;
import com.belvovio.viewer.internal.c.a.cd.support.T.f;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.d;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

public final class ImageResourceCodec {

    public static byte[] serialize(d<ImageResourceBlock> blocks) {
        if (blocks == null)
            throw new d_2("blocks");

        com.belvovio.viewer.internal.c.a.cd.i.c.d stream = new com.belvovio.viewer.internal.c.a.cd.i.c.d();
        byte[] result;
        try {
            f writer = new f(stream);
            try {
                Iterator<ImageResourceBlock> iterator = blocks.iterator();
                try {
                    while (iterator.hasNext()) {
                        writeBlock(writer, iterator.next());
                    }
                } finally {
                    // When dh.c.a reports the iterator as an R, it is disposed, even if writing a
                    // block has thrown.
                    if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                        ((R) iterator).dispose();
                    }
                }
                // The bytes are taken here, before the finally blocks dispose of the writer and
                // the stream.
                result = stream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }

        return result;
    }

    public static i<ImageResourceBlock> parse(byte[] bytes) {
        if (bytes == null)
            throw new d_2("bytes");

        com.belvovio.viewer.internal.c.a.cd.i.c.d stream = new com.belvovio.viewer.internal.c.a.cd.i.c.d(bytes);

        try {
            e reader = new e(stream);
            try {
                return readBlocks(reader);
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }


    private static void writeBlock(f writer, ImageResourceBlock block) {
        ImageResourceIo.writeSignature(writer);
        ImageResourceIo.writeId(writer, block.getId());
        // A block with a null name makes writeName throw, although the block constructor accepts a
        // null name.
        ImageResourceIo.writeName(writer, block.getName());
        ImageResourceIo.writeData(writer, block.getData());
    }

    private static i<ImageResourceBlock> readBlocks(e reader) {
        i<ImageResourceBlock> blocks = new i<ImageResourceBlock>();

        // An empty array yields an empty list. Leftover bytes that do not start with the signature
        // make checkSignature throw, and the blocks read so far are lost with it.
        while (reader.bCP().getPosition() < reader.bCP().getLength()) {
            blocks.addItem(readBlock(reader));
        }
        return blocks;
    }

    private static ImageResourceBlock readBlock(e reader) {
        ImageResourceIo.checkSignature(reader);
        // Java evaluates arguments left to right, so id, name and data are read in stream order.
        // Ids outside 1000 to 10000 make the constructor throw and abort the whole parse.
        return new ImageResourceBlock(ImageResourceIo.readId(reader), ImageResourceIo.readName(reader), ImageResourceIo.readData(reader));
    }
}
