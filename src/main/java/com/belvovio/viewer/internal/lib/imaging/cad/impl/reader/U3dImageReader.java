/*
 * Decodes a sequence of blocks from a sink into a U3dImage. read loops over the stream, taking a
 * three-word header and two word arrays per block, and hands each block to processBlock.
 * processBlock picks a record type from the header's first word, lets the record decode the
 * buffer, and attaches it under a parent or at the top level of the shared BlockContext. After the
 * loop, the dimensions held in that context are applied to the image.
 */
package com.belvovio.viewer.internal.lib.imaging.cad.impl.reader;

import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.arithmetic.EncodedBuffer;
import com.belvovio.viewer.internal.serialization.records.Element2;
import com.belvovio.viewer.internal.serialization.records.FloatListBlock;
import com.belvovio.viewer.internal.serialization.records.GroupBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.LightBlock;
import com.belvovio.viewer.internal.serialization.records.ListBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.MaterialBlock;
import com.belvovio.viewer.internal.serialization.records.MeshBlock;
import com.belvovio.viewer.internal.serialization.records.MeshDescriptionBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.ModifierBlock;
import com.belvovio.viewer.internal.serialization.records.PositionedRecord;
import com.belvovio.viewer.internal.serialization.records.RenderPassBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.ResourceBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.ShadingBlock;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.TextureBlock;
import com.belvovio.viewer.internal.serialization.records.TimedRecord;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.blocks.TransformBlock;
import com.belvovio.viewer.internal.serialization.records.ValueListBlock;
import com.belvovio.viewer.internal.serialization.records.ValueRecord;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.Counts;
import com.belvovio.viewer.internal.u3d.io.IndexTriple;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class U3dImageReader
{

    private U3dImage image;
    private final OutputSink sink;
    /**
     * Built anew by each read call and passed to every record's constructor; the loop condition
     * and the final image update read its fields.
     */
    private BlockContext context;

    public U3dImageReader(OutputSink sink)
    {
        this.sink = sink;
    }

    public final U3dImage read()
    {
        // Each call starts with a fresh image and context, so nothing from an earlier read carries
        // over.
        image = new U3dImage();
        context = new BlockContext();
        context.items = new ItemList<Element2>();
        context.counts = new Counts();

        // While counts.fourth is zero or negative, the loop keeps reading whatever the position.
        // Once it is positive, for example 1024, the loop stops as soon as the stream position
        // reaches 1024.
        BlockReader reader = new BlockReader(sink, true);
        try
        {
            // reads blocks until the end position held in the counts is reached
            while (context.counts.fourth <= 0 || reader.getBaseStream().getPosition() < context.counts.fourth)
            {
                // read block header
                IndexTriple header = reader.readBlockHeader().copy();

                // Header words two and three go to the buffer's length setters before any data is
                // read, because readLongs reads as many words as getData and getExtraData hold.
                EncodedBuffer buffer = new EncodedBuffer();
                buffer.setBitLength(header.second);
                buffer.setExtraBitLength(header.third);
                reader.readLongs(buffer.getData());
                reader.readLongs(buffer.getExtraData());

                // then process it
                processBlock(context, header.copy(), buffer);
            }
        } finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
        }

        // Runs only after every block is processed, so the image gets whatever width, height and
        // depth the context holds at the end.
        image.updateImage(context.imageWidth, context.imageHeight, context.imageDepth);
        return image;
    }

    public static void processBlock(BlockContext context, IndexTriple preamble, EncodedBuffer buffer)
    {
        // Blocks read from the stream have no parent, so their records go into the context's
        // top-level item list.
        processBlock(context, preamble, buffer, null);
    }

    public static void processBlock(BlockContext context, IndexTriple preamble, EncodedBuffer buffer, Element2 parent)
    {
        // Stays null for any type not listed. Such a block is dropped, and because read has
        // already consumed its header and both word arrays, the stream stays aligned on the next
        // block.
        Element2 record = null;

        // the block type selects the element to create; unknown types are skipped
        switch ((int) preamble.first)
        {
            // The int cast compares only the low 32 bits of the type word against these labels.
            case -236:
                record = new ModifierBlock(context);
                break;
            case -235:
                record = new MeshDescriptionBlock(context);
                break;
            case -223:
                record = new ValueListBlock(context);
                break;
            case -222:
                record = new FloatListBlock(context);
                break;
            case -221:
                record = new TransformBlock(context);
                break;
            case -220:
                record = new MaterialBlock(context);
                break;
            case -207:
                record = new ResourceBlock(context);
                break;
            case -201:
                record = new TextureBlock(context);
                break;
            case -197:
                record = new ShadingBlock(context);
                break;
            case -196:
                record = new ValueRecord(context);
                break;
            case -193:
                record = new PositionedRecord(context);
                break;
            case -187:
                record = new GroupBlock(context);
                break;
            case -175:
                record = new MeshBlock(context);
                break;
            case -174:
                record = new TimedRecord(context);
                break;
            case -173:
                record = new RenderPassBlock(context);
                break;
            case -172:
                record = new LightBlock(context);
                break;
            case 4469589:
                record = new ListBlock(context);
                break;
            default:
                record = null;
                break;
        }

        if (record != null)
        {
            // The record decodes its content before it is attached, so a parent or the top-level
            // list receives only decoded records.
            record.serializeEntry(buffer);

            if (parent != null)
            {
                // With a parent, the record becomes that parent's child only and is not also added
                // to the context's list.
                parent.getChildren().addItem(record);
            } else
            {
                context.items.addItem(record);
            }
        }
    }

}
