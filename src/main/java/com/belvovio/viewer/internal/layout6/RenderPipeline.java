/*
 * Drives a multi-phase render of a Context into page layout structures. render checks the
 * context's error code, stores the ErrorHandler, attaches the context and stream, creates a
 * NodeFactory, then runs initialize. initialize works through a fixed sequence that mixes private
 * steps with abstract hooks that subclasses supply, logs progress codes through getRenderState,
 * and calls flushConfig between phases. Phases share state through the page context, the two
 * caches, the primary table reader and the options, so reordering steps changes what later steps
 * see. Most helpers walk page-context collections and close the iterator in a finally block when
 * it is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.arrays.Int32;
import com.belvovio.viewer.internal.arrays.Strings;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

abstract class RenderPipeline extends PageLayoutBase2 implements ExtendedPageRenderer {
    /**
     * Error handler passed to render; flushConfig cancels it after each phase.
     */
    private ErrorHandler config;

    /**
     * Encoder that setFirstLayer uses to produce the data stored in binary blocks.
     */
    private Encoder2 resolver;

    /**
     * Its entries are loaded into the renderer by applyPrimaryMap and searched for key 37753739 by
     * applyConfiguredValues.
     */
    private ObjectTableReader primary;

    private ObjectTableReader secondary;

    /**
     * Created from the render context in render, before initialize runs.
     */
    private NodeFactory session;

    /**
     * Assigned by applyMetadata, either from the converter or as an empty IndexMaps.
     */
    private IndexMaps options;

    private final DirectoryReader converter = new DirectoryReader();

    /**
     * Dispatches deferred events only for records whose state is nonzero and whose kind is 1.
     * initialize runs this after executeTasks and before EventRouter.dispatchAll.
     */
    private void processPendingItems() {
        Iterator iterator = getPageContext().getNodes().iterator();
        try {
            while (iterator.hasNext()) {
                NodeRecord record = (NodeRecord) iterator.next();
                if (record.getState() != 0 && record.getKind() == 1) {
                    EventRouter.dispatchDeferred(getPageContext(), record);
                }
            }
        } finally {
            // Closing inside finally releases the iterator even when dispatch throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Subclasses build the inserter from the task map, and it is cancelled right away. The raw
     * cast lets the Dictionary2 be handed to createConverter.
     */
    protected void executeTasks(Dictionary2<Integer, LayoutNode> tasks) {
        createConverter((Dictionary3) tasks).cancel();
    }

    /**
     * Final stage of initialize. Cells are sorted first, then labels and numeric values are filled
     * in, groups registered, the context compacted, the static layout applied and the index
     * rebuilt. Node links and selection flags are applied last, after the rebuild and
     * flushPending.
     */
    private void runPipeline() {
        getRenderState().logSeparator(61);
        getPageContext().resetOrdering();
        getPageContext().getCells().sort(new ValueComparator());
        assignDefaultValues();
        applyPositions();
        flushConfig();
        getRenderState().logMessage(62);
        registerGroups();
        flushConfig();
        getRenderState().logMessage(4);
        getPageContext().compact();
        getRenderState().logMessage(2);
        applyStaticLayout();
        getRenderState().logMessage(60);
        flushConfig();
        getPageContext().rebuildIndex();
        getRenderState().flushPending();
        applyNodeLinks();
        applyFlags();
    }

    /**
     * Cancels the stored error handler. Calling this before render has stored one dereferences
     * null.
     */
    protected final void flushConfig() {
        getConfig().cancel();
    }

    /**
     * Walks a font list's children. A nested FontList2 is descended into only while the list being
     * walked is not decorated. Otherwise the child is tried as a BinaryDataBlock and, if it is
     * one, its data is replaced by the resolver's encoding of the parent list and that block.
     */
    protected final void setFirstLayer(FontList2 fontList2) {
        Iterator iterator = fontList2.getFontList().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Node2 node2 = (Node2) iterator.next();
                FontList2 nested = (FontList2) TypeHelper.cast(node2, FontList2.class);
                if (nested != null && !CharStyleResolver.isDecorated(fontList2)) {
                    setFirstLayer(nested);
                } else {
                    BinaryDataBlock binaryDataBlock = (BinaryDataBlock) TypeHelper.cast(node2, BinaryDataBlock.class);
                    if (binaryDataBlock == null) continue;
                    binaryDataBlock.setData(getResolver().encode(fontList2, binaryDataBlock));
                    continue;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Each node record with a non-empty default value and no children receives one DateValue built
     * from the keys of its matching lookup entry.
     */
    protected final void applyLookupValues(Dictionary3<FontInfo, KeyedCollection<IndexPair, Item>> lookup) {
        Iterator iterator = getPageContext().getNodes().iterator();
        try {
            while (iterator.hasNext()) {
                NodeRecord record = (NodeRecord) iterator.next();
                if (Strings.isNullOrEmpty(record.getDefaultValue())) continue;
                KeyedCollection[] slot = new KeyedCollection[]{null};
                // Short-circuit: a record that already has children is skipped without a lookup.
                // For example, a record with 2 children is never checked against the map.
                boolean found = record.getChildren().size() == 0
                        && lookup.tryGetValue(new FontInfo(record.getDefaultValue()), slot);
                KeyedCollection keyedCollection = slot[0];
                if (found) {
                    record.getChildren().add(DateValue.fromSources(keyedCollection.getKeys()));
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Makes every layout node's text non-empty and unique. An empty text or one already seen is
     * replaced by text from a new Guid. For example, texts A, A and empty leave the first node as
     * A and give the other two new values.
     */
    private void fixDuplicateValues() {
        // Sized to the node count, since at most one text is added per node.
        ObjectSet objectSet = new ObjectSet(this.getPageContext().getLayoutNodes().size());
        Iterator iterator = this.getPageContext().getLayoutNodes().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 layoutNode2 = (LayoutNode2) iterator.next();
                if (GuidUtils.isEmpty(layoutNode2.getText()) || objectSet.contains(layoutNode2.getText())) {
                    layoutNode2.setText(GuidUtils.toText(FontInfo.newGuid().toBytes()));
                }
                objectSet.add(layoutNode2.getText());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Gives generated labels to root nodes with depth 0 or less and a positive id. This applies
     * when the label is empty, or when it equals the decoded prefix and the node is not the
     * category-21 attribute node. Each label is the decoded prefix followed by the counter's next
     * value, so successive matches get increasing numbers.
     */
    private void fixEmptyNames() {
        Counter3 counter3 = new Counter3(1);
        Iterator iterator = this.getPageContext().getLayoutNodes().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 layoutNode2 = (LayoutNode2) iterator.next();
                boolean labelMatches = StringDecoder.decode(new byte[]{}).equals(layoutNode2.getLabel()) && !layoutNode2.equals(this.getPageContext().getAttribute(KeyTags.tagKeyCategory21.getKey()));
                if (!Strings.isNullOrEmpty(layoutNode2.getLabel()) && !labelMatches || layoutNode2.getDepth() > 0 || !layoutNode2.isRoot() || layoutNode2.getId() <= 0) continue;
                layoutNode2.setLabel(Strings.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), Int32.toString(counter3.nextValue())}));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    private ErrorHandler getConfig() {
        return this.config;
    }

    private void setConfig(ErrorHandler errorHandler) {
        this.config = errorHandler;
    }

    final Encoder2 getResolver() {
        return this.resolver;
    }

    final void setResolver(Encoder2 encoder2) {
        this.resolver = encoder2;
    }

    protected abstract NodeList getRenderer();

    protected final ObjectTableReader getPrimary() {
        return this.primary;
    }

    protected final void setPrimary(ObjectTableReader objectTableReader) {
        this.primary = objectTableReader;
    }

    protected final ObjectTableReader getSecondary() {
        return this.secondary;
    }

    protected final void setSecondary(ObjectTableReader objectTableReader) {
        this.secondary = objectTableReader;
    }

    protected final NodeFactory getSession() {
        return this.session;
    }

    private void setSession(NodeFactory nodeFactory) {
        this.session = nodeFactory;
    }

    protected final IndexMaps getOptions() {
        return this.options;
    }

    private void setOptions(IndexMaps indexMaps) {
        this.options = indexMaps;
    }

    /**
     * Subclass hook; executeTasks cancels the returned inserter straight away.
     */
    protected abstract SortedPageInserter createConverter(Dictionary3<Integer, LayoutNode> nodes);

    protected abstract void onBegin();

    @Override
    public final void render(Context context, Stream2 stream2, RenderContext2 renderContext2, ErrorHandler errorHandler) {
        // A context that already carries a nonzero error code is rejected before any state is
        // touched.
        if (context.getErrorCode() != 0) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
        // Only enforced when assertions are enabled. Otherwise a null handler fails later, in
        // flushConfig.
        assert errorHandler != null;
        setConfig(errorHandler);
        this.attachContext(context, stream2);
        this.setSession(new NodeFactory(context));
        this.initialize();
    }

    /**
     * Each run starts with a new message log and a new item-list map with capacity 16, so nothing
     * from an earlier render carries over.
     */
    private void initialize() {
        this.setLog(new MessageLog());
        this.setItemListMap(new Dictionary2<Integer, ItemList>(16));
        this.getRenderState().addFormattedLine(Paragraph3.Default, TypeNames.PrimaryType);
        this.getRenderState().queueMessage(12, BaseIdTable.toString(BaseIdTable.class, this.getPageContext().getFormatSettings().getBaseIdValue()), Registry.toString(Registry.class, this.getPageContext().getFormatSettings().getSecondaryIdValue()));
        // The subclass hook runs before applyPrimaryMap, which dereferences getPrimary, so the
        // primary reader must be set by this point.
        this.onBegin();
        this.executeTasksPhase();
        this.flushConfig();
        this.applyPrimaryMap();
        this.getRenderState().logSeparator(8);
        this.onRender();
        this.flushConfig();
        this.getRenderState().logMessage(16);
        this.applyInitialSettings();
        this.getRenderState().flushPending();
        this.resolveParents();
        this.fixEmptyNames();
        this.fixDuplicateValues();
        this.flushConfig();
        // Snapshot of layout nodes taken after parents are resolved and labels and texts fixed. It
        // is passed to createTasks and loadItems.
        Dictionary3<Integer, LayoutNode2> nodesById = this.getPageContext().getLayoutNodes().toDictionary();
        this.getRenderState().logSeparator(30);
        this.applyConfiguredValues();
        this.getRenderState().flushPending();
        this.flushConfig();
        this.initializeHandlers();
        this.applyMetadata();
        this.flushConfig();
        this.getRenderState().logSeparator(22);
        Dictionary2<Integer, LayoutNode> tasks = this.createTasks(nodesById);
        // The layout list is replaced with the task items before executeTasks runs.
        this.getPageContext().layoutList.assign(new VersionedList(tasks.getItems()));
        this.getRenderState().logMessage(1);
        this.executeTasks(tasks);
        this.processPendingItems();
        EventRouter.dispatchAll(this.getPageContext());
        this.flushConfig();
        this.getRenderState().logMessage(24);
        this.onPostProcess(tasks);
        this.flushConfig();
        this.getRenderState().logMessage(19);
        // Items are loaded before linkItems pairs nodes with cells, and that pairing happens
        // before runPipeline's assignDefaultValues reads it.
        this.loadItems(nodesById);
        this.linkItems();
        this.flushConfig();
        this.getRenderState().logMessage(7);
        this.onProcessTasks(tasks);
        this.getRenderState().flushPending();
        this.flushConfig();
        this.applyFinalStep();
        this.flushConfig();
        this.applyDefaultHeaders();
        this.flushConfig();
        this.applyStyleSheet();
        this.flushConfig();
        // Runs last, after every hook and the style sheet step.
        this.runPipeline();
    }

    protected abstract void onProcessTasks(Dictionary2<Integer, LayoutNode> tasks);

    protected abstract void onPrepare();

    protected abstract void onRender();

    /**
     * Hands the primary reader's entries to the subclass renderer.
     */
    private void applyPrimaryMap() {
        this.getRenderer().load(this.getPrimary().getEntries());
    }

    /**
     * Clears pending items, then releases resources, then prepares the document, then calls
     * onPrepare, in that order.
     */
    protected final void reloadContent() {
        this.getPageContext().getPendingItems().clear();
        this.releaseResources();
        this.prepareDocument();
        this.onPrepare();
    }

    /**
     * Only the fixed key 71303169 is looked up. The visitor gets a copy of that slice plus n, and
     * is not called when the key is absent.
     */
    protected final void applyIfPresent(Dictionary3<Integer, ByteSlice2> records, int n, RecordVisitor recordVisitor) {
        ByteSlice2 byteSlice2 = new ByteSlice2();
        ByteSlice2[] slot = new ByteSlice2[]{byteSlice2};
        boolean found = records.tryGetValue(71303169, slot);
        ByteSlice2 value = slot[0];
        if (found) {
            recordVisitor.accept(this.getPageContext(), value.copy(), n);
        }
    }

    protected abstract void onCreateOutputs();

    private void loadItemsSection() {
        // Reads the name table from cache B's slice under key 54525952 into the name source.
        new NameTableReader2(((ByteSlice2) this.getCacheB().get_Item(54525952)).copy(), this.getNameSource()).readEntries();
    }

    protected abstract void prepareGeometry();

    private void addRegistration() {
        // Reads every container entry of the first layer and adds the resulting collection to the
        // context's properties.
        ItemCollection itemCollection = new ContainerEntryReader().readAllEntries(this.getFirstLayer());
        this.getPageContext().getProperties().add(itemCollection);
    }

    protected abstract void initializeHandlers();

    private void applyInitialSettings() {
        // Properties from cache A are written first, with the flag true, and then styles from
        // cache B.
        new PropertyMapper2().writeProperties(this.getPageContext(), this.getCacheA(), true);
        new StyleWriter().write(this.getPageContext(), this.getCacheB());
    }

    /**
     * Overridable default that takes both header byte arrays from the ninth layer.
     */
    protected void applyDefaultHeaders() {
        this.applyHeaders(this.getNinthLayerFromContext().getFontBytes(""), this.getNinthLayerFromContext().getFontBytes(""));
    }

    /**
     * Each array is optional, and a null one skips only its own half. Properties are read from the
     * first array. The second is written by HeaderWriter and then pending output is flushed.
     */
    protected final void applyHeaders(byte[] fontBytes, byte[] fontBytes1) {
        if (fontBytes != null) {
            this.getRenderState().logSeparator(17);
            new PropertyMapper().readProperties(this.getPageContext(), fontBytes);
        }
        if (fontBytes1 != null) {
            new HeaderWriter().write(this.getPageContext(), fontBytes1);
            this.getRenderState().flushPending();
        }
    }

    protected abstract void loadItems(Dictionary3<Integer, LayoutNode2> nodesById);

    protected abstract void prepareDocument();

    protected abstract void finalizeResults();

    private void applyMetadata() {
        ByteSlice2 byteSlice2 = new ByteSlice2();
        ByteSlice2[] slot = new ByteSlice2[]{byteSlice2};
        // After this step the options are never null: the directory reader parses cache A's slice
        // under key 37748898, or an empty IndexMaps is used when the key is missing.
        this.setOptions(this.getCacheA().tryGetValue(Integer.valueOf(37748898), slot) ? this.converter.read(slot[0].copy()) : new IndexMaps());
        ByteSlice2 value = slot[0];
    }

    protected abstract void prepareResources();

    protected abstract void releaseResources();

    protected abstract void onPostProcess(Dictionary2<Integer, LayoutNode> tasks);

    protected abstract Dictionary2<Integer, LayoutNode> createTasks(Dictionary3<Integer, LayoutNode2> nodesById);

    private void applyStyleSheet() {
        // Without a font list under lookupKey16, the table step is skipped.
        FontList2 fontList2 = (FontList2) this.getTenthLayer().findFont(lookupKey16);
        if (fontList2 == null) {
            return;
        }
        try {
            new TableLoader(fontList2, this.getPageContext().getTableSource()).load();
        } catch (RuntimeException runtimeException) {
            // errors while loading the table are ignored
        }
    }

    private void applyFinalStep() {
        // Registration, the name table, and the subclass layout, output, resource, geometry and
        // finalize hooks run in a fixed order, each followed by a progress code.
        this.getRenderState().logSeparator(9);
        this.addRegistration();
        this.getRenderState().logMessage(13);
        this.loadItemsSection();
        this.getRenderState().logMessage(28);
        this.beginLayout();
        this.getRenderState().logMessage(11);
        this.onCreateOutputs();
        this.getRenderState().logMessage(20);
        this.prepareResources();
        this.getRenderState().logMessage(14);
        this.prepareGeometry();
        this.getRenderState().logMessage(29);
        this.finalizeResults();
        this.getRenderState().flushPending();
    }

    protected abstract void beginLayout();

    private void applyConfiguredValues() {
        RecordParser recordParser = new RecordParser();
        // Records are replaced only when the primary entries contain key 37753739. Otherwise the
        // context's records stay as they were.
        if (this.getPrimary().getEntries().containsKey(37753739)) {
            this.getPageContext().setRecords(recordParser.parse(((ByteSlice2) this.getPrimary().getEntries().get_Item(Integer.valueOf(37753739))).copy()));
        }
    }

    private void applyStaticLayout() {
        // The block is applied to the context and then reset.
        SubjectBlock subjectBlock = SourceFactory2.createNodeList();
        subjectBlock.accept(this.getPageContext());
        subjectBlock.reset();
    }

    /**
     * Chooses a node's parent. A null parent becomes the category-21 attribute node only when the
     * node uses a default parent, and the node then inherits that parent's format if its own is
     * undefined. A parent id below -1 is left unchanged.
     */
    private void resolveParent(LayoutNode2 node) {
        if (node.getParentNode() == null) {
            if (!node.usesDefaultParent()) {
                return;
            }
            node.setParentNode(this.getPageContext().getAttribute(KeyTags.tagKeyCategory21.getKey()));
            if (!node.getFormat().isDefined()) {
                node.setFormat(node.getParentNode().getFormat());
            }
        } else {
            if (node.getParentNode().getId() < -1) {
                return;
            }
            LayoutNode2 parent = this.getPageContext().getLayoutNodes().findById(node.getParentNode().getId());
            // An id that cannot be found, other than -1, falls back to the category-21 node unless
            // that node is the node itself. For example, with parent id 42 missing and the
            // category node id 7, node 9 gets node 7 as parent, while node 7 gets null. A missing
            // id of -1 also ends as null.
            if (parent == null && node.getParentNode().getId() != -1) {
                parent = this.getPageContext().getAttribute(KeyTags.tagKeyCategory21.getKey());
                if (parent != null && node.getId() == parent.getId()) {
                    parent = null;
                }
            }
            node.setParentNode(parent);
        }
    }

    private void resolveParents() {
        Iterator iterator = this.getPageContext().getLayoutNodes().iterator();
        try {
            while (iterator.hasNext()) {
                this.resolveParent((LayoutNode2) iterator.next());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    private void applyNodeLinks() {
        // Each property link's target is looked up by its target id among the context's link
        // targets.
        Iterator iterator = this.getPageContext().getProperties().iterator();
        try {
            while (iterator.hasNext()) {
                PropertyLink link = (PropertyLink) iterator.next();
                link.setTarget(this.getPageContext().getLinkTargets().findById(link.getTargetId()));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    private void applyFlags() {
        SelectionTable.Entry entry;
        // Without a stream writer there are no selection entries to apply.
        if (this.getPageContext().getStreamWriter() == null) {
            return;
        }
        Iterator iterator = this.getPageContext().getStreamWriter().getEntries().getEnumerator();
        try {
            while (iterator.hasNext()) {
                entry = (SelectionTable.Entry) iterator.next();
                // Entries whose index matches no child are skipped. Matching children get their
                // boolean field set to the entry's selection state.
                LayoutNode node = this.getPageContext().getNodeTree().getChildren6().findChild(entry.getIndex());
                if (node == null) continue;
                node.setValue(FieldTypeCodes.TYPE_119_BOOL.getKey(), entry.isSelected());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Links each layout node of positive depth to the cell at the index equal to its depth, in
     * both directions. The cell's ReferenceType21 value becomes the node and the node's listener
     * becomes the cell. For example, a node with depth 3 pairs with cell 3. Nodes that already
     * have a listener are skipped.
     */
    private void linkItems() {
        Iterator iterator = this.getPageContext().getLayoutNodes().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 layoutNode2 = (LayoutNode2) iterator.next();
                if (layoutNode2.getDepth() <= 0 || layoutNode2.getListener() != null) continue;
                Cell4 cell4 = this.getPageContext().getCells().findCellByIndex(layoutNode2.getDepth());
                if (cell4 == null) continue;
                cell4.setValue(CellTypes.ReferenceType21.getKey(), layoutNode2);
                layoutNode2.setListener(cell4);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    private void registerGroups() {
        CellCache cellCache = new CellCache(true);
        Iterator iterator = this.getPageContext().getCellRecords().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 cell5 = (Cell5) iterator.next();
                // For each cell record the layout is finalised before it is routed by kind.
                cellCache.finalizeLayout(cell5);
                cellCache.routeByKind(cell5);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Lets the evaluator update every cell record's value. applyPositions calls this before
     * copying numeric values.
     */
    private void buildSummaries() {
        Iterator iterator;
        FormulaEvaluator2 formulaEvaluator2 = new FormulaEvaluator2();
        iterator = this.getPageContext().getCellRecords().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 cell5 = (Cell5) iterator.next();
                formulaEvaluator2.updateValue(cell5);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    private void assignDefaultValues() {
        Iterator iterator = this.getPageContext().getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Cell4 cell4 = (Cell4) iterator.next();
                // Only cells whose ReferenceType21 node, set by linkItems, has an empty label are
                // changed. That node's label then takes the cell's TextType0 value.
                if (cell4.getValue(CellTypes.ReferenceType21.getKey()) == null || !Strings.isNullOrEmpty(cell4.getValue(CellTypes.ReferenceType21.getKey()).getLabel())) continue;
                cell4.getValue(CellTypes.ReferenceType21.getKey()).setLabel(cell4.getValue(CellTypes.TextType0.getKey()));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Copies three decimal values and one double onto each cell from its values that have a
     * workbook, no range and a numeric format. Each qualifying value overwrites the previous one,
     * so if values 0 and 2 qualify, the cell keeps value 2's numbers.
     */
    private void applyPositions() {
        Cell5 cell5;
        this.buildSummaries();
        Iterator iterator = this.getPageContext().getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Cell4 cell4 = (Cell4) iterator.next();
                if (cell4.getValues().size() == 0) continue;
                for (int i = 0; i < cell4.getValues().size(); ++i) {
                    cell5 = cell4.getValues().getItemAt(i);
                    if (!cell5.hasWorkbookAndNoRange() || !cell5.isNumericFormat()) continue;
                    cell4.setValue(CellTypes.DecimalType25.getKey(), cell5.getCellValue(CellType.Decimal25).getDecimal());
                    cell4.setValue(CellTypes.DecimalType2.getKey(), cell5.getCellValue(CellType.Decimal2).getDecimal());
                    cell4.setValue(CellTypes.DecimalType69.getKey(), cell5.getCellValue(CellType.Decimal69).getDecimal());
                    cell4.setValue(CellTypes.DoubleType29.getKey(), ((Double) cell5.getValue(CellType.Double29.getKey())));
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }
}
