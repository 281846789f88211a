/*
 * Turns the layered storage of a loaded document into the page context's model: pages, images,
 * header and body entries, rows, sections, shapes, frame readers, elements, links, layout nodes
 * and cached pages. Each hook override follows the same pattern: it opens one storage layer,
 * builds a record table (a header slice and a record slice per integer offset) plus a
 * ReferenceTable of buffers keyed by the same offset, walks the offsets, and decodes each record
 * into an object stored on getPageContext(). The primary and secondary property tables are set up
 * in initLayers, and initializeHandlers, loadItems, onProcessTasks and buildBlocksDefault read
 * them from there. The block map built by createNodes is what onProcessTasks and onPostProcess
 * receive to resolve references.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.errors.ArgumentException2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class PageBuilder extends RenderPipeline {

    @Override
    protected void executeTasks(Dictionary2<Integer, LayoutNode> blockMap) {
        // The base pipeline's work runs first; the layout state is marked complete only once it
        // has returned normally.
        super.executeTasks(blockMap);
        getPageContext().layoutState.complete();
    }

    @Override
    protected PageRecordReader getRenderer() {
        return new PageRecordReader(getPageContext());
    }

    @Override
    protected PageRecordWriter createConverter(Dictionary3<Integer, LayoutNode> blocks) {
        // The converter is built over the same blocks dictionary it is handed, together with the
        // shared page context.
        return new TextValue2(getPageContext(), blocks);
    }

    @Override
    protected void onBegin() {
        ObjectTableReader table;

        try {
            // Reads a named stream from the ninth layer. If the stream is absent, or reading it
            // throws ArgumentException2, the method returns early: no ready flag, checker or
            // storage load happens.
            byte[] data = getNinthLayerFromContext().readBytes(StringDecoder.decode(new byte[]{}));

            if (data == null) {
                return;
            }

            table = new ObjectTableReader(data);
        } catch (ArgumentException2 ignored) {
            return;
        }

        // A table without property 893386752 also ends setup silently, so the ready flag keeps
        // whatever value it had before.
        if (!table.getProperties().containsKey(893386752)) {
            return;
        }

        // Bit 0 of the first flag byte decides whether the check below runs
        setReady((((ByteSlice2) table.getProperties().get_Item(893386752)).byteAt(0) & 0xFF & 1) != 0);

        if (!isReady()) {
            return;
        }

        // Only the first byte of property 893386759 is used as the flag, while property 893386756
        // is taken whole as the key bytes. Both lookups assume the properties exist once the ready
        // bit is set.
        byte flag = ((ByteSlice2) table.getProperties().get_Item(893386759)).byteAt(0);
        byte[] licenseKey = ((ByteSlice2) table.getProperties().get_Item(893386756)).toByteArray();

        // The checker is built from the load settings, the flag byte and the key bytes.
        setLicenseChecker(new LicenseChecker(getPageContext().getLoadSettings(), flag, licenseKey));

        // A failed validity check stops processing with RenderException before loadStorage, so no
        // storage from the ninth layer is loaded.
        if (!getResolver().isValid()) {
            throw new RenderException(StringDecoder.decode(new byte[]{}));
        }

        loadStorage(getNinthLayerFromContext());
    }

    @Override
    protected void initLayers() {
        // The eighth and tenth layers are set before super.initLayers() runs, and the property
        // readers below are built after it.
        setEighthLayer((Storage) getNinthLayerFromContext().getChild(FontCode.EIGHTH_LAYER));
        setTenthLayer((Storage) getNinthLayerFromContext().getChild(FontCode.TENTH_LAYER));
        super.initLayers();
        // Primary and secondary tables are both read from the stream named by lookupKey10, one
        // from each layer. Their property maps are also kept as cacheA and cacheB.
        setPrimary(new ObjectTableReader(getEighthLayer().readBytes(lookupKey10)));
        setSecondary(new ObjectTableReader(getTenthLayer().readBytes(lookupKey10)));
        setCacheA(getPrimary().getProperties());
        setCacheB(getSecondary().getProperties());

        // The table group is parsed from the primary properties (cacheA) using the document info
        // and published on the context.
        TableGroup table = new TableParser(getPageContext().getDocumentInfo()).parseTables(getCacheA());
        getPageContext().setTableGroup(table);
    }

    @Override
    protected void onProcessTasks(Dictionary2<Integer, LayoutNode> blockMap) {
        ReferenceTable locations = new ReferenceTable(getSecondLayer());

        FlagSet flags = new FlagSet(false, false, true, true);

        ShapeLookupSource table = new ShapeLookupSource(getSecondLayer(), 34, 142, 0, 0, flags);

        // The page initializer is built from the primary properties and is stored on the context
        // before any page is read. On format version 4 it is also the renderer passed to
        // addPagesWithFlags.
        StyledLayoutInitializer pageInitializer = new StyledLayoutInitializer(getPrimary().getProperties(), new TypedRecordReader<>(TertiaryPropertyMap.class, getPageContext()));
        getPageContext().setPageInitializer(pageInitializer);

        // The list is presized to the record count, because each branch adds exactly one cell per
        // record.
        VersionedList<Cell5> pages = new VersionedList<>(table.getRecords().size());

        // Format version 4 documents go through the flag-aware path, which tolerates missing
        // references. Every other version uses the simple path.
        if (getPageContext().getDocumentInfo().getFormatVersion() == 4) {
            addPagesWithFlags(blockMap, locations, table, pageInitializer, pages);
        } else {
            addPagesSimple(blockMap, table, locations, pages);
        }

        // Pages are sorted with RowComparator3 after loading, so the final order does not depend
        // on the order in which records were enumerated.
        pages.sort(new RowComparator3());
        getPageContext().setPages(new DefaultFormat(pages, getPageContext()));
    }

    private void addPagesSimple(Dictionary2<Integer, LayoutNode> blockMap, ShapeLookupSource table, ReferenceTable locations, VersionedList<Cell5> pages) {
        PageRenderer5 pageShapeReader = new PageRenderer5(getPageContext());

        int blockCount = 0;
        Iterator<KeyValuePair2<Integer, ByteSlice2>> recordIterator = table.getRecords().getEnumerator();

        try {
            while (recordIterator.hasNext()) {
                KeyValuePair2<Integer, ByteSlice2> entry = recordIterator.next();

                // The pre-increment makes flushConfig run after every twentieth record. For
                // example, records 20, 40 and 60 trigger it, and record 1 does not.
                if (++blockCount % 20 == 0) {
                    flushConfig();
                }

                int offset = entry.getKey();
                Cell5 cell = new Cell5(getPageContext());
                cell.initialize(getPageContext());
                // The reference for each offset is fetched directly from locations and cast to
                // PointList, so this path expects every record offset to have a reference entry.
                pageShapeReader.renderPage(cell, new FrameData(((ByteSlice2) table.getHeaders().get_Item(offset)).copy(), ((ByteSlice2) table.getRecords().get_Item(offset)).copy(), (PointList) locations.getItems().get_Item(offset)), blockMap);
                pages.addItem(cell);
            }
        } finally {
            // The enumerator is disposed only when it is a CloseableIterator. The finally block
            // runs even if rendering a page throws.
            if (TypeHelper.isOfType(recordIterator, CloseableIterator.class)) {
                ((CloseableIterator) recordIterator).dispose();
            }
        }
    }

    private void addPagesWithFlags(Dictionary2<Integer, LayoutNode> blockMap, ReferenceTable locations, ShapeLookupSource table, IndexedRenderer pageShapeReader, VersionedList<Cell5> pages) {
        TypedRecordReader recordReader = new TypedRecordReader<>(TertiaryPropertyMap.class, getPageContext());
        int blockCount = 0;

        Iterator<KeyValuePair2<Integer, ByteSlice2>> recordIterator = table.getRecords().getEnumerator();

        try {
            while (recordIterator.hasNext()) {
                KeyValuePair2<Integer, ByteSlice2> entry = recordIterator.next();
                blockCount++;

                // The compound modulo keeps the counter in 0..19. After 19 records it holds 19,
                // the 20th makes it 20 % 20 = 0 and triggers flushConfig, and counting then
                // restarts from 0. The effect matches the simple path's flush every 20 records.
                if ((blockCount %= 20) == 0) {
                    flushConfig();
                }

                int offset = entry.getKey();
                Cell5 cell = new Cell5(getPageContext());
                cell.initialize(getPageContext());
                BufferProvider[] found = {null};
                // tryGetValue writes into the one-element array, and missing is 1 when the offset
                // has no reference.
                int missing = !locations.getItems().tryGetValue(Integer.valueOf(offset), found) ? 1 : 0;
                BufferProvider location = found[0];

                // Records without a reference get an empty buffer
                if (missing != 0) {
                    location = new BufferProvider<>(ByteSlice2.class, false, false);
                }

                FrameData frameData = new FrameData(((ByteSlice2) table.getHeaders().get_Item(offset)).copy(), ((ByteSlice2) table.getRecords().get_Item(offset)).copy(), location);

                // When the indexed renderer can render, the page is drawn through it with its
                // offset. Otherwise a TypedRecordReader reads the page from the same frame data.
                if (pageShapeReader.canRender()) {
                    pageShapeReader.renderIndexed(offset, cell, frameData, getPageContext(), blockMap);
                } else {
                    recordReader.readPage(cell, frameData, blockMap);
                }

                pages.addItem(cell);
            }
        } finally {
            if (TypeHelper.isOfType(recordIterator, CloseableIterator.class)) {
                ((CloseableIterator) recordIterator).dispose();
            }
        }
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onRender() {
        ReferenceTable locations = new ReferenceTable(getThirdLayer());
        // The image table is read from the third layer using record size 10.
        CmapTable table = new CmapTable(getThirdLayer(), 10);
        EntryApplier imageReader = new EntryApplier();

        VersionedList<LayoutNode2> imageShapes = new VersionedList<>();

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = table.getRecords().getEnumerator();

        try {
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();

                // Negative offsets are skipped before any image object is created, so they produce
                // neither an image nor a render-state mark.
                if (offset < 0) {
                    continue;
                }

                LayoutNode2 image2 = new LayoutNode2();
                image2.attach(getPageContext());
                imageReader.apply(image2, locations.getBuffer(offset), ((ByteSlice2) table.getRecords().get_Item(offset)).copy());

                // When an image's source carries the image's own id, the source's state is set to
                // 1.
                if (image2.getSource() != null && image2.getSource().getId() == image2.getId()) {
                    image2.getSource().setState(1);
                }

                // Hidden images are left out of the collection. They are still marked below, so
                // every non-negative offset is recorded in the render state.
                if (!image2.isHidden()) {
                    imageShapes.addItem(image2);
                }

                getRenderState().mark(ParagraphCode.IMAGE_ID, image2.getId());
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }

        // Images are sorted with ItemComparator3 before the collection is published on the
        // context.
        imageShapes.sort(new ItemComparator3());
        getPageContext().setImages(new ElementCollection2(imageShapes, getPageContext()));
    }

    @Override
    protected void createTasks() {
        // Entry records live in the fourth layer. If the lookupKey7 stream is absent, no entries
        // are produced.
        byte[] data = getFourthLayer().readBytes(lookupKey7);

        if (data == null) {
            return;
        }

        // The table is built from the lookupKey7 and lookupKey6 streams.
        CmapTable table = new CmapTable(data, getFourthLayer().readBytes(lookupKey6), true);
        ReferenceTable locations = new ReferenceTable(getFourthLayer());
        HeaderReader shapeHeaderReader = new ExtendedRecordLayout();

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = table.getRecords().getEnumerator();

        try {
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();
                ByteSlice2 headerData = ((ByteSlice2) table.getHeaders().get_Item(offset)).copy();
                ByteSlice2 dataLength = ((ByteSlice2) table.getRecords().get_Item(offset)).copy();
                BufferProvider location = locations.getBuffer(offset);

                // The header and record slices are copied again for the reader.
                SortableItem item = shapeHeaderReader.readEntry(headerData.copy(), dataLength.copy(), location);

                // Entries of kind 1 go to the header list and every other kind goes to the body
                // list.
                if (item.getKind() == 1) {
                    getPageContext().getHeaderEntries().add(item);
                } else {
                    getPageContext().getBodyEntries().add(item);
                }
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
    }

    @Override
    protected void prepareGeometry() {
        // Unlike createTasks, this method does not check whether the fifth layer's lookupKey7
        // stream is null before building the table.
        CmapTable table = new CmapTable(getFifthLayer().readBytes(lookupKey7), getFifthLayer().readBytes(lookupKey6), true);
        ReferenceTable locations = new ReferenceTable(getFifthLayer());

        TableReader2 shapeContentReader = new VersionedReader(getPageContext());

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = table.getRecords().getEnumerator();

        try {
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();
                BufferProvider locationItem = locations.getBuffer(offset);

                // Each row is decoded with the shared tile cache, together with its header, record
                // and reference buffer.
                Row pageShape = shapeContentReader.readRow(((ByteSlice2) table.getHeaders().get_Item(offset)).copy(), ((ByteSlice2) table.getRecords().get_Item(offset)).copy(), locationItem, getTileCache());

                // Rows of type 0 are appended to the default rows, and all other types go to the
                // other rows.
                if (pageShape.getType() == 0) {
                    getPageContext().getDefaultRows().append(pageShape);
                } else {
                    getPageContext().getOtherRows().append(pageShape);
                }
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
    }

    @Override
    protected void initializeHandlers() {
        // The render state is entered at 10 for the group setup, switched to 15 for section
        // building, and left once at the end.
        getRenderState().enter(10);

        GroupWrapper groupWrapper = new GroupWrapper();
        // The two group records at properties 1048577 and 1048578 are applied as slots 1 and 2.
        // Properties 393217 and 393218 are then applied to the same slots, and defaults are
        // applied last.
        groupWrapper.applyRecord(getPageContext(), ((ByteSlice2) getPrimary().getProperties().get_Item(1048577)).copy(), 1);
        groupWrapper.applyRecord(getPageContext(), ((ByteSlice2) getPrimary().getProperties().get_Item(1048578)).copy(), 2);
        groupWrapper.applyProperty(getPageContext(), getPrimary().getProperties(), 393217, 1);
        groupWrapper.applyProperty(getPageContext(), getPrimary().getProperties(), 393218, 2);
        groupWrapper.applyDefaults(getPageContext(), getPrimary().getProperties());

        getRenderState().switchTo(15);

        ReferenceTable locations = new ReferenceTable(getSeventhLayer());
        // Section data comes from the seventh layer using record size 10.
        CmapTable table = new CmapTable(getSeventhLayer(), 10);

        EncodingTableBuilder handlerBuilder = new EncodingTableBuilder();

        // Sections are built from the primary properties, the seventh layer's references and its
        // records.
        getPageContext().setSections(new SectionList(handlerBuilder.build(getPrimary().getProperties(), locations.getItems(), table.getRecords())));

        getRenderState().leave();
    }

    @Override
    protected void loadItems(Dictionary3<Integer, LayoutNode2> blocks) {
        ReferenceTable locations = new ReferenceTable(getNinthLayer());
        // Shape records are read from the ninth layer using record size 37.
        CmapTable table = new CmapTable(getNinthLayer(), 37);
        // Format version 5 loads shapes with ExtendedTagLoader, and every other version uses
        // ContentRenderer.
        ContentRenderer blockHandler = getPageContext().getDocumentInfo().getFormatVersion() == 5
                ? new ExtendedTagLoader(getPageContext())
                : new ContentRenderer(getPageContext());

        // The page index is built from the primary properties and stored on the context before any
        // shape is loaded.
        PageIndexTable pageIndex = new PageIndexTable(getPrimary().getProperties());
        getPageContext().setPageIndex(pageIndex);

        IndexedList<Cell4> blockShapes = new VersionedList<>(table.getRecords().size());

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = table.getRecords().getEnumerator();

        try {
            int blockCount = 0;
            while (recordEnumerator.hasNext()) {
                blockCount++;

                // Same counter pattern as the page loaders: flushConfig runs on every twentieth
                // shape.
                if ((blockCount %= 20) == 0) {
                    flushConfig();
                }

                int offset = recordEnumerator.next().getKey();
                // Only the record at offset 0 asks the factory for its special cell variant.
                Cell4 shape = getCellFactory().createCell(offset == 0);
                BufferProvider location = locations.getBuffer(offset);
                ByteSlice2 headerData = ((ByteSlice2) table.getHeaders().get_Item(offset)).copy();
                blockHandler.loadShape(shape, location, ((ByteSlice2) table.getRecords().get_Item(offset)).copy().copy(), headerData.copy(), blocks);
                blockShapes.addItem(shape);

                // Each shape's id property is recorded in the render state as it is loaded.
                getRenderState().mark(ParagraphCode.SHAPE_ID, shape.getProperty(CellTypes.IntegerType78.getCode()));
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }

        getPageContext().setShapes(new TextShape(blockShapes, getPageContext()));
    }

    @Override
    protected void prepareDocument() {
    }

    @Override
    protected void finalizeResults() {
        ReferenceTable locations = new ReferenceTable(getFirstLayer());
        // The reference keys are ordered before iteration, so frame readers are added in key order
        // regardless of the table's own order.
        VersionedList<Integer> frameIds = new VersionedList<>(locations.getItems().getKeys());
        frameIds.orderItems();
        Iterator<Integer> frameIdIterator = frameIds.getIterator();

        try {
            while (frameIdIterator.hasNext()) {
                int key = TypeHelper.castTo(frameIdIterator.next(), int.class);
                BufferProvider location = (BufferProvider) locations.getItems().get_Item(key);
                // A new factory is created for each key. Each resulting reader has its id set to
                // that key.
                FlagReader image = new LookupFactory(getPageContext()).create(location, key);
                image.setId(key);
                getPageContext().getFlagReaders().addItem(image);
            }
        } finally {
            if (TypeHelper.isOfType(frameIdIterator, CloseableIterator.class)) {
                ((CloseableIterator) frameIdIterator).dispose();
            }
        }
    }

    @Override
    protected void prepareResources() {
        // Resource records live in the sixth layer. If the lookupKey7 stream is absent, no
        // elements are produced.
        byte[] data = getSixthLayer().readBytes(lookupKey7);
        if (data == null) {
            return;
        }

        RecordTable header = new RecordTable(data, getSixthLayer().readBytes(lookupKey6));
        ReferenceTable locations = new ReferenceTable(getSixthLayer());
        RecordParser5 shapeBuilder = new DefaultLayout();

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = header.getEntries().getEnumerator();

        try {
            int blockCount = 0;
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();
                ByteSlice2 bytes = ((ByteSlice2) header.getEntries().get_Item(offset)).copy();
                // Offsets without a reference resolve to null and are skipped.
                BufferProvider location = locations.getItems().containsKey(Integer.valueOf(offset)) ? (BufferProvider) locations.getItems().get_Item(Integer.valueOf(offset)) : null;

                if (location != null) {
                    // The sequence number is incremented only for parsed entries, so numbers stay
                    // consecutive among kept records. For offsets A, B and C where B has no
                    // reference, A gets 1 and C gets 2. An empty slice is passed as the header.
                    Element2 shape = shapeBuilder.parse(ByteSlice2.EMPTY.copy(), bytes.copy(), location, ++blockCount);
                    getPageContext().getElements().append(shape);
                }
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onPostProcess(Dictionary2<Integer, LayoutNode> blockMap) {
        // Link records come from the twelfth layer using record size 10. Only the record slice is
        // used; headers are not read.
        CmapTable shapeTable = new CmapTable(getTwelfthLayer(), 10);
        RecordDecoder shapeHeaderReader = new RecordDecoder();

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = shapeTable.getRecords().getEnumerator();

        try {
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();
                ByteSlice2 headerData = ((ByteSlice2) shapeTable.getRecords().get_Item(offset)).copy();

                // Records shorter than 18 bytes are skipped without being decoded.
                if (headerData.getLength() >= 18) {
                    Link link = new Link(null, null, 2);
                    shapeHeaderReader.decodeLink(link, headerData.copy(), blockMap);

                    // A decoded link is kept only if it has attributes and their TYPE_0_INT value
                    // is greater than 0.
                    if (link.getAttributes() != null && link.getAttributes().getInteger(FieldTypeCodes.TYPE_0_INT.getCode()) > 0) {
                        getPageContext().getLinks().add(link);
                    }
                }
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
    }

    @Override
    protected Dictionary2<Integer, LayoutNode> createNodes(Dictionary3<Integer, LayoutNode2> blocks) {
        // The render state is entered at 26 while references are read, switched to 23 while the
        // table is built, and left before any block is built.
        getRenderState().enter(26);
        ReferenceTable locations = new ReferenceTable(getEleventhLayer());
        getRenderState().switchTo(23);
        CmapTable blockBuilder = new CmapTable(getEleventhLayer(), 47);
        getRenderState().leave();

        // The map is presized to the record count, since each record adds one node under its
        // offset.
        Dictionary2<Integer, LayoutNode> blockMap = new Dictionary2<>(blockBuilder.getRecords().size());

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = blockBuilder.getRecords().getEnumerator();

        try {
            if (getPageContext().getDocumentInfo().getFormatVersion() == 4) {
                buildBlocksDefault(recordEnumerator, locations, blockBuilder, blockMap, blocks);
            } else {
                buildBlocksAlternate(recordEnumerator, locations, blockBuilder, blockMap, blocks);
            }
        } finally {
            // This finally disposes the enumerator for both helpers. The helpers only advance it
            // and never dispose it themselves.
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
        return blockMap;
    }

    private void buildBlocksDefault(ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator, ReferenceTable locations, CmapTable blockBuilder, Dictionary2<Integer, LayoutNode> blockMap, Dictionary3<Integer, LayoutNode2> blocks) {
        // One default value is created per call, and each node below receives its own cloneValue()
        // of it.
        DateValue defaultTabStop = DateValue.getDefault().cloneValue();

        // The writer is built from the primary properties and published on the context before any
        // block is written.
        RecordWriterBase blockWriter = new BlockRecordWriter(getPrimary().getProperties());
        getPageContext().setBlockWriter(blockWriter);

        int blockCount = 0;
        while (recordEnumerator.hasNext()) {
            blockCount++;

            // flushConfig runs on every twentieth block.
            if ((blockCount %= 20) == 0) {
                flushConfig();
            }

            int offset = recordEnumerator.next().getKey();
            // Each block is processed inside a render-state item entered at 27 with its offset,
            // which is left after the node has been added to the map.
            getRenderState().enterItem(27, offset);
            LayoutNode shape = new LayoutNode(getPageContext(), defaultTabStop.cloneValue());
            BufferProvider shapeLocation = locations.getBuffer(offset);
            FrameData shapeHeaderData = new FrameData(((ByteSlice2) blockBuilder.getHeaders().get_Item(offset)).copy(), ((ByteSlice2) blockBuilder.getRecords().get_Item(offset)).copy(), shapeLocation);

            // When the writer can write, it produces the block. Otherwise a new
            // PropertyRecordHandler is created for that record and builds it instead.
            if (blockWriter.canWrite()) {
                blockWriter.writeBlock(offset, shape, shapeHeaderData, getPageContext(), blocks, getOptions());
            } else {
                PropertyRecordHandler shapeBuilder = new PropertyRecordHandler(getPageContext());
                shapeBuilder.handleBlock(shape, shapeHeaderData, getOptions(), blocks);
            }

            // Blocks are keyed by their record offset, which is how the page and link decoders
            // later look them up in blockMap.
            blockMap.addItem(offset, shape);

            getRenderState().leave();
        }
    }

    private void buildBlocksAlternate(ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator, ReferenceTable locations, CmapTable blockBuilder, Dictionary2<Integer, LayoutNode> blockMap, Dictionary3<Integer, LayoutNode2> blocks) {
        DateValue defaultTabStop = DateValue.getDefault().cloneValue();
        // In this path one SheetRecordBuilder handles every block, and no block writer is
        // published on the context.
        SheetRecordBuilder blockHandler = new SheetRecordBuilder(getPageContext());

        int blockCount = 0;

        while (recordEnumerator.hasNext()) {
            blockCount++;

            // flushConfig runs on every twentieth block, as in buildBlocksDefault.
            if ((blockCount %= 20) == 0) {
                flushConfig();
            }

            int offset = recordEnumerator.next().getKey();
            getRenderState().enterItem(27, offset);
            LayoutNode shape = new LayoutNode(getPageContext(), defaultTabStop.cloneValue());
            BufferProvider shapeLocation = locations.getBuffer(offset);
            FrameData shapeHeaderData = new FrameData(((ByteSlice2) blockBuilder.getHeaders().get_Item(offset)).copy(), ((ByteSlice2) blockBuilder.getRecords().get_Item(offset)).copy(), shapeLocation);

            blockHandler.buildBlock(shape, shapeHeaderData, getOptions(), blocks);
            blockMap.addItem(offset, shape);

            getRenderState().leave();
        }
    }

    @Override
    protected void beginLayout() {
        // Cached pages come from the fourteenth layer using record size 10.
        CmapTable table = new CmapTable(getFourteenthLayer(), 10);
        ReferenceTable locations = new ReferenceTable(getFourteenthLayer());
        RecordBuilder2 pageShapeHandler = new DocumentRecordHandler(getPageContext());

        ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> recordEnumerator = table.getRecords().getEnumerator();

        try {
            while (recordEnumerator.hasNext()) {
                int offset = recordEnumerator.next().getKey();
                ByteSlice2 headerData = ((ByteSlice2) table.getHeaders().get_Item(offset)).copy();
                ByteSlice2 dataLength = ((ByteSlice2) table.getRecords().get_Item(offset)).copy();
                BufferProvider location = locations.getBuffer(offset);

                // Each page is built from copies of its header and record slices, the reference
                // buffer, the shared tile cache and its offset.
                CachedPage pageShape = pageShapeHandler.buildPage(headerData.copy(), dataLength.copy(), location, getTileCache(), offset);
                // The frame data is attached from fresh copies, with the reference looked up again
                // and cast to PointList, so each offset is expected to have one.
                pageShape.setFrameData(new FrameData(headerData.copy(), dataLength.copy(), (PointList) locations.getItems().get_Item(Integer.valueOf(offset))));

                getPageContext().getCachedPages().add(pageShape);
            }
        } finally {
            if (recordEnumerator != null) {
                recordEnumerator.dispose();
            }
        }
    }
}
