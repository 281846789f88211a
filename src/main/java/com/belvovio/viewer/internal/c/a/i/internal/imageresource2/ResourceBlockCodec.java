/*
 * Converts between a byte array and a list of resource blocks, laid one after another with nothing
 * between them. Serializing walks the blocks in iteration order and has ResourceIo write each one
 * as signature, id, name and data into an in-memory stream. Parsing reads blocks back in that same
 * order until the stream position reaches its length. Both directions rely on the byte layout kept
 * in ResourceIo, so the write steps and the read steps must stay in matching order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Iterator;

public final class ResourceBlockCodec
{
    private ResourceBlockCodec()
    {
    }

    /**
     * The stream's bytes are copied out before the finally blocks dispose the writer and then the
     * stream, so the result outlives both. The iterator is disposed only when it implements
     * Disposable.
     */
    public static byte[] serialize(BufferIterable<ResourceBlock2> blocks)
    {
        if (blocks == null)
        {
            throw new ArgumentNullException("blocks");
        }

        final MemoryStream2 data = new MemoryStream2();
        byte[] result;
        try
        {
            final BinaryWriter writer = new BinaryWriter(data);
            try
            {
                Iterator<ResourceBlock2> iterator = blocks.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        writeBlock(writer, iterator.next());
                    }
                }
                finally
                {
                    if (TypeHelper.is(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                result = data.toArray();
            }
            finally
            {
                writer.dispose();
            }
        }
        finally
        {
            data.dispose();
        }

        return result;
    }

    public static byte[] serializeBlock(ResourceBlock2 block)
    {
        if (block == null)
        {
            throw new ArgumentNullException("block");
        }
        // Wraps the block in a one-element iterable, so a single block gets exactly the bytes
        // serialize would give it inside a list.
        return serialize(Array2.toIterable(new ResourceBlock2[]{block}));
    }

    /**
     * Empty input gives an empty list, because the loop in readBlocks stops at once when position
     * equals length. A block whose id lies outside 1000 to 10000 makes the ResourceBlock2
     * constructor throw, which ends the parse.
     */
    public static ObjectList<ResourceBlock2> parse(byte[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("bytes");
        }
        final MemoryStream2 data = new MemoryStream2(value);
        ObjectList<ResourceBlock2> blocks;
        try
        {
            final BinaryReader reader = new BinaryReader(data);
            try
            {
                blocks = readBlocks(reader);
            }
            finally
            {
                reader.dispose();
            }
        }
        finally
        {
            data.dispose();
        }

        return blocks;
    }

    private static void writeBlock(BinaryWriter writer, ResourceBlock2 block)
    {
        ResourceIo.writeSignature(writer);
        ResourceIo.writeId(writer, block.getId());
        ResourceIo.writeName(writer, block.getName());
        ResourceIo.writeData(writer, block.getData());
    }

    private static ObjectList<ResourceBlock2> readBlocks(BinaryReader reader)
    {
        final ObjectList<ResourceBlock2> blocks = new ObjectList<>();
        // Blocks are read back to back until the position reaches the stream length, so any bytes
        // after the last full block are taken as the start of another block and must pass its
        // signature check.
        while (reader.getStream().getPosition() < reader.getStream().getLength())
        {
            blocks.addItem(readBlock(reader));
        }

        return blocks;
    }

    private static ResourceBlock2 readBlock(BinaryReader reader)
    {
        ResourceIo.validateSignature(reader);
        // Java evaluates constructor arguments left to right, so id, name and data are read in the
        // same order writeBlock wrote them.
        return new ResourceBlock2(ResourceIo.readId(reader), ResourceIo.readName(reader), ResourceIo.readData(reader));
    }
}
