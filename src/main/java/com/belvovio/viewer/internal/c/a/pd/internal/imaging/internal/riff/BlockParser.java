/*
 * Parses a table-driven container record: after a tag check it reads a table of pairs, each a
 * 16-bit block id and a 32-bit offset, then visits the block ids it handles in a fixed order,
 * jumping to each block's offset. Most block readers share one shape: a tag check, a short skip, a
 * 16-bit entry count adjusted through readCount, an ObjectArray stored in factory.getGroups(), and
 * a loop filling slots 1 to count. Entries are parsed either in place or by jumping to a stored
 * offset and restoring the position afterwards. The handler fields do the per-element work, the
 * injected nestedReader handles embedded records, and the PaintFactory carries the shared stream,
 * reader and groups through every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.riff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.BlockReaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.ArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.ColorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.HeaderHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.MeasureHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.PointHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.RectHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4.TagHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structures.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes.MaskHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.UnitAwareReader;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

/// Reads the indexed blocks of a record and stores their contents in the factory's groups.
public class BlockParser extends BlockReaderBase {
    /**
     * Each handler is a single instance reused for every entry of its block: ColorHandler for
     * palette entries, TagHandler for descriptors, ArrayHandler for the lookup table,
     * MeasureHandler for patterns, PointHandler for masks, RectHandler for gradients and
     * HeaderHandler for the offset table.
     */
    private final ColorHandler headerReader = new ColorHandler();
    private final TagHandler paletteReader = new TagHandler();
    private final ArrayHandler lookupReader = new ArrayHandler();
    private final MeasureHandler descriptorReader = new MeasureHandler();
    private final PointHandler patternReader = new PointHandler();
    private final RectHandler gradientReader = new RectHandler();
    /**
     * The one MaskHandler serves two block kinds: readShape in readTextBlock and readRecord in
     * readChannelBlock.
     */
    private final MaskHandler maskReader = new MaskHandler();
    private final HeaderHandler indexReader = new HeaderHandler();
    /**
     * Supplied by the caller and invoked with the stream at an embedded record, from
     * readIndexTable for colour mode 5 and from readLayerRecords for entry type 17.
     */
    private final ItemHandler<PaintFactory> nestedReader;

    public BlockParser(ItemHandler<PaintFactory> nestedReader) {
        this.nestedReader = nestedReader;
    }

    /// Reads the block offset table and then every block listed in it.
    public final void readRecords(PaintFactory factory) {
        // If checkTag returns false, the method returns before reading the offset table; every
        // block reader below opens with the same guard.
        if (!checkTag(factory, 1919776873L))
            return;

        Stream2 stream = factory.getStream();
        // Skip to count fields
        stream.seek(8L, 1);

        // The count goes in a one-element array so that readCount can replace it; the value read
        // back afterwards is the one that drives the loop.
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 6);
        count = refCount[0];

        BitmapFile offsets = new BitmapFile();
        // i runs from 1 to count inclusive with both sides masked to 16 bits, so the count is
        // treated as unsigned: a stored 0 reads no pairs, and a count of 3 reads pairs 1, 2 and 3.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            int blockId = factory.getReader().readUInt16();
            long blockOffset = factory.getReader().readUInt32();
            offsets.add(blockId, blockOffset);
        }

        // This is the position just after the offset table; it is restored at the end so the
        // caller continues from there whichever blocks were visited.
        long savedPos = stream.getPosition();

        // Blocks are visited in this fixed order rather than in table order, and an id absent from
        // the table is skipped. Each handler starts at the block's absolute offset, as set by
        // readIfPresent.
        readIfPresent(factory, 0x11, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readLayerInfo(f);
            }
        });
        readIfPresent(factory, 0x15, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readDescriptorBlock(f);
            }
        });
        readIfPresent(factory, 0x07, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readPaletteBlock(f);
            }
        });
        readIfPresent(factory, 0x14, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readLookupTable(f);
            }
        });
        readIfPresent(factory, 0x13, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readPatternBlock(f);
            }
        });
        readIfPresent(factory, 0x10, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readMaskBlock(f);
            }
        });
        readIfPresent(factory, 0x0F, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readGradientBlock(f);
            }
        });
        readIfPresent(factory, 0x05, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readIndexTable(f);
            }
        });
        readIfPresent(factory, 0x06, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readOffsetTable(f);
            }
        });
        readIfPresent(factory, 0x08, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readLayerRecords(f);
            }
        });
        readIfPresent(factory, 0x04, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readTextBlock(f);
            }
        });
        readIfPresent(factory, 0x02, offsets, new ItemHandler<PaintFactory>() {
            @Override
            public void accept(PaintFactory f) {
                readChannelBlock(f);
            }
        });

        // Seeking back to the saved position also undoes wherever the last block reader left the
        // stream.
        stream.seek(savedPos, 0);
    }

    /**
     * Runs the reader only when blockId is in the table, after an absolute seek to that block's
     * offset.
     */
    private static void readIfPresent(PaintFactory factory, int blockId, BitmapFile offsets, ItemHandler<PaintFactory> reader) {
        if (offsets.hasIndex(blockId)) {
            // Masking with 0xFFFFFFFFL keeps the offset an unsigned 32-bit position.
            factory.getStream().seek(offsets.getOffset(blockId) & 0xFFFFFFFFL, 0);
            reader.accept(factory);
        }
    }

    private void readPaletteBlock(PaintFactory factory) {
        if (!checkTag(factory, 1819572329L))
            return;

        Stream2 stream = factory.getStream();
        // The 16-bit count sits between two 4-byte fields, and both are skipped.
        stream.seek(4L, 1);
        UnitAwareReader reader = factory.getReader();

        int count = reader.readUInt16();
        stream.seek(4L, 1);

        int[] refCount = new int[]{count};
        readCount(factory, refCount, 4);
        count = refCount[0];

        factory.getGroups().setDrawingSettings(new ObjectArray<DrawingSettings>(DrawingSettings.class, count & 0xFFFF));

        // Each entry is a 32-bit offset. The position after it is saved before the jump, so the
        // restore lands on the next offset in the table. i is passed on as the 1-based slot.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            long offset = reader.readUInt32();
            long savedPos = stream.getPosition();
            stream.seek(offset & 0xFFFFFFFFL, 0);
            readElements(DrawingSettings.class, factory, headerReader, i);
            stream.seek(savedPos, 0);
        }
    }

    private void readLayerInfo(PaintFactory factory) {
        if (!checkTag(factory, 1635020658L))
            return;

        factory.getStream().seek(4L, 1);
        UnitAwareReader reader = factory.getReader();

        int count = reader.readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 4);
        count = refCount[0];

        ObjectArray<ObjectType> types = new ObjectArray<>(ObjectType.class, count & 0xFFFF);
        factory.getGroups().setObjectTypes(types);

        // Entries are read in place as two 16-bit values each, so a count of 2 consumes 8 bytes,
        // filling slots 1 and 2.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            ObjectType objType = new ObjectType();
            objType.setFirst(reader.readUInt16());
            objType.setSecond(reader.readUInt16());
            types.set(i & 0xFFFF, objType);
        }
    }

    private void readDescriptorBlock(PaintFactory factory) {
        if (!checkTag(factory, 1919705970L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 2, 2, 2);
        count = refCount[0];

        factory.getGroups().setModelValues(new ObjectArray<ModelValue>(ModelValue.class, count & 0xFFFF));

        // No seek happens between iterations, so each readElements call starts where the previous
        // one stopped; the same holds for the lookup, pattern, mask and gradient blocks below.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            readElements(ModelValue.class, factory, paletteReader, i);
        }
    }

    private void readLookupTable(PaintFactory factory) {
        if (!checkTag(factory, 1953457266L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 2, 2, 1);
        count = refCount[0];

        factory.getGroups().setArrays(new ObjectArray<int[]>(int[].class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            readElements(DwgTypeNames.class, factory, lookupReader, i);
        }
    }

    private void readPatternBlock(PaintFactory factory) {
        if (!checkTag(factory, 1852141682L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 10, 12, 1);
        count = refCount[0];

        factory.getGroups().setImages(new ObjectArray<ImageStreamAdapter>(ImageStreamAdapter.class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            readElements(ImageStreamAdapter.class, factory, descriptorReader, i);
        }
    }

    private void readMaskBlock(PaintFactory factory) {
        if (!checkTag(factory, 1953787762L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 2, 2, 1);
        count = refCount[0];

        factory.getGroups().setPaths(new ObjectArray<PathGroup>(PathGroup.class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            readElements(PathGroup.class, factory, patternReader, i);
        }
    }

    private void readGradientBlock(PaintFactory factory) {
        if (!checkTag(factory, 1819570034L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 12, 12, 1);
        count = refCount[0];

        factory.getGroups().setBatches(new ObjectArray<PathBatch>(PathBatch.class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            readElements(PathBatch.class, factory, gradientReader, i);
        }
    }

    private void readIndexTable(PaintFactory factory) {
        if (!checkTag(factory, 1819572329L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        // stockId is the per-entry size when the reader's precision type is 2. Otherwise it stays
        // 0, which disables the trailing skip.
        long stockId = 0;
        if (factory.getReader().getPrecisionType() == 2) {
            stockId = factory.getReader().readUInt16() & 0xFFFF;
            // A size below 4 would make the trailing seek of stockId - 4 negative, and such a
            // block is abandoned before the index table is set.
            if (stockId < 4) {
                return;
            }
        }

        // colorMode is read once for the whole block and selects how every entry is parsed.
        int colorMode = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 4, 4);

        count = refCount[0];
        factory.getGroups().setIndexTable(new ObjectArray<ItemList<ImageData>>(ItemList.class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            // Mode 5 entries hold a 32-bit offset to a nested record, and mode 6 aborts with
            // NotSupportedException. Any other mode reads nothing for the entry.
            switch (colorMode) {
                case 5: {
                    // addList makes a new current list, which is placed in slot i before
                    // nestedReader runs, so it is already in the table while the nested record is
                    // read.
                    factory.getGroups().addList(new ItemList<ImageData>());
                    factory.getGroups().getIndexTable().set(i & 0xFFFF, factory.getGroups().getCurrentList());

                    long entryOffset = factory.getReader().readUInt32() & 0xFFFFFFFFL;
                    long savedPos = factory.getStream().getPosition();
                    factory.getStream().seek(entryOffset, 0);
                    nestedReader.accept(factory);
                    factory.getStream().seek(savedPos, 0);

                    break;
                }
                case 6:
                    throw new NotSupportedException("Bitmap index type = 6");
            }
            // This skips the rest of an entry of stockId bytes past its 4-byte offset; for stockId
            // = 10 that is 6 bytes.
            if (stockId > 0) {
                factory.getStream().seek(stockId - 4, 1);
            }
        }
    }

    private void readOffsetTable(PaintFactory factory) {
        if (!checkTag(factory, 1819572329L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        // As in the palette block, the count sits between two 4-byte fields.
        factory.getStream().seek(4L, 1);

        int[] refCount = new int[]{count};
        readCount(factory, refCount, 4, 4);
        count = refCount[0];

        // All offsets are collected first because the second loop seeks to each element without
        // coming back, which would lose the table position. With a count of 2, indices[0] and
        // indices[1] are filled, and slot 1 is read from indices[0].
        long[] indices = new long[count & 0xFFFF];
        for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++) {
            indices[i & 0xFFFF] = factory.getReader().readUInt32();
        }

        factory.getGroups().setColors(new ObjectArray<Color2>(Color2.class, count & 0xFFFF));

        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            // Slot i uses indices[i - 1], which bridges the 0-based offset array and the 1-based
            // slots.
            factory.getStream().seek(indices[(i & 0xFFFF) - 1] & 0xFFFFFFFFL, 0);
            readElements(Color2.class, factory, indexReader, i);
        }
    }

    private void readLayerRecords(PaintFactory factory) {
        if (!checkTag(factory, 1717925993L))
            return;

        Stream2 stream = factory.getStream();
        stream.seek(4L, 1);
        UnitAwareReader reader = factory.getReader();

        int count = reader.readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 6, 8);
        count = refCount[0];

        factory.getGroups().setLists(new ObjectArray<ItemList<ImageData>>(ItemList.class, count & 0xFFFF));

        // Each entry gets a fresh current list in slot i of getTable() before its data is
        // examined, even when no nested record follows.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            factory.getGroups().addList(new ItemList<ImageData>());
            factory.getGroups().getTable().set(i & 0xFFFF, factory.getGroups().getCurrentList());

            int stockId = 0;
            // In precision type 2 each entry starts with its own 16-bit size. Below 6 it could not
            // hold the 4-byte offset and 2-byte type, so parsing stops and later slots stay
            // unfilled.
            if (reader.getPrecisionType() == 2) {
                stockId = reader.readUInt16() & 0xFFFF;
                if (stockId < 6) {
                    return;
                }
            }

            long entryOffset = reader.readUInt32();
            long type2 = reader.readUInt16() & 0xFFFF;
            long savedPos = stream.getPosition();

            // Only type 17 follows its offset into nestedReader. Other types are not followed, and
            // the position saved here is only needed for the jump.
            if ((type2 & 0xFFFFFFFFL) == 17) {
                stream.seek(entryOffset & 0xFFFFFFFFL, 0);
                nestedReader.accept(factory);
                stream.seek(savedPos, 0);
            }
            // This skips what the entry holds beyond the 6 bytes read; stockId = 8 skips 2 bytes.
            if ((stockId != 0)) {
                stream.seek(stockId - 6L, 1);
            }
        }
    }

    private void readTextBlock(PaintFactory factory) {
        if (!checkTag(factory, 1668315241L))
            return;

        factory.getStream().seek(4L, 1);
        int count = factory.getReader().readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 8);
        count = refCount[0];

        factory.getGroups().setBorders(new ObjectArray<Border>(Border.class, count & 0xFFFF));

        // Each entry skips 6 bytes and reads a 32-bit offset, then jumps there for
        // maskReader.readShape before returning to the table.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            factory.getStream().seek(6L, 1);
            long textOffset = factory.getReader().readUInt32();
            long savedPos = factory.getStream().getPosition();
            factory.getStream().seek(textOffset & 0xFFFFFFFFL, 0);
            maskReader.readShape(factory);
            // The stored value comes from factory.getSource() rather than the block reader. It is
            // read after readShape and before the position is restored, and goes into slot i of
            // the border table.
            factory.getGroups().getBorderTable().set(i & 0xFFFF, factory.getSource().readUInt32());
            factory.getStream().seek(savedPos, 0);
        }
    }

    private void readChannelBlock(PaintFactory factory) {
        if (!checkTag(factory, 1735424105L))
            return;

        Stream2 stream = factory.getStream();
        stream.seek(4L, 1);
        UnitAwareReader reader = factory.getReader();

        int count = reader.readUInt16();
        int[] refCount = new int[]{count};
        readCount(factory, refCount, 16, 18);
        count = refCount[0];

        // This loop stores nothing in the groups itself; each entry's record is handed to
        // maskReader.readRecord.
        for (int i = 1; (i & 0xFFFF) <= (count & 0xFFFF); i++) {
            int stockId = 0;
            // In precision type 2 the leading 16-bit size must be at least 16, since the offset
            // and the skipped field read after it total 16 bytes. A smaller size stops the block.
            if (reader.getPrecisionType() == 2) {
                stockId = reader.readUInt16() & 0xFFFF;
                if (stockId < 16) {
                    return;
                }
            }

            long offset = reader.readUInt32();
            // The 12 bytes after the offset are skipped before the check, so savedPos points at
            // the next entry.
            stream.seek(12L, 1);
            // An offset of 0xFFFFFFFF marks an entry without a record
            if ((offset & 0xFFFFFFFFL) != 4294967295L) {
                long savedPos = stream.getPosition();
                stream.seek(offset & 0xFFFFFFFFL, 0);
                maskReader.readRecord(factory);
                stream.seek(savedPos, 0);
            }
            // This skips the entry's bytes beyond the 16 read; stockId = 20 skips 4.
            if ((stockId != 0)) {
                stream.seek(stockId - 16L, 1);
            }
        }
    }
}
