package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.core.formats.layout.platform.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.core.formats.layout.platform.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class HandlerBase extends RenderPipeline {
    private ShapeStyleWriter2 styleWriter;
    private ShapeLookupSource primarySource;
    private LayoutWriter layoutWriter;
    private RecordTypeTable recordTypes;
    private RecordDecoder recordDecoder;
    private ShapeLookupSource secondarySource;
    private PageSectionRenderer sectionRenderer;
    private ShapeLookupSource thirdSource;
    private StyleRecordHandler styleHandler;

    protected final ShapeStyleWriter2 getStyleWriter() {
        return this.styleWriter;
    }

    protected final void setStyleWriter(ShapeStyleWriter2 value) {
        this.styleWriter = value;
    }

    protected final ShapeLookupSource getPrimarySource() {
        return this.primarySource;
    }

    protected final void setPrimarySource(ShapeLookupSource value) {
        this.primarySource = value;
    }

    protected final LayoutWriter getLayoutWriter() {
        return this.layoutWriter;
    }

    protected final void setLayoutWriter(LayoutWriter value) {
        this.layoutWriter = value;
    }

    final RecordTypeTable getRecordTypes() {
        return this.recordTypes;
    }

    final void setRecordTypes(RecordTypeTable value) {
        this.recordTypes = value;
    }

    @Override
    protected RecordReader getConverter() {
        return new LegacyRecordReader(this.getPageContext());
    }

    protected final RecordDecoder getRecordDecoder() {
        return this.recordDecoder;
    }

    protected final void setRecordDecoder(RecordDecoder value) {
        this.recordDecoder = value;
    }

    protected final ShapeLookupSource getSecondarySource() {
        return this.secondarySource;
    }

    protected final void setSecondarySource(ShapeLookupSource value) {
        this.secondarySource = value;
    }

    protected final PageSectionRenderer getSectionRenderer() {
        return this.sectionRenderer;
    }

    protected final void setSectionRenderer(PageSectionRenderer value) {
        this.sectionRenderer = value;
    }

    protected final ShapeLookupSource getThirdSource() {
        return this.thirdSource;
    }

    protected final void setThirdSource(ShapeLookupSource value) {
        this.thirdSource = value;
    }

    protected final StyleRecordHandler getStyleHandler() {
        return this.styleHandler;
    }

    protected final void setStyleHandler(StyleRecordHandler value) {
        this.styleHandler = value;
    }

    @Override
    protected Converter createConverter(Dictionary3<Integer, LayoutNode> nodes) {
        return new PageInserter(this.getPageContext(), nodes);
    }

    @Override
    protected void onBegin() {

        byte[] fontData = this.getNinthLayerFromContext().getFontBytes(FontCode.FONT_DATA);
        if (fontData == null) {
            return;
        }

        ObjectTableReader reader = new ObjectTableReader(fontData);
        ByteSlice2 flagSlice = new ByteSlice2();
        ByteSlice2[] flagHolder = new ByteSlice2[1];
        flagHolder[0] = flagSlice;
        boolean missing = !reader.getEntries().tryGetValue(Integer.valueOf(893386752), flagHolder);
        flagHolder[0].copyTo(flagSlice);
        if (missing) {
            return;
        }

        this.setReady(this.getPageContext().getDocument().isReady());

        if (this.isReady()) {

            ByteSlice2 modeSlice = DictionaryLookup.lookup(reader.getEntries(), Integer.valueOf(893386759), ByteSlice2.EMPTY.copy()).copy();
            byte mode = 1;
            if (modeSlice.isNotEmpty()) {
                mode = modeSlice.byteAt(0);
            }

            byte[] keyBytes = reader.getEntries().get_Item(893386756).toByteArray();
            if (this.getPageContext().getStream() == null) {
                throw new Container3(StringDecoder.decode(new byte[]{}));
            }

            this.setStreamReader(new EncryptedStreamReader(this.getPageContext().getStream(), mode, keyBytes));
            if (!this.getResolver().isEnabled()) {
                throw new RenderException(StringDecoder.decode(new byte[]{}));
            }

            this.setFirstLayer(this.getNinthLayerFromContext());
        }
    }

    @Override
    protected void initLayers() {
        this.setEighthLayer((FontList2) this.getNinthLayerFromContext().findFont(FontCode.FONT_LIST));
        this.setTenthLayer((FontList2) this.getNinthLayerFromContext().findFont(FontCode.FONT_NAMES));
        super.initLayers();
        this.setPrimary(new ObjectTableReader(this.getEighthLayer().getFontBytes(lookupKey10)));
        this.setSecondary(new ObjectTableReader(this.getTenthLayer().getFontBytes(lookupKey10)));
        this.setCacheA(this.getPrimary().getEntries());
        this.setCacheB(this.getSecondary().getEntries());
        TableGroup tableGroup = new TableParser(this.getPageContext().getDocument()).parseTables(this.getCacheA());
        this.getPageContext().setTableGroup(tableGroup);
        this.getPageContext().setAttribute(KeyTags.tagKeyInteger1.getValue(), 14);
        this.initHandlers(tableGroup);
    }

    protected void initHandlers(TableGroup state) {
        this.setRecordDecoder(new RecordDecoder());
        this.setSectionRenderer(new PageSectionRenderer(this.getPageContext()));
        this.setStyleWriter(new ShapeStyleWriter2(this.getPageContext()));
        this.setStyleHandler(new StyleRecordHandler(this.getPageContext()));
        this.setLayoutWriter(new LayoutWriter());
        this.setThirdSource(new ShapeLookupSource(this.getTwelfthLayer(), this.getPageContext().getTableGroup().getTableD()));
        this.setPrimarySource(new ShapeLookupSource(this.getThirdLayer(), 10, 9, 12, 0, new LookupOptions(true, false, false)));
        this.setSecondarySource(new ShapeLookupSource(this.getSeventhLayer(), this.getPageContext().getTableGroup().getTableC()));
        this.setRecordTypes(new RecordTypeTable());
    }

    protected boolean isNativeEnabled() {
        return true;
    }

    @Override
    protected void onProcessTasks(Dictionary2<Integer, LayoutNode> nodes) {
        VersionedList<Cell5> cells = this.buildCells(this.getSecondLayer(), nodes, new Nullable<Integer>());
        cells.sort(new RowComparator3());
        this.getPageContext().setDefaultFormat(new DefaultFormat(cells, this.getPageContext()));
        this.indexCellGroups();
    }

    private VersionedList<Cell5> buildCells(
        FontList2 layer,
        Dictionary2<Integer, LayoutNode> nodes,
        Nullable<Integer> listId) {
        IndexedTable table = new IndexedTable(layer, true);
        PageState2 state = this.getPageContext().getTableGroup().getTableA();
        if (state.getPrimaryTable().getCode() != 34) {
            throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), IntFormatter.format(state.getPrimaryTable().getCode())}));
        }

        if (state.getTableC().getTag() != 110) {
            throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), IntFormatter.format(state.getTableC().getTag())}));
        }

        if (state.getPrimaryIndex().getCode() != 53) {
            throw new InvalidOperationException2(StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), IntFormatter.format(state.getPrimaryIndex().getCode())}));
        }

        ShapeLookupSource source = new ShapeLookupSource(layer, this.getPageContext().getTableGroup().getTableA(), 0);
        VersionedList<Cell5> cells =
            new VersionedList<>(source.getPrimaryMap().size());
        int count = 0;
        ItemEnumerator entries = source.getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                ++count;
                if (count % 20 == 0) {
                    this.flushConfig();
                }

                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                BufferProvider[] bufferHolder = new BufferProvider[1];
                boolean skip = key < 0 || !table.getTable().tryGetValue(Integer.valueOf(key), bufferHolder) ? true : false;
                BufferProvider buffer = bufferHolder[0];
                if (skip) {
                    continue;
                }

                FrameData frame = source.getFrame(key);
                BufferProvider frameBuffer = buffer;
                // entries without a stored buffer get an empty default one
                if (frameBuffer == null) {
                    frameBuffer = new BufferProvider<>(ByteSlice2.class, 255852544, true, true);
                }
                frame.setBuffer(frameBuffer);
                Cell5 cell = new Cell5(this.getPageContext());
                cell.setDirty(listId.hasValue());
                this.getStyleWriter().writeCell(cell, frame, nodes);
                if (cell.getWorkbook() != null || cell.isDirty()) {
                    cells.addItem(cell);
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
        return cells;
    }

    @Override
    protected void onPrepare() {
        this.getRenderState().beginPhase(6);
        if (this.getSecondLayer().getFontBytes(FontCode.RECORD_TABLE) == null) {
            throw new Container3(StringDecoder.decode(new byte[]{}));
        }

        this.processEntries(
            new ObjectTableReader(this.getSecondLayer().getFontBytes(FontCode.RECORD_TABLE))
                .getEntries(),
            4,
            new RecordTableReader());
        this.getRenderState().endPhase();
    }

    @Override
    protected void onRender() {
        IndexedTable table = new IndexedTable(this.getThirdLayer());
        VersionedList<LayoutNode2> layoutNodes =
            new VersionedList<>();
        ItemEnumerator entries = this.getPrimarySource().getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                if (key < 0) {
                    continue;
                }

                LayoutNode2 node = new LayoutNode2();
                node.setSettings(this.getPageContext());
                FrameData frame = this.getPrimarySource().getFrame(key);
                frame.setBuffer(DictionaryLookup.lookup(table.getTable(), Integer.valueOf(key), null));
                this.getLayoutWriter().writeLayout(node, frame);
                node.setId(key);
                if (node.getParent() != null && node.getParent().getId() == node.getId()) {
                    node.getParent().setId(1);
                }

                if (!node.isValid()) {
                    layoutNodes.addItem(node);
                }

                this.getRenderState().addMessage(StringHelper.format(ParagraphStrings.ITEM_KEY_FORMAT, new Object[]{Integer.valueOf(node.getId())}));
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }

        layoutNodes.sort(new ItemComparator3());
        this.getPageContext().setElements(new ElementCollection2(layoutNodes, this.getPageContext()));
    }

    @Override
    protected void onCreateOutputs() {
        CmapTable cmap = new CmapTable(this.getFourthLayer(), 10);
        IndexedTable table = new IndexedTable(this.getFourthLayer());
        HeaderReader headerReader = new EntryLayoutFactory();
        ItemEnumerator entries = cmap.getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                ByteSlice2 secondarySlice = cmap.getSecondaryMap().get_Item(key).copy();
                ByteSlice2 primarySlice = cmap.getPrimaryMap().get_Item(key).copy();
                BufferProvider buffer = table.findTable(key);
                SortableItem item = headerReader.readHeader(secondarySlice.copy(), primarySlice.copy(), buffer);
                if (item.getPosition() == 1) {
                    this.getPageContext().getPrimaryItems().add(item);
                } else {
                    this.getPageContext().getSecondaryItems().add(item);
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
    }

    @Override
    protected void prepareGeometry() {
        CmapTable cmap = new CmapTable(this.getSixthLayer(), 10);
        IndexedTable table = new IndexedTable(this.getSixthLayer(), true);
        TableReader2 reader = new StyleEntryParser(this.getPageContext());
        ItemEnumerator entries = cmap.getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                BufferProvider buffer = table.findTable(key);
                ByteSlice2 secondarySlice = cmap.getSecondaryMap().get_Item(Integer.valueOf(key)).copy();
                ByteSlice2 primarySlice = cmap.getPrimaryMap().get_Item(Integer.valueOf(key)).copy();
                Row row = reader.read(secondarySlice, primarySlice, buffer, this.getOptionsValue());
                if (row.getEndIndex() == 0) {
                    this.getPageContext().getBorderItems().append(row);
                } else {
                    this.getPageContext().getSpecialItems().append(row);
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
    }

    @Override
    protected void initializeHandlers() {
        this.getRenderState().beginPhase(15);
        IndexedTable table = new IndexedTable(this.getFifthLayer());
        ShapeLookupSource source = new ShapeLookupSource(this.getFifthLayer(), 10, 10);
        ShapeParser parser = new ShapeParser(this.getPageContext(), this.getRecordTypes());
        Dictionary3 groups = parser.groupShapes(table.getTable(), source.getPrimaryMap(), source.getTableKeys(), source.getSecondaryMap());
        this.getPageContext().setSectionList(new SectionList(
            parser.createShapes(this.getPrimary().getEntries().get_Item(Integer.valueOf(37753740)).copy(), table.getTable(), groups)));
        this.getRenderState().endPhase();
        this.reset();
        Iterator sections = this.getPageContext().getNodes().iterator();
        try {
            while (sections.hasNext()) {
                Section section = (Section) sections.next();
                SectionProcessor.apply(this.getPageContext(), section);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(sections, CloseableIterator.class)) {
                ((CloseableIterator) sections).close();
            }
        }

        this.applyLookupValues(groups);
        HighlightApplier highlighter = new HighlightApplier(this.getPageContext());
        if (this.getCacheA().containsKey(37753744)) {
            highlighter.apply(this.getCacheA().get_Item(37753744).copy(), false);
        }

        if (this.getCacheA().containsKey(37753768)) {
            highlighter.apply(this.getCacheA().get_Item(37753768).copy(), true);
        }
    }

    @Override
    protected void applyDefaultHeaders() {
        if (this.isNativeEnabled() && this.isReady()) {
            this.applyHeaders(this.getNinthLayerFromContext().getFontBytes(""), this.getNinthLayerFromContext().getFontBytes(""));
        } else {
            super.applyDefaultHeaders();
        }

    }

    @Override
    protected void loadItems(Dictionary3<Integer, LayoutNode2> nodes) {
        IndexedTable table = new IndexedTable(this.getSeventhLayer(), true);
        IndexedList<Cell4> cells =
            new VersionedList<>(this.getSecondarySource().getPrimaryMap().size());
        int count = 0;
        ItemEnumerator entries = this.getSecondarySource().getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                ++count;
                if (count % 20 == 0) {
                    this.flushConfig();
                }

                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                Cell4 cell = this.getSession().createCell(key == 0);
                FrameData frame = this.getSecondarySource().getFrame(key);
                frame.setBuffer(table.findTable(key));
                this.getSectionRenderer().writeCell(cell, frame, nodes);
                cells.addItem(cell);
                this.getRenderState().addMessage(StringHelper.format(ParagraphStrings.ITEM_TYPE_FORMAT, new Object[]{cell.getAttribute(CellKeys.NAME.getValue())}));
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }

        this.getPageContext().setIndexedItems(new IndexedItemCollection(cells, this.getPageContext()));
    }

    @Override
    protected void prepareDocument() {
        this.getRenderState().beginPhase(18);
        this.processEntries(new ObjectTableReader(this.getSeventhLayer().getFontBytes(FontCode.RECORD_TABLE)).getEntries(), 2, new RecordTableReader());
        this.getRenderState().endPhase();
    }

    @Override
    protected void finalizeResults() {
        IndexedTable table = new IndexedTable(this.getFirstLayer(), false);
        if (table.getTable().getKeys().size() == 0) {
            return;
        }
        VersionedList<Integer> keys = new VersionedList<>(table.getTable().getKeys());
        keys.sortNatural();
        ChartSeriesFactory factory = new TableFetcher(this.getPageContext());
        Iterator keyIterator = keys.getIterator();
        try {
            while (keyIterator.hasNext()) {
                int key = TypeHelper.unbox(keyIterator.next(), int.class).intValue();
                FlagReader item = factory.createSeries(table.getTable().get_Item(key), key);
                item.setIndex(key);
                this.getPageContext().getOutlineItems().addItem(item);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(keyIterator, CloseableIterator.class)) {
                ((CloseableIterator) keyIterator).close();
            }
        }
    }

    private void indexCellGroups() {
        VersionedList<Node2> fontEntries = this.getEighthLayer().getFontList();
        Dictionary2<Integer, VersionedList<Cell5>> groups = null;
        Iterator entryIterator = fontEntries.getIterator();
        try {
            while (entryIterator.hasNext()) {
                Node2 entry = (Node2) entryIterator.next();
                String name = entry.getName();
                // names made of the prefix followed by a number hold numbered cell groups
                if (StringHelper.startsWithComparison(name, lookupKey1, (short)4)
                        && !StringHelper.areEqualComparison(name, lookupKey1, (short)4)) {
                    if (groups == null) {
                        groups = new Dictionary2<>();
                    }

                    int groupId = IntFormatter.parse(StringHelper.substring(name, lookupKey1.length(), name.length() - lookupKey1.length()));
                    VersionedList<Cell5> groupCells = this.buildCells(
                        (FontList2) entry, new Dictionary2<Integer, LayoutNode>(), new Nullable<Integer>(Integer.valueOf(groupId)));

                    groups.set_Item(groupId, groupCells);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(entryIterator, CloseableIterator.class)) {
                ((CloseableIterator) entryIterator).close();
            }
        }

        if (groups != null) {
            this.getPageContext().setCellIndex(new CellIndex(groups));
        }
    }

    @Override
    protected void prepareResources() {
        CmapTable cmap = new CmapTable(this.getEleventhLayer(), 10);
        IndexedTable table = new IndexedTable(this.getEleventhLayer());
        RecordParser5 parser = new EntryTableParser2();
        ItemEnumerator entries = cmap.getPrimaryMap().getEnumerator();
        try {
            int index = 0;
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                ByteSlice2 primarySlice = cmap.getPrimaryMap().get_Item(key).copy();
                ByteSlice2 secondarySlice = cmap.getSecondaryMap().get_Item(key).copy();
                BufferProvider[] bufferHolder = new BufferProvider[1];

                int found = table.getTable().tryGetValue(Integer.valueOf(key), bufferHolder) && bufferHolder[0] != null ? 1 : 0;
                BufferProvider buffer = bufferHolder[0];
                if (found != 0) {
                    Element2 element = parser.read(secondarySlice.copy(), primarySlice.copy(), buffer, ++index);
                    this.getPageContext().getTextItems().append(element);
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
    }

    @Override
    protected void releaseResources() {
        this.getRenderState().beginPhase(21);
        this.processEntries(new ObjectTableReader(this.getTwelfthLayer().getFontBytes(FontCode.RECORD_TABLE)).getEntries(), 1, new RecordTableReader());
        this.getRenderState().endPhase();
    }

    @Override
    protected void onPostProcess(Dictionary2<Integer, LayoutNode> nodes) {
        CmapTable cmap = new CmapTable(this.getTwoLayer(), 10);
        ItemEnumerator entries = cmap.getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                ByteSlice2 slice = cmap.getPrimaryMap().get_Item(key).copy();
                if (slice.getLength() >= 18) {
                    Link link = new Link(null, null, 2);
                    this.getRecordDecoder().readCell(link, slice.copy(), nodes);
                    if (link.getStart() != null && link.getStart().getAttribute(FieldTypeCodes.TYPE_0_INT.getValue()).intValue() > 0) {
                        this.getPageContext().getMergeItems().add(link);
                    }
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
    }

    @Override
    protected Dictionary2<Integer, LayoutNode> createTasks(Dictionary3<Integer, LayoutNode2> entries) {
        this.getRenderState().beginPhase(26);
        IndexedTable table = new IndexedTable(this.getTwelfthLayer(), true);
        Dictionary2<Integer, LayoutNode> tasks = new Dictionary2<>(this.getThirdSource().getTableKeys().size());
        DateValue timestamp = DateValue.builder().build();
        int count = 0;
        ItemEnumerator sourceEntries = this.getThirdSource().getPrimaryMap().getEnumerator();
        try {
            while (sourceEntries.hasNext()) {
                ++count;
                if (count % 20 == 0) {
                    this.flushConfig();
                }

                int key = (Integer) ((KeyValuePair) sourceEntries.next()).getKey();
                this.getRenderState().setProgress(27, key);
                LayoutNode node = new LayoutNode(this.getPageContext(), timestamp.build());
                FrameData frame = this.getThirdSource().getFrame(key);
                frame.setBuffer(table.findTable(key));
                this.getStyleHandler().applyCellStyle(node, frame, this.getOptions(), entries);
                tasks.addItem(Integer.valueOf(key), node);
                this.getRenderState().endPhase();
            }
        } finally {
            if (sourceEntries != null) {
                sourceEntries.close();
            }
        }

        return tasks;
    }

    @Override
    protected void onFinalize() {
        CmapTable cmap = new CmapTable(this.getFrameLayer(), 10);
        IndexedTable table = new IndexedTable(this.getFrameLayer(), true);
        RecordBuilder builder = new ContactItemList(this.getPageContext());
        ItemEnumerator entries = cmap.getPrimaryMap().getEnumerator();
        try {
            while (entries.hasNext()) {
                int key = (Integer) ((KeyValuePair) entries.next()).getKey();
                ByteSlice2 secondarySlice = cmap.getSecondaryMap().get_Item(key).copy();
                ByteSlice2 primarySlice = cmap.getPrimaryMap().get_Item(key).copy();
                BufferProvider buffer = table.findTable(key);
                CachedPage page = builder.buildRecord(secondarySlice.copy(), primarySlice.copy(), buffer, this.getOptionsValue(), key);
                page.setParent(new FrameData(secondarySlice.copy(), primarySlice.copy(), buffer));
                this.getPageContext().getFrameItems().add(page);
                if (this.getPageContext().getFallbackFrame() == null) {
                    this.getPageContext().setFrame(TypeHelper.coerce(page, ConvertOptions.class));
                }
            }
        } finally {
            if (entries != null) {
                entries.close();
            }
        }
    }
}
