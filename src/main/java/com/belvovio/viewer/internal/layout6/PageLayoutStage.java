/*
 * Render pipeline stage whose overridden hooks each walk one inherited layer, pairing every map
 * key with its buffer from an IndexedTable, turning the pair into a record through a reader,
 * writer or builder, and adding the result to the shared page context. initLayers sets the eighth
 * and tenth layers and the primary, secondary and cache entry maps, which initializeHandlers,
 * buildTransformedPages and fillPagesIndirect read later, so it must run before them. createTasks
 * returns the LayoutNode map of the type onProcessTasks and onPostProcess take. The config mode
 * chooses between alternative builders: mode 4 for tasks and cells, and mode 5 for the page style
 * writer.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.system.arrays.StringOps;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class PageLayoutStage extends RenderPipeline {
  @Override
  protected PageRecordReader getRenderer() {
    return new StageRenderer(this.getPageContext());
  }

  @Override
  protected SortedPageInserter createConverter(Dictionary3<Integer, LayoutNode> nodes) {
    return new SortedPageCreator(this.getPageContext(), nodes);
  }

  @Override
  protected void onBegin() {
    // Reads font bytes from the ninth layer of the context; when there are none, the hook ends
    // without setting anything.
    byte[] data = this.getNinthLayerFromContext().getFontBytes(StringDecoder.decode(new byte[] {}));
    if (data == null) return;
    ObjectTableReader reader = new ObjectTableReader(data);
    ByteSlice2 entry = new ByteSlice2();
    ByteSlice2[] holder = {entry};
    // tryGetValue uses the one-element holder array as an out parameter, so the entry is read back
    // from holder[0] after the call.
    boolean missing = !reader.getEntries().tryGetValue(893386752, holder);
    entry = holder[0];
    if (missing) return;
    // bit 0 of the first byte carries the flag
    this.setReady((entry.byteAt(0) & 255 & 1) != 0);
    // A set bit aborts the stage: a first byte of 0x03 gives 0x03 & 255 & 1 = 1, so ready becomes
    // true and LinkStateDetailException is thrown, while 0x02 gives 0 and the stage continues with
    // ready false.
    if (this.isReady()) throw new LinkStateDetailException(StringDecoder.decode(new byte[] {}));
  }

  @Override
  protected void initLayers() {
    // Both layers are looked up and cast to FontList2 before the base initialisation runs; a
    // lookup that returns another type fails here with ClassCastException.
    this.setEighthLayer((FontList2) this.getNinthLayerFromContext()
        .findFont(StringDecoder.decode(new byte[] {})));
    this.setTenthLayer((FontList2) this.getNinthLayerFromContext()
        .findFont(StringDecoder.decode(new byte[] {})));

    super.initLayers();

    // Primary and secondary readers parse the lookupKey10 bytes of the eighth and tenth layers,
    // and their entry maps are kept as cache A and cache B.
    this.setPrimary(new ObjectTableReader(this.getEighthLayer().getFontBytes(lookupKey10)));
    this.setSecondary(new ObjectTableReader(this.getTenthLayer().getFontBytes(lookupKey10)));
    this.setCacheA(this.getPrimary().getEntries());
    this.setCacheB(this.getSecondary().getEntries());
    // Only cache A is parsed into a TableGroup, and that group is added to the page context.
    TableGroup tables = new TableParser(this.getPageContext().getConfig()).parseTables(this.getCacheA());

    this.getPageContext().add(tables);
    // Stores the integer 12 in the context under the tagKeyInteger1 code.
    this.getPageContext().put(KeyTags.tagKeyInteger1.getCode(), 12);
  }

  @Override
  protected void onProcessTasks(Dictionary2<Integer, LayoutNode> layoutNodes) {
    IndexedTable indexed = new IndexedTable(this.getSecondLayer(), true);

    // Keys come from the lookup over the second layer and table A, and each key's buffer comes
    // from the indexed table over the same layer.
    ShapeLookupSource lookup = new ShapeLookupSource(this.getSecondLayer(), this.getPageContext().getTables().getTableA(), 0);
    VersionedList<Cell5> cells;
    ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> enumerator = lookup.primaryMap().getEnumerator();
    try {
      if (this.getPageContext().getConfig().getMode() == 4)
        cells = this.buildTransformedPages(layoutNodes, enumerator, lookup, indexed);
      else
        cells = this.buildSimplePages(layoutNodes, enumerator, lookup, indexed);
    } finally {
      // The enumerator is closed in finally, so it is released even when building the cells
      // throws.
      if (enumerator != null) enumerator.close();
    }

    // Cells are sorted with RowComparator3 before being wrapped in DefaultFormat, so the
    // collection keeps that order rather than the enumeration order.
    cells.sort(new RowComparator3());

    this.getPageContext().add(new DefaultFormat(cells, this.getPageContext()));
  }

  private VersionedList<Cell5> buildSimplePages(Dictionary2<Integer, LayoutNode> layoutNodes, ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> enumerator, ShapeLookupSource lookup, IndexedTable indexed) {
    // One AttributeApplier is shared by every item, and the list is presized to the number of keys
    // in the primary map.
    AttributeApplier applier = new AttributeApplier(this.getPageContext());

    VersionedList<Cell5> cells = new VersionedList<>(lookup.primaryMap().size());
    int count = 0;
    while (enumerator.hasNext()) {
      count++;
      // Because count is incremented before the test, flushConfig runs after every twentieth item,
      // at items 20, 40, 60 and so on, and never on the first one.
      if (count % 20 == 0) this.flushConfig();

      int id = enumerator.next().getKey();
      FrameData frame = lookup.createFrame(id);
      // The frame built for the id gets the indexed table's buffer for the same id.
      frame.setBuffer(indexed.findTable(id));
      Cell5 cell = new Cell5(this.getPageContext());
      applier.renderPage(cell, frame, layoutNodes);
      cells.addItem(cell);
    }
    return cells;
  }

  private VersionedList<Cell5> buildTransformedPages(Dictionary2<Integer, LayoutNode> layoutNodes, ItemEnumerator<KeyValuePair2<Integer, ByteSlice2>> enumerator, ShapeLookupSource lookup, IndexedTable indexed) {
    VersionedList<Cell5> cells = new VersionedList<>(lookup.primaryMap().size());
    TypedRecordReader reader = new TypedRecordReader<PrimaryPropertyMap>(PrimaryPropertyMap.class, this.getPageContext());

    // Config kind 5 selects LayoutInitializer and every other kind selects
    // StyledLayoutInitializer, both over the primary entries; the renderer is added to the context
    // before the loop.
    IndexedRenderer renderer = this.getPageContext().getConfig().getKind() == 5
        ? new LayoutInitializer(this.getPrimary().getEntries(), reader)
        : new StyledLayoutInitializer(this.getPrimary().getEntries(), reader);

    this.getPageContext().add(renderer);

    int count = 0;
    while (enumerator.hasNext()) {
      count++;
      if (count % 20 == 0) this.flushConfig();

      int id = enumerator.next().getKey();
      Cell5 cell = new Cell5(this.getPageContext());
      FrameData frame = lookup.createFrame(id);
      frame.setBuffer(indexed.findTable(id));
      // Availability is checked for each item, and an unavailable renderer falls back to the
      // TypedRecordReader for that cell.
      if (renderer.isAvailable())
        renderer.renderItem(id, cell, frame, this.getPageContext(), layoutNodes);
      else
        reader.renderFrame(cell, frame, layoutNodes);
      cells.addItem(cell);
    }
    return cells;
  }

  @Override
  protected void onPrepare() {
    // Phase 6 brackets applying the ItemApplier to the second layer's lookupKey10 entries with
    // code 4; onPrepare, prepareDocument and releaseResources differ only in phase, layer and
    // code.
    this.getRenderState().beginPhase(6);

    ObjectTableReader reader = new ObjectTableReader(this.getSecondLayer().getFontBytes(lookupKey10));
    this.applyIfPresent(reader.getEntries(), 4, new ItemApplier());

    this.getRenderState().endPhase();
  }

  @Override
  protected void onRender() {
    // Builds LayoutNode2 objects from the third layer's cmap, which uses width 10, together with
    // its indexed buffers.
    IndexedTable indexed = new IndexedTable(this.getThirdLayer());
    CmapTable cmap = new CmapTable(this.getThirdLayer(), 10);
    ValueTableHandler handler = new ValueTableHandler();

    VersionedList<LayoutNode2> nodes = new VersionedList<>();
    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      while (enumerator.hasNext()) {
        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();
        // Negative keys are skipped and produce no node.
        if (index < 0) continue;

        LayoutNode2 node = new LayoutNode2();
        node.setLegacyHandle(this.getPageContext());

        BufferProvider buffer = indexed.findTable(index);
        // The frame takes copies of the secondary slice first and the primary slice second,
        // together with the key's buffer.
        handler.applyAttributes(node, new FrameData(cmap.secondaryMap().get_Item(index).copy(), cmap.primaryMap().get_Item(index).copy(), buffer));
        // A parent that carries the node's own id has its id set to 1; for example, node 7 with
        // parent 7 leaves the parent at 1.
        if (node.getParent() != null && node.getParent().getId() == node.getId()) node.getParent().setId(1);

        // Only nodes whose isValid() returns false are collected, but a status line is reported
        // for every node read.
        if (!node.isValid()) nodes.addItem(node);

        this.getRenderState().reportStatus(StringOps.format(Paragraph3.FORMAT_NODE, new Object[] {node.getId()}));
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
    // Collected nodes are sorted with ItemComparator3 before being wrapped in ElementCollection2.
    nodes.sort(new ItemComparator3());
    this.getPageContext().add(new ElementCollection2(nodes, this.getPageContext()));
  }

  @Override
  protected void onCreateOutputs() {
    // Reads header records from the fourth layer, passing the secondary slice first to readHeader.
    CmapTable cmap = new CmapTable(this.getFourthLayer(), 10);
    IndexedTable indexed = new IndexedTable(this.getFourthLayer());
    HeaderReader reader = new StyleRecordFactory();

    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      while (enumerator.hasNext()) {
        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        ByteSlice2 first = cmap.secondaryMap().get_Item(index).copy();
        ByteSlice2 second = cmap.primaryMap().get_Item(index).copy();
        BufferProvider buffer = indexed.findTable(index);
        SortableItem item = reader.readHeader(first.copy(), second.copy(), buffer);
        // Records at position 1 go to the header rows and records at any other position go to the
        // body rows.
        if (item.getPosition() == 1)
          this.getPageContext().getHeaderRows().add(item);
        else
          this.getPageContext().getBodyRows().add(item);
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
  }

  @Override
  protected void prepareGeometry() {
    // Reads rows from the fifth layer using the shared tile cache.
    CmapTable cmap = new CmapTable(this.getFifthLayer(), 10);
    IndexedTable indexed = new IndexedTable(this.getFifthLayer(), true);
    TableReader2 reader = new StateRecord(this.getPageContext());

    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      while (enumerator.hasNext()) {
        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        // The buffer is taken directly with get_Item on the indexed table instead of through
        // findTable.
        Row row = reader.read(cmap.secondaryMap().get_Item(index).copy(), cmap.primaryMap().get_Item(index).copy(), (BufferProvider) indexed.getTable().get_Item(index), this.getTileCache());
        // Rows with end index 0 become summary rows, and every other row becomes a footer row.
        if (row.getEndIndex() == 0)
          this.getPageContext().getSummaryRows().add(row);
        else
          this.getPageContext().getFooterRows().add(row);
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
  }

  @Override
  protected void initializeHandlers() {
    // Phase 15 covers building the section list; the seventh layer is required, and without it the
    // phase opens and then InvalidOperationException2 is thrown.
    this.getRenderState().beginPhase(15);

    if (this.getSeventhLayer() == null)
      throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));

    IndexedTable indexed = new IndexedTable(this.getSeventhLayer());
    ShapeLookupSource lookup = new ShapeLookupSource(this.getSeventhLayer(), 10, 10);

    RecordParser3 parser = new RecordParser3(this.getPageContext());
    // The table built from the indexed buffers and the primary and tertiary lookup maps is used
    // twice: by buildRecords here and by applyLookupValues after the sections are applied.
    Dictionary3 table = parser.buildTable(indexed.getTable(), lookup.primaryMap(), lookup.tertiaryMap());

    // get_Item reads the primary entry for key 37753740 without a containsKey check, unlike the
    // style entries below.
    this.getPageContext().add(new SectionList(parser.buildRecords(this.getPrimary().getEntries().get_Item(37753740).copy(), indexed.getTable(), table)));

    this.getRenderState().endPhase();

    // reset runs after the phase ends and before each section in the context is applied.
    this.reset();

    Iterator iterator = this.getPageContext().getSections().iterator();
    try {
      while (iterator.hasNext()) {
        ConfigItem item = (ConfigItem) iterator.next();
        Section.apply(this.getPageContext(), item);
      }
    } finally {
      // The iterator is closed only when it is a CloseableIterator.
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).close();
    }
    this.applyLookupValues(table);

    PageStyleApplier styleApplier = new PageStyleApplier(this.getPageContext());
    // Each of the two style entries is applied only when cache A has its key: the first with false
    // and the second with true.
    if (this.getCacheA().containsKey(37753744))
      styleApplier.apply(this.getCacheA().get_Item(37753744).copy(), false);
    if (this.getCacheA().containsKey(37753768))
      styleApplier.apply(this.getCacheA().get_Item(37753768).copy(), true);
  }

  @Override
  protected void loadItems(Dictionary3<Integer, LayoutNode2> nodes) {
    // Writes page-style records for the ninth layer; config mode 5 selects PageStyleWriterAlt and
    // every other mode selects PageStyleWriter.
    IndexedTable indexed = new IndexedTable(this.getNinthLayer(), true);
    ShapeLookupSource lookup = new ShapeLookupSource(this.getNinthLayer(), this.getPageContext().getTables().getTableC());
    PageStyleWriter writer = this.getPageContext().getConfig().getMode() == 5
        ? new PageStyleWriterAlt(this.getPageContext())
        : new PageStyleWriter(this.getPageContext());

    IndexedList items = new VersionedList<>(lookup.primaryMap().size());

    ItemEnumerator enumerator = lookup.primaryMap().getEnumerator();
    try {
      int count = 0;
      while (enumerator.hasNext()) {
        count++;
        if (count % 20 == 0) this.flushConfig();

        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        // Only key 0 asks the session for a cell with true; every other key passes false.
        Cell4 cell = this.getSession().createCellFor(index == 0);
        FrameData frame = lookup.createFrame(index);
        frame.setBuffer(indexed.findTable(index));
        writer.writeRecord(cell, frame, nodes);
        items.addItem(cell);
        // The status line shows the cell's IntegerType78 value after the record has been written.
        this.getRenderState().reportStatus(StringOps.format(Paragraph3.FORMAT_CELL, new Object[] {cell.getValue(CellTypes.IntegerType78.getCode())}));
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
    this.getPageContext().add(new IndexedItemCollection(items, this.getPageContext()));
  }

  @Override
  protected void prepareDocument() {
    this.getRenderState().beginPhase(18);

    ObjectTableReader reader = new ObjectTableReader(this.getNinthLayer().getFontBytes(lookupKey10));
    this.applyIfPresent(reader.getEntries(), 2, new ItemApplier());

    this.getRenderState().endPhase();
  }

  @Override
  protected void finalizeResults() {
    IndexedTable indexed = new IndexedTable(this.getFirstLayer(), true);
    // Returns early when the first layer's indexed table has no keys, so no readers are added.
    if (indexed.getTable().getKeys().size() == 0) return;

    VersionedList<Integer> keys = new VersionedList<>(indexed.getTable().getKeys());
    // Keys are sorted so readers are added in ascending index order; keys {5, 2, 9} give readers
    // 2, 5, 9.
    keys.sortNatural();
    ChartSeriesFactory factory = new TableFetcher(this.getPageContext());
    Iterator iterator = keys.getEnumerator();
    try {
      while (iterator.hasNext()) {
        int index = TypeHelper.toInt(iterator.next(), int.class);
        FlagReader reader = factory.createReader((BufferProvider) indexed.getTable().get_Item(index), index);
        // Each reader's index is set to its key after creation, and the reader is then appended to
        // the context's readers.
        reader.setIndex(index);
        this.getPageContext().getReaders().addItem(reader);
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).close();
    }
  }

  @Override
  protected void prepareResources() {
    // Reads span elements from the eleventh layer's cmap and indexed buffers.
    CmapTable cmap = new CmapTable(this.getEleventhLayer(), 10);
    IndexedTable indexed = new IndexedTable(this.getEleventhLayer());

    RecordParser5 parser = new PageFlagsParser();
    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      int count = 0;
      while (enumerator.hasNext()) {
        int pageRef = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        ByteSlice2 first = cmap.primaryMap().get_Item(pageRef).copy();
        ByteSlice2 second = cmap.secondaryMap().get_Item(pageRef).copy();

        BufferProvider[] res = {null};
        // An entry is read only when the key has a non-null buffer, and count advances only for
        // those entries: keys 4, 7, 9 with no buffer for 7 give 4 the number 1 and 9 the number 2.
        boolean find = indexed.getTable().tryGetValue(pageRef, res) && res[0] != null;
        BufferProvider buffer = res[0];
        if (find) {
          // The secondary slice is passed first and the primary slice second, the same order the
          // other hooks use.
          Element2 element = parser.read(second.copy(), first.copy(), buffer, ++count);
          this.getPageContext().getSpans().add(element);
        }
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
  }

  @Override
  protected void releaseResources() {
    this.getRenderState().beginPhase(21);

    ObjectTableReader reader = new ObjectTableReader(this.getTwelfthLayer().getFontBytes(lookupKey10));
    this.applyIfPresent(reader.getEntries(), 1, new ItemApplier());

    this.getRenderState().endPhase();
  }

  @Override
  protected void onPostProcess(Dictionary2<Integer, LayoutNode> layoutNodes) {
    // Builds links from the sixth layer's primary slices; slices shorter than 18 bytes are skipped
    // without decoding.
    CmapTable cmap = new CmapTable(this.getSixthLayer(), 10);

    RecordDecoder decoder = new RecordDecoder();
    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      while (enumerator.hasNext()) {
        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        ByteSlice2 entry = cmap.primaryMap().get_Item(index).copy();
        if (entry.getLength() >= 18) {
          Link link = new Link(null, null, 2);
          decoder.readCell(link, entry.copy(), layoutNodes);
          // A link is kept only when its start exists and the start's TYPE_0_INT value is above
          // zero.
          if (link.getStart() != null && link.getStart().getValue(FieldTypeCodes.TYPE_0_INT.getCode()) > 0)
            this.getPageContext().getLinks().add(link);
        }
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
  }

  @Override
  protected Dictionary2<Integer, LayoutNode> createTasks(Dictionary3<Integer, LayoutNode2> nodes) {
    // Phase 26 is opened and then switched to 23 while the reader and lookup are set up; endPhase
    // closes it before the per-item loop.
    this.getRenderState().beginPhase(26);
    IndexedTable indexed = new IndexedTable(this.getTwelfthLayer(), true);

    this.getRenderState().setPhase(23);
    // Mode 4 selects ShapeStyleWriter, which is also the condition that sends the loop to
    // fillPagesIndirect.
    ShapeReader2 reader = this.getPageContext().getConfig().getMode() == 4
        ? new ShapeStyleWriter(this.getPageContext())
        : new ShapeReader2(this.getPageContext());

    // The lookup is a RowComparator2 over the twelfth layer and table D, created with the reader's
    // context and false, and its key count presizes the result map.
    ShapeLookupSource lookup = new RowComparator2(this.getTwelfthLayer(), this.getPageContext().getTables().getTableD(), reader.getContext(), false);
    Dictionary2<Integer, LayoutNode> layoutNodes = new Dictionary2<>(lookup.primaryMap().size());
    this.getRenderState().endPhase();

    if (this.getPageContext().getConfig().getMode() == 4)
      this.fillPagesIndirect(nodes, indexed, lookup, reader, layoutNodes);
    else
      this.fillPagesDirect(nodes, indexed, reader, lookup, layoutNodes);
    return layoutNodes;
  }

  private void fillPagesDirect(Dictionary3<Integer, LayoutNode2> nodes, IndexedTable indexed, ShapeReader2 reader, ShapeLookupSource lookup, Dictionary2<Integer, LayoutNode> layoutNodes) {
    int count = 0;
    Iterator iterator = lookup.primaryMap().getEnumerator();
    try {
      while (iterator.hasNext()) {
        Object o = iterator.next();
        KeyValuePair2 entry = (KeyValuePair2) o;

        count++;
        if (count % 20 == 0) this.flushConfig();

        int id = (Integer) entry.getKey();
        // Each item opens its own report with code 27 and the id, and the endPhase at the end of
        // the iteration closes it.
        this.getRenderState().reportItem(27, id);
        LayoutNode node = new LayoutNode(this.getPageContext());
        FrameData frame = lookup.createFrame(id);
        frame.setBuffer(indexed.findTable(id));
        reader.populateNode(node, frame, this.getOptions(), nodes);

        // Nodes are stored under their lookup id, which is the key callers use to find them.
        layoutNodes.addItem(id, node);
        this.getRenderState().endPhase();
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).close();
    }
  }

  private void fillPagesIndirect(Dictionary3<Integer, LayoutNode2> nodes, IndexedTable indexed, ShapeLookupSource lookup, ShapeReader2 reader, Dictionary2<Integer, LayoutNode> layoutNodes) {
    // The ChartPartWriter over the primary entries is added to the context before any node is
    // written.
    RecordWriterBase writer = new ChartPartWriter(this.getPrimary().getEntries());
    this.getPageContext().add(writer);

    int count = 0;
    Iterator iterator = lookup.primaryMap().getEnumerator();
    try {
      while (iterator.hasNext()) {
        Object o = iterator.next();
        KeyValuePair2 entry = (KeyValuePair2) o;

        count++;
        if (count % 20 == 0) this.flushConfig();

        int id = (Integer) entry.getKey();
        this.getRenderState().reportItem(27, id);
        LayoutNode node = new LayoutNode(this.getPageContext());
        BufferProvider[] res = {null};
        boolean missing = !indexed.getTable().tryGetValue(id, res);
        BufferProvider buffer = res[0];
        // An id with no indexed buffer gets a new BufferProvider instead, so every frame receives
        // a buffer; fillPagesDirect relies on findTable instead.
        if (missing)
          buffer = new BufferProvider<ByteSlice2>(ByteSlice2.class, 188743680, true, true);

        FrameData frame = lookup.createFrame(id);
        frame.setBuffer(buffer);
        // Writer availability is checked for each item, and an unavailable writer falls back to
        // the shape reader's populateNode.
        if (writer.isAvailable())
          writer.writeRecord(id, node, frame, this.getPageContext(), nodes, this.getOptions());
        else
          reader.populateNode(node, frame, this.getOptions(), nodes);

        layoutNodes.addItem(id, node);
        this.getRenderState().endPhase();
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).close();
    }
  }

  @Override
  protected void beginLayout() {
    // Builds cached pages from the fourteenth layer, each from copies of its secondary and primary
    // slices, its buffer, the tile cache and its key.
    CmapTable cmap = new CmapTable(this.getFourteenthLayer(), 10);
    IndexedTable indexed = new IndexedTable(this.getFourteenthLayer(), true);

    RecordBuilder2 builder = new FrameContentBuilder(this.getPageContext());
    ItemEnumerator enumerator = cmap.primaryMap().getEnumerator();
    try {
      while (enumerator.hasNext()) {
        int index = (Integer) ((KeyValuePair2) enumerator.next()).getKey();

        ByteSlice2 first = cmap.secondaryMap().get_Item(index).copy();
        ByteSlice2 second = cmap.primaryMap().get_Item(index).copy();
        BufferProvider buffer = indexed.findTable(index);
        CachedPage page = builder.build(first.copy(), second.copy(), buffer, this.getTileCache(), index);
        // The page's parent frame is built from further copies of the same two slices and the same
        // buffer that built the page.
        page.setParent(new FrameData(first.copy(), second.copy(), buffer));
        this.getPageContext().getPages().add(page);
      }
    } finally {
      if (enumerator != null) enumerator.close();
    }
  }
}
