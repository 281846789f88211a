/*
 * Holds the whole state of one layout document: a tree of LayoutNode under a root, the item,
 * element, record, region, page and style collections, and a typed key/value store of document
 * settings. The boolean constructor builds the bare state and, when asked, seeds defaults. The
 * stream constructors build the bare state and then call load, which picks a loader and lets it
 * fill this object while mode is 0. Every setting read or write goes through get/set, which use a
 * per-key MappedValue converter or handler when the current Scope has handlers, and otherwise the
 * slot map. Layout passes walk the node tree under a temporary DelegatingStage scope, and write
 * renders through the render cache.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.DateFormatInfo;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.io7.NamedStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.io7.TextConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.streams.StreamWriter2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides the accessor's get/set pair so that key 0 is never stored and maps instead to the
 * flipped flag of the display options.
 */
public class Context extends AttributeAccessor<Integer> {
    /**
     * Created first in the base constructor, with this context and 0, before any other state
     * exists.
     */
    final PageCounter pageCounter;
    private IndexedRenderer renderer;
    private Dictionary3<Integer, DateValue> dateCache;
    private PropertyCollection properties;
    private ElementCollection2 elements;
    private EntryCollection entries;
    /**
     * setFontInfo stores the result of copy() rather than the caller's instance.
     */
    private FontInfo fontInfo = new FontInfo();
    private int currentPass;
    private RegionList regions;
    private RecordCollection records;
    private CodeKey codeKey;
    private PageBuilder2 pageBuilder;
    private Dictionary2<Integer, TextRun2> textRuns;
    private TableGroup tableGroup;
    private SectionList sections;
    private IntegerEntryList entryList;
    private String sourceName;
    private DefaultFormat defaultFormat;
    private IndexedItemCollection items;
    private LayoutNode root;
    private PageIndexTableBase indexTable;
    private VersionedList<FlagReader> flagReaders;
    private CellIndex cellIndex;
    private LinkCollection links;
    private RecordWriterBase recordWriter;
    private String title;
    private ConvertOptions convertOptions;
    private CacheSettings cacheSettings;
    private TreeNavigator navigator;

    /**
     * Runs the full default setup through this(true), then replaces the CodeKey(0) set there with
     * CodeKey(2, 0), adds one item and overrides three settings. Because the base constructor has
     * already run initDefaults and writeDocumentProperties, these values are written after the
     * root's properties were filled.
     */
    public Context() {
        this(true);
        setCodeKey(new CodeKey(2, 0));
        getItems().addNewItem();
        set(KeyTags.TAG_KEY_INTEGER_1.asKey(), Integer.valueOf(14));
        set(KeyTags.TAG_KEY_AL_TYPE_41.asKey(), new FlagPair(true));
        set(KeyTags.TAG_KEY_AL_TYPE_74.asKey(), new FlagPair(true));
    }

    /**
     * Wraps the stream in Stream2 and loads it with a default render context.
     */
    public Context(InputStream inputStream) {
        this(Stream2.wrap(inputStream));
    }

    public Context(InputStream inputStream, RenderContext2 context) {
        this(Stream2.wrap(inputStream), context);
    }

    /**
     * Passes a null fallback, which becomes the style of a fresh RenderContext2 in the next
     * constructor.
     */
    Context(Stream2 inputStream) {
        this(inputStream, (FallbackHandler) null);
    }

    /**
     * Builds only the bare state (initData false), because the loader supplies the document data.
     */
    Context(Stream2 inputStream, FallbackHandler fallback) {
        this(false);
        RenderContext2 context = new RenderContext2();
        context.setStyle(fallback);
        load(inputStream, context);
    }

    /**
     * A null context is replaced by a default one, because load asserts that its context is
     * non-null.
     */
    Context(Stream2 inputStream, RenderContext2 context) {
        this(false);
        if (context == null) {
            context = new RenderContext2();
        }

        load(inputStream, context);
    }

    /**
     * Size collection is on by default, so the accumulator is incremented once per construction.
     */
    Context(boolean initData) {
        this(initData, true);
    }

    /**
     * The order of steps matters. selectSource runs before any code key is set, so isSpecialFormat
     * sees a null key, returns false and only the source path is stored, with no page scan. The
     * page collection is not created at this point.
     */
    Context(boolean initData, boolean collectSizes) {
        pageCounter = new PageCounter(this, 0);

        selectSource(StringDecoder.decode(new byte[]{}));
        setCodeKey(new CodeKey(0));
        setLayoutItems(new IntegerEntryList(this));
        setProperties(new PropertyCollection(this));
        setEntries(new EntryCollection());
        setCacheSettings(new CacheSettings());
        // slots must exist before registerKeyTypes and before the set calls below, which can fall
        // through to slots.put.
        slots = new SlotMap<Context, Integer>(IntegerKeys.class);
        // A scope has to be attached before the first set call, because setValue calls
        // getScope().hasHandlers(), and the scope field starts out null.
        ensureValueReader();
        setDateCache(new Dictionary2<Integer, DateValue>());
        set(KeyTags.TAG_KEY_INTEGER_15.asKey(), Integer.valueOf(0));
        set(KeyTags.TAG_KEY_INTEGER_29.asKey(), Integer.valueOf(1));
        set(KeyTags.TAG_KEY_INTEGER_28.asKey(), Integer.valueOf(0));
        set(KeyTags.TAG_KEY_INTEGER_22.asKey(), Integer.valueOf(9));
        set(KeyTags.TAG_KEY_INTEGER_46.asKey(), Integer.valueOf(2));
        set(KeyTags.TAG_KEY_STRING_2.asKey(), StringDecoder.decode(new byte[]{}));
        // Registers the MappedValue entries after the initial integer and string values are in
        // place.
        registerKeyTypes();
        // The root has no parent. initCounter and writeDocumentProperties both read it, so it must
        // be set before they run.
        setRoot(new LayoutNode(this, (LayoutNode) null));
        setLinks(new LinkCollection(this));
        setItems(new IndexedItemCollection(this));
        setDefaultFormat(new DefaultFormat(this));
        setElements(new ElementCollection2(this));
        setRecords(new RecordCollection(this));
        setSections(new SectionList());
        setRegions(new RegionList());
        // changeList and renderCache are assigned directly rather than through setters, and
        // getChanges and render rely on them being non-null.
        changeList = new ChangeTrackingList();
        renderCache = new RenderCache(this);
        setFlagReaders(new VersionedList<FlagReader>());
        // Replaces the ValueReader2 scope with the scope for the current mode. The field
        // initializer has already set mode to 1 at this point.
        attachScope(Scope.forMode(getMode()));
        // Increments the lazily created accumulator once when collectSizes is true.
        if (collectSizes) {
            getAccumulator().increment();
        }
        // Loading constructors stop here, so the counter, defaults and root properties are left to
        // the loader.
        if (!initData) {
            return;
        }
        // writeDocumentProperties must come after initDefaults, because it copies STRING_64 and
        // DATE_13, which initDefaults sets.
        initCounter();
        initDefaults();
        writeDocumentProperties();
    }

    /**
     * Normalizes every node from descendantsOf(root), then the root itself with the same
     * normalizer instance. After that it applies styles to every Cell5 produced by the default
     * format's iterator.
     */
    final void normalizeLayout() {
        OffsetNormalizer normalizer = new OffsetNormalizer();

        Iterator iterator = LayoutNode.descendantsOf(getRoot()).iterate();
        try {
            while (iterator.hasNext()) {
                normalizer.normalize((LayoutNode) iterator.next());
            }
        } finally {
            // Disposes the iterator in finally only when it is a CloseableIterator, so the
            // iterator is released even if normalization throws.
            if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        normalizer.normalize(getRoot());
        ShapeStyleUpdater updater = new ShapeStyleUpdater();

        Iterator cells = getDefaultFormat().iterator();
        try {
            while (cells.hasNext()) {
                updater.applyStyle((Cell5) cells.next());
            }
        } finally {
            if (TypeHelper.isOfType(cells, CloseableIterator.class)) {
                ((CloseableIterator) cells).dispose();
            }
        }
    }

    /**
     * Runs inside a DelegatingStage that wraps the current scope, and try-with-resources closes it
     * when the block ends, even if an exception is thrown. Transforms are applied first, then
     * nodes are laid out recursively in the unit from INTEGER_33 (2 after initDefaults), then the
     * leaves are laid out, and bounds are computed last.
     */
    final void measureLayout() {
        try (Scope stage = attachScope(new DelegatingStage(this.getScope()))) {
            getRoot().applyTransforms();
            TreeMeasurer helper = new TreeMeasurer();
            helper.layoutRecursive(getRoot(), get(KeyTags.TAG_KEY_INTEGER_33.asKey()).intValue());
            helper.layoutLeaves(getRoot());
            getRoot().computeBounds();
        }
    }

    /**
     * Walks the whole tree from the root with an IntegerConverter, under its own DelegatingStage
     * scope.
     */
    final void writeIntegers() {
        try (Scope stage = attachScope(new DelegatingStage(this.getScope()))) {
            NodeTraversal.walk(getRoot(), new IntegerConverter(), 0);
        }

    }

    /**
     * Binds a fresh NumberingAssigner to this context before calling reset; nothing is kept
     * between calls.
     */
    final void assignNumbering() {
        NumberingAssigner computeDeltas = new NumberingAssigner();
        computeDeltas.setRootNode(this);
        computeDeltas.reset();
    }

    /**
     * Decides how every get, set and setDate call is routed, and requires a non-null scope.
     */
    private boolean hasFallbackHandlers() {
        return this.getScope().hasHandlers();
    }

    final void collectVisibleItems() {
        new VisibleItemCollector(getItems()).run();
    }

    /**
     * A full layout runs only when the guard reports that this document is restricted.
     */
    final void checkLicense() {
        if (new LicenseGuard().isEvaluationRestricted(this)) {
            runLayout();
        }
    }

    /**
     * Returns a new TreeIterator on every call, so each iteration starts again from the current
     * root.
     */
    public final Iterable<LayoutNode> iterateNodes() {
        return new TreeIterator(getRoot());
    }

    /**
     * Yields values from the counter seeded by initCounter, which starts one above the largest
     * TYPE_0_INT index found in the tree.
     */
    final int nextCounter() {
        return this.counter.nextValue();
    }

    @Override
    public final <T> T get(ConvertibleKey<T, Integer> key) {
        // Turns the key into its TypeMapping, reads the raw value through getValue, then converts
        // it to the Java type.
        TypeMapping<T, Integer, ?> tagBase = key.createTable();
        return tagBase.toJavaType(getValue(tagBase));
    }

    /**
     * Key 0 reads the display options' flipped flag. With scope handlers present, a registry entry
     * that has a converter supplies the value; if there is no entry or no converter, the read
     * falls through to the slot map. Without handlers, a nullable key is read through its registry
     * converter, so such a key needs an entry that has one.
     */
    @Override
    final <T> T getValue(TypeMapping<T, Integer, ?> key) {
        if (key.getKey() == 0) {
            return (T) Boolean.valueOf(getDisplayOptions().getFlipped());
        }

        if (hasFallbackHandlers()) {
            MappedValue value = (MappedValue) lookupEntry(key.getKey());

            if (value != null && value.getConverter() != null) {
                return (T) value.getConverter().read(this);
            }
        } else if (key.isNullable()) {
            return (T) ((MappedValue) lookupEntry(key.getKey())).getConverter().read(this);
        }

        // The default path reads or creates the slot for the key's identity.
        return this.slots.getOrCreate(key.identity());
    }

    final IndexedRenderer getRenderer() {
        return renderer;
    }

    final void setRenderer(IndexedRenderer value) {
        renderer = value;
    }

    final Dictionary3<Integer, DateValue> getDateCache() {
        return dateCache;
    }

    private void setDateCache(Dictionary3<Integer, DateValue> value) {
        dateCache = value;
    }

    private void setProperties(PropertyCollection value) {
        properties = value;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Attaches a new scope for the new mode, which replaces any scope active at the time,
     * including a DelegatingStage.
     */
    public final void setMode(int value) {
        mode = value;
        attachScope(Scope.forMode(getMode()));
    }

    /**
     * Starts at 1. load sets it to 0 while the loader runs and then back to 1.
     */
    private int mode = 1;

    public final ElementCollection2 getElements() {
        return elements;
    }

    final void setElements(ElementCollection2 value) {
        elements = value;
    }

    /**
     * Joins the formatted body with STRING_18 (the date format symbol after initDefaults), placed
     * according to INTEGER_20. The value 1 appends the symbol to the body, 3 puts a decoded string
     * between body and symbol, and 2 puts the symbol first with the decoded string between. Any
     * other value gives the symbol followed by the body, with nothing in between. The body is
     * formatted only when INTEGER_17 is above 0.
     */
    final String buildTitle() {
        String result = StringDecoder.decode(new byte[]{});
        if (get(KeyTags.TAG_KEY_INTEGER_17.asKey()) > 0) {
            result = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{formatTitle(StringDecoder.decode(new byte[]{}))});
        }

        if (get(KeyTags.TAG_KEY_INTEGER_20.asKey()) == 1) {
            return StringHelper.appendObject(result, get(KeyTags.TAG_KEY_STRING_18.asKey()));
        } else if (get(KeyTags.TAG_KEY_INTEGER_20.asKey()) == 3) {
            return StringHelper.concatStrings(new String[]{result, StringDecoder.decode(new byte[]{}),
                    get(KeyTags.TAG_KEY_STRING_18.asKey())});
        } else if (get(KeyTags.TAG_KEY_INTEGER_20.asKey()) == 2) {
            return StringHelper.concatStrings(new String[]{get(KeyTags.TAG_KEY_STRING_18.asKey()),
                    StringDecoder.decode(new byte[]{}), result});
        }

        return StringHelper.concatStrings(new String[]{get(KeyTags.TAG_KEY_STRING_18.asKey()), result});
    }

    /**
     * Returns an empty builder result when INTEGER_17 is 0 or less. Otherwise it appends the
     * value, then a decoded piece once per count, capped at 8 pieces. With the default of 2 that
     * gives two pieces, and a count of 12 is cut to 8.
     */
    final String formatTitle(String value) {
        TextBuilder result = new TextBuilder();
        if (get(KeyTags.TAG_KEY_INTEGER_17.asKey()) <= 0) {
            return result.toString();
        }

        result.appendString(value);

        for (int i = 0; i < get(KeyTags.TAG_KEY_INTEGER_17.asKey()) && i < 8; i++) {
            result.appendString(StringDecoder.decode(new byte[]{}));
        }

        result.appendString(StringHelper.EMPTY);

        return result.toString();
    }

    public final EntryCollection getEntries() {
        return entries;
    }

    private void setEntries(EntryCollection value) {
        entries = value;
    }

    final void setFontInfo(FontInfo value) {
        fontInfo = value.copy();
    }

    final int getCurrentPass() {
        return currentPass;
    }

    final void setCurrentPass(int value) {
        currentPass = value;
    }

    /**
     * Caches the page found by source path. A null result is stored as null, so the next call
     * searches again.
     */
    public final CachedPage getCurrentPage() {
        CachedPage result = currentPage;
        if (!ObjectUtils.referenceEquals(result, null)) {
            return result;
        }

        result = getPages().findPageByName(getSourcePath());
        currentPage = result;
        return result;
    }

    final String getSourcePath() {
        return sourcePath;
    }

    /**
     * Does not clear the cached current page, so a page cached before this call is still returned
     * afterwards.
     */
    final void setSourcePath(String value) {
        sourcePath = value;
    }

    public final RegionList getRegions() {
        return regions;
    }

    final void setRegions(RegionList value) {
        regions = value;
    }

    public final DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    /**
     * Uses INTEGER_32 as the unit, which is 4 after initDefaults.
     */
    public final Dimension2 dimensionOf(double value) {
        return new Dimension2(this, value, get(KeyTags.TAG_KEY_INTEGER_32.asKey()).intValue());
    }

    public final Dimension2 dimensionOf(double value, int unit) {
        return new Dimension2(this, value, unit);
    }

    /**
     * Keeps only the source's value; the unit comes from INTEGER_32, not from the source.
     */
    final Dimension2 dimensionFrom(Dimension2 source) {
        return spanOf(source.getValue().copyValue());
    }

    final Dimension2 spanOf(EnumValue value) {
        return new Dimension2(this, value.copyValue(), get(KeyTags.TAG_KEY_INTEGER_32.asKey()).intValue());
    }

    /**
     * Same as dimensionFrom, but the caller chooses the unit.
     */
    final Dimension2 spanFrom(Dimension2 source, int unit) {
        return spanWithUnit(source.getValue().copyValue(), unit);
    }

    Dimension2 spanWithUnit(EnumValue value, int unit) {
        return new Dimension2(this, value.copyValue(), unit);
    }

    final Dictionary3<Integer, Integer> getIndexMap() {
        return indexMap;
    }

    public final RecordCollection getRecords() {
        return records;
    }

    final void setRecords(RecordCollection value) {
        records = value;
    }

    final CodeKey getCodeKey() {
        return codeKey;
    }

    final void setCodeKey(CodeKey value) {
        codeKey = value;
    }

    final PageBuilder2 getPageBuilder() {
        return pageBuilder;
    }

    final void setPageBuilder(PageBuilder2 value) {
        pageBuilder = value;
    }

    /**
     * Looks in the named styles first, then in the default styles, and returns null when neither
     * has the name. Both collections are created on first use.
     */
    final SortableItem findNamedStyle(String styleName) {
        SortableItem style = getNamedStyles().findByName(styleName);
        if (style == null) {
            style = getDefaultStyles().findByName(styleName);
        }

        return style;
    }

    final void setTextRuns(Dictionary2<Integer, TextRun2> value) {
        textRuns = value;
    }

    /**
     * Prefers the current page when it is a TableModel. Otherwise it returns the first page that
     * is a TableModel whose source differs from a decoded string. If none is found, it returns a
     * new TableModel that is not added to the pages.
     */
    final TableModel findTableModel() {
        TableModel current = TypeHelper.coerce(getCurrentPage(), TableModel.class);
        if (current != null) {
            return current;
        }

        Iterator iterator = getPages().iterator();
        try {
            while (iterator.hasNext()) {
                TableModel model = TypeHelper.coerce((CachedPage) iterator.next(), TableModel.class);
                if (model != null && !StringHelper.areEqual(model.getSource(), StringDecoder.decode(new byte[]{}))) {
                    return model;
                }
            }
        } finally {
            if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return new TableModel();
    }

    /**
     * Looks in the named rows first, then in the default rows, and returns null if neither has the
     * label.
     */
    final Row findNamedRow(String rowName) {
        Row row = getNamedRows().findByLabel(rowName);
        if (row == null) {
            row = getDefaultRows().findByLabel(rowName);
        }

        return row;
    }

    /**
     * With the default INTEGER_25 of 480, this gives 480 / 60.0 = 8.0.
     */
    final double getPrimaryRatio() {
        return get(KeyTags.TAG_KEY_INTEGER_25.asKey()) / 60.0;
    }

    /**
     * With the defaults, 20 * 8.0 = 160.0.
     */
    final double getScaledRatio() {
        return get(KeyTags.TAG_KEY_INTEGER_27.asKey()) * getPrimaryRatio();
    }

    /**
     * With the default INTEGER_26 of 2400, this gives 2400 / 60.0 = 40.0.
     */
    final double getSecondaryRatio() {
        return get(KeyTags.TAG_KEY_INTEGER_26.asKey()) / 60.0;
    }

    /**
     * With the defaults, 40.0 * 52.0 = 2080.0.
     */
    final double getYearRatio() {
        return getSecondaryRatio() * 52.0;
    }

    /**
     * Depth-first recursion that raises indexes[0] to the largest TYPE_0_INT value in the subtree.
     * The one-element array lets every level of the recursion update a single shared result.
     */
    private void computeMaxIndex(LayoutNode target, int[] indexes) {
        int localIndex = target.get(FieldTypeCodes.TYPE_0_INT.asKey()).intValue();
        if (localIndex > indexes[0]) {
            indexes[0] = localIndex;
        }

        Iterator iterator = target.getChildren6().iterator();
        try {
            while (iterator.hasNext()) {
                computeMaxIndex((LayoutNode) iterator.next(), indexes);
            }
        } finally {
            if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    final TableGroup getTableGroup() {
        return tableGroup;
    }

    final void setTableGroup(TableGroup value) {
        tableGroup = value;
    }

    /**
     * A non-final factory that getAccumulator uses for lazy creation, so a subclass can supply its
     * own accumulator.
     */
    Accumulator2 createAccumulator() {
        return new Accumulator2();
    }

    final Accumulator2 getAccumulator() {
        Accumulator2 result = accumulator;
        if (result == null) {
            accumulator = createAccumulator();
            result = accumulator;
        }

        return result;
    }

    public final ChangeTrackingList getChanges() {
        return changeList;
    }

    public final SectionList getSections() {
        return sections;
    }

    final void setSections(SectionList value) {
        sections = value;
    }

    /**
     * Converts both Dates to DateValue and delegates to the package-level overload.
     */
    public final int measure(int measureFlags, int timeZoneMinutes, Date start, Date end) {
        return measure(measureFlags, timeZoneMinutes,
                DateValue.fromDate(start), DateValue.fromDate(end));
    }

    /**
     * Creates a new MeasureCalculator for each call and passes it copyDate() results of both
     * bounds.
     */
    int measure(int measureFlags, int timeZoneMinutes, DateValue start, DateValue end) {
        MeasureCalculator helper = new MeasureCalculator(this);
        return helper.computeMeasure(measureFlags, timeZoneMinutes, start.copyDate(), end.copyDate());
    }

    /**
     * Reads only the code key from the stream through DocumentLoader2.inspect, without building a
     * Context.
     */
    public static CodeKey readCodeKey(InputStream inputStream) {
        return loadCodeKey(Stream2.wrap(inputStream));
    }

    static CodeKey loadCodeKey(Stream2 stream) {
        return new DocumentLoader2().inspect(stream);
    }

    /**
     * Creates a new CellSetterRegistry on each lookup, so every routed get or set builds one.
     */
    private Node3 lookupEntry(int key) {
        return new CellSetterRegistry().get(key);
    }

    final Scope getScope() {
        return scope;
    }

    /**
     * Replaces the current scope, binds the new one to this context and returns it, so callers can
     * hold it in try-with-resources.
     */
    final Scope attachScope(Scope scope) {
        this.scope = scope;
        this.scope.bind(this);

        return scope;
    }

    final IntegerEntryList getLayoutItems() {
        return entryList;
    }

    private void setLayoutItems(IntegerEntryList value) {
        entryList = value;
    }

    final String getSourceName() {
        return sourceName;
    }

    final void setSourceName(String value) {
        sourceName = value;
    }

    public final DefaultFormat getDefaultFormat() {
        return defaultFormat;
    }

    final void setDefaultFormat(DefaultFormat value) {
        defaultFormat = value;
    }

    /**
     * When no cell index is set, null bindings are passed and BorderWidths resolves the cells from
     * the element's descriptor alone.
     */
    final ItemList<Cell5> resolveCells(Cell4 element) {
        ItemList bindings = getCellIndex() != null ? getCellIndex().getCellsFor(element) : null;
        return BorderWidths.resolve(Cell5.class, element.getDescriptor(), bindings);
    }

    /**
     * Created on first access and kept for later calls. The default rows, named styles, named
     * rows, element collection and pages follow the same pattern.
     */
    public final ItemCollection getDefaultStyles() {
        ItemCollection result = defaultStyles;
        if (result != null) {
            return result;
        }

        defaultStyles = result = new ItemCollection(this);

        return result;
    }

    public final RowCollection getDefaultRows() {
        RowCollection result = defaultRows;
        if (result != null) {
            return result;
        }

        defaultRows = result = new RowCollection(this);

        return result;
    }

    public final IndexedItemCollection getItems() {
        return items;
    }

    final void setItems(IndexedItemCollection value) {
        items = value;
    }

    public final LayoutNode getRoot() {
        return root;
    }

    final void setRoot(LayoutNode value) {
        root = value;
    }

    final void setIndexTable(PageIndexTableBase value) {
        indexTable = value;
    }

    final VersionedList<FlagReader> getFlagReaders() {
        return flagReaders;
    }

    private void setFlagReaders(VersionedList<FlagReader> value) {
        flagReaders = value;
    }

    final CellIndex getCellIndex() {
        return cellIndex;
    }

    final void setCellIndex(CellIndex value) {
        cellIndex = value;
    }

    public final ElementCollection getElementCollection() {
        ElementCollection result = elementCollection;
        if (result != null) {
            return result;
        }

        elementCollection = result = new ElementCollection(this);

        return result;
    }

    public final ItemCollection getNamedStyles() {
        ItemCollection result = namedStyles;
        if (result != null) {
            return result;
        }

        namedStyles = result = new ItemCollection(this);

        return result;
    }

    public final RowCollection getNamedRows() {
        RowCollection result = namedRows;
        if (result != null) {
            return result;
        }

        namedRows = result = new RowCollection(this);

        return result;
    }

    public final LinkCollection getLinks() {
        return links;
    }

    final void setLinks(LinkCollection value) {
        links = value;
    }

    final void setRecordWriter(RecordWriterBase value) {
        recordWriter = value;
    }

    /**
     * Built on first call from the root's subtree, keyed by each node's TYPE_1_INT value, and then
     * the root is added under key 0. The map is kept as is when the tree changes later.
     */
    final Dictionary3<Integer, LayoutNode> getNodesByIndex() {
        if (nodesByIndex != null) {
            return nodesByIndex;
        }

        nodesByIndex = new Dictionary2<Integer, LayoutNode>();
        Iterator iterator = LayoutNode.subtreeOf(getRoot()).enumerate();
        try {
            while (iterator.hasNext()) {
                LayoutNode value = (LayoutNode) iterator.next();
                nodesByIndex.addItem(value.get(FieldTypeCodes.TYPE_1_INT.asKey()),
                        value);
            }
        } finally {
            if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        nodesByIndex.addItem(Integer.valueOf(0), getRoot());
        return nodesByIndex;
    }

    /**
     * Passing null makes the next getNodesByIndex call rebuild the map from the tree.
     */
    final void setNodesByIndex(Dictionary3<Integer, LayoutNode> value) {
        nodesByIndex = value;
    }

    final String getTitle() {
        return title;
    }

    private void setTitle(String value) {
        title = value;
    }

    final ConvertOptions getConvertOptions() {
        return convertOptions;
    }

    final void setConvertOptions(ConvertOptions value) {
        convertOptions = value;
    }

    public final CacheSettings getCacheSettings() {
        return cacheSettings;
    }

    private void setCacheSettings(CacheSettings value) {
        cacheSettings = value;
    }

    final void applyContext(Object hasContext) {
    }

    public final PageCollection getPages() {
        PageCollection result = pages;
        if (result != null) {
            return result;
        }

        pages = result = new PageCollection(this);

        return result;
    }

    public final TreeNavigator getNavigator() {
        return navigator;
    }

    public final void setNavigator(TreeNavigator value) {
        navigator = value;
    }

    /**
     * Uses INTEGER_33 as the unit (2 after initDefaults), where dimensionOf uses INTEGER_32.
     */
    public final Dimension2 altDimensionOf(double value) {
        return new Dimension2(this, value, get(KeyTags.TAG_KEY_INTEGER_33.asKey()).intValue());
    }

    final Dimension2 altSpanOf(EnumValue value) {
        return spanAt(value.copyValue(), get(KeyTags.TAG_KEY_INTEGER_33.asKey()).intValue());
    }

    final Dimension2 spanAt(EnumValue value, int unit) {
        return new Dimension2(this, value.copyValue(), unit);
    }

    final Dimension2 altDimensionFrom(Dimension2 source) {
        return altSpanOf(source.getValue().copyValue());
    }

    /**
     * Default value in the INTEGER_32 unit; defaultAltSpan is the same in the INTEGER_33 unit.
     */
    final Dimension2 defaultSpan() {
        return new Dimension2(this, EnumValue.DEFAULT_VALUE.copyValue(), get(KeyTags.TAG_KEY_INTEGER_32.asKey()).intValue());
    }

    final Dimension2 defaultAltSpan() {
        return new Dimension2(this, EnumValue.DEFAULT_VALUE.copyValue(), get(KeyTags.TAG_KEY_INTEGER_33.asKey()).intValue());
    }

    /**
     * Installs a MappedValue entry in the slot map for each listed key. AL_TYPE_12 gets
     * FlagPair(true, true), AL_TYPE_73, 74 and 75 get FlagPair(false, false), and every other key
     * gets FlagPair(false, true).
     */
    private void registerKeyTypes() {
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_12.asKey(), new MappedValue(new FlagPair(true, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_34.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_35.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_37.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_38.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_39.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_40.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_41.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_42.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_43.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_44.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_45.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_47.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_48.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_49.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_50.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_52.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_55.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_56.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_60.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_62.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_63.asKey(), new MappedValue(new FlagPair(false, true)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_73.asKey(), new MappedValue(new FlagPair(false, false)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_74.asKey(), new MappedValue(new FlagPair(false, false)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_75.asKey(), new MappedValue(new FlagPair(false, false)));
        slots.putSlot(KeyTags.TAG_KEY_AL_TYPE_61.asKey(), new MappedValue(new FlagPair(false, true)));
    }

    private void initDefaults() {
        // CATEGORY_21 must be set before DATE_13 is computed below, because it decides whether the
        // start date is accepted or adjusted.
        LayoutNode2 element = getElements().addNew(StringDecoder.decode(new byte[]{}));
        set(KeyTags.TAG_KEY_CATEGORY_21.asKey(), element);
        // Replaces the list built in the constructor with one holding seven regions. Regions 1 and
        // 7 are built with the constructor, and 2 to 6 with Region.create.
        setRegions(new RegionList());
        getRegions().addRegion(new Region(1));
        getRegions().addRegion(Region.create(2));
        getRegions().addRegion(Region.create(3));
        getRegions().addRegion(Region.create(4));
        getRegions().addRegion(Region.create(5));
        getRegions().addRegion(Region.create(6));
        getRegions().addRegion(new Region(7));
        set(KeyTags.TAG_KEY_INTEGER_32.asKey(), Integer.valueOf(4));
        set(KeyTags.TAG_KEY_INTEGER_33.asKey(), Integer.valueOf(2));
        // DATE_23 and DATE_24 are DateValue.now().getMin() plus 8 and plus 17 hours; setDate
        // rounds each value down before storing it.
        setDate(KeyTags.TAG_KEY_DATE_23.asKey(), DateValue.now().getMin().addHours(8.0).copyDate());
        setDate(KeyTags.TAG_KEY_DATE_24.asKey(), DateValue.now().getMin().addHours(17.0).copyDate());
        // The start point is kept when the CATEGORY_21 element accepts it, and otherwise replaced
        // by that element's adjusted value.
        DateValue point = DateValue.now().getMin().addHours(8.0).copyDate();
        setDate(KeyTags.TAG_KEY_DATE_13.asKey(), (get(KeyTags.TAG_KEY_CATEGORY_21.asKey()).accepts(point.copyDate())
                ? point : get(KeyTags.TAG_KEY_CATEGORY_21.asKey()).adjust(point.copyDate())).copyDate());
        // Reads DATE_13 back after it was stored, so DATE_14 receives the rounded value.
        setDate(KeyTags.TAG_KEY_DATE_14.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
        setDate(KeyTags.TAG_KEY_DATE_9.asKey(), DateValue.now().copyDate());
        set(KeyTags.TAG_KEY_INTEGER_25.asKey(), Integer.valueOf(480));
        set(KeyTags.TAG_KEY_INTEGER_26.asKey(), Integer.valueOf(2400));
        set(KeyTags.TAG_KEY_INTEGER_27.asKey(), 20);

        // STRING_18 and STRING_19 take the symbol and code from the current DateFormatInfo;
        // buildTitle reads STRING_18.
        DateFormatInfo format = DateFormatInfo.getCurrent();
        set(KeyTags.TAG_KEY_STRING_18.asKey(), format.getSymbol());
        set(KeyTags.TAG_KEY_STRING_19.asKey(), format.getCode());
        set(KeyTags.TAG_KEY_INTEGER_17.asKey(), Integer.valueOf(2));
        set(KeyTags.TAG_KEY_AL_TYPE_35.asKey(), new FlagPair(true));
        set(KeyTags.TAG_KEY_STRING_64.asKey(), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sets the counter one above the largest TYPE_0_INT in the tree: a maximum of 5 gives 6. If no
     * index is above 0 the counter starts at 1, and with no root it is 0.
     */
    final void initCounter() {
        int i = 0;
        if (getRoot() != null) {
            int[] indexes = new int[]{0};
            computeMaxIndex(getRoot(), indexes);
            i = indexes[0];
            counter.setValue(i + 1);
        } else {
            counter.setValue(0);
        }
    }

    /**
     * Runs under a DelegatingStage. It binds the root to this context, copies STRING_64 into the
     * root, and writes DATE_13 into eight date fields along with fixed flag, dimension and integer
     * values.
     */
    final void writeDocumentProperties() {
        try (Scope stage = attachScope(new DelegatingStage(this.getScope()))) {
            getRoot().setContext(this);
            getRoot().set(FieldTypeCodes.TYPE_2_STRING.asKey(), (String) get(KeyTags.TAG_KEY_STRING_64.asKey()));
            getRoot().set(FieldTypeCodes.TYPE_12_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_13_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_106_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_107_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_38_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_39_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_40_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_41_DATE.asKey(), getDate(KeyTags.TAG_KEY_DATE_13).copyDate());
            getRoot().set(FieldTypeCodes.TYPE_27_OBJ.asKey(), new FlagPair(true));
            getRoot().set(FieldTypeCodes.TYPE_95_OBJ.asKey(), new FlagPair(false));
            getRoot().set(FieldTypeCodes.TYPE_14_OBJ.asKey(), new Dimension2(this, 0.0, 17));
            getRoot().set(FieldTypeCodes.TYPE_16_INT.asKey(), Integer.valueOf(17));
            getRoot().set(FieldTypeCodes.TYPE_73_INT.asKey(), Integer.valueOf(0));
        }

    }

    /**
     * Returns false when no code key is set, and true only for types 3 to 6.
     */
    private boolean isSpecialFormat() {
        if (getCodeKey() == null) {
            return false;
        }

        return getCodeKey().getType() == 3 ||
                getCodeKey().getType() == 4 ||
                getCodeKey().getType() == 5 ||
                getCodeKey().getType() == 6;
    }

    /**
     * Also accepts type 2. Unlike isSpecialFormat it does not check for null, so a code key must
     * be set before it is called.
     */
    final boolean hasRenderableFormat() {
        switch (getCodeKey().getType()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;

            default:
                return false;
        }
    }

    /**
     * The steps run in this order: apply the context counter, take the font family as source name
     * when present, choose a loader, take the title from a NamedStream, process with mode 0,
     * restore mode 1, then record the stream size.
     */
    private void load(Stream2 inputStream, RenderContext2 context) {
        DiagnosticLog.assertTrue(context != null);

        applyContext(context.getCounter());
        if (context.getFontFamily() != null) {
            setSourceName(context.getFontFamily());
        }

        DocumentLoader2 loader;
        FormatDetector helper = new FormatDetector(this);
        // A single-entry file uses PostLayoutTransform, which is assignable to DocumentLoader2;
        // every other stream uses DocumentLoader2 directly.
        if (helper.isSingleEntryFile(inputStream)) {
            loader = new PostLayoutTransform(context);
        } else {
            loader = new DocumentLoader2(context);
        }

        NamedStream named = TypeHelper.coerce(inputStream, NamedStream.class);
        if (named != null) {
            setTitle(named.getName());
        }

        // setMode attaches a new scope each time, so the loader works under the mode-0 scope and
        // later calls use the mode-1 scope.
        setMode(0);
        loader.process(inputStream, this);
        setMode(1);
        getAccumulator().addStreamSize(inputStream);
        if (StringHelper.isNullOrEmpty(get(KeyTags.TAG_KEY_STRING_69.asKey()))) {
            set(KeyTags.TAG_KEY_STRING_69.asKey(), TextConverter.convert(get(KeyTags.TAG_KEY_STRING_69.asKey())));
        }
    }

    public final void refresh() {
        refresh(false);
    }

    /**
     * The ResetRunner always runs. A PageRenderer7 flush follows only when removeDates is true.
     */
    public final void refresh(boolean removeDates) {
        ResetRunner helper = new ResetRunner(this);
        helper.runAll();
        if (!removeDates) {
            return;
        }

        PageRenderer7 engine = new PageRenderer7(this);
        engine.flush();
    }

    /**
     * Resolves the cells of each Cell4 item and hands them to a new LicenseRecordAdjuster for that
     * item.
     */
    public final void applyBindings() {
        Iterator iterator = getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Cell4 value = (Cell4) iterator.next();
                LicenseRecordAdjuster helper = new LicenseRecordAdjuster();
                helper.adjustRecords(value, resolveCells(value));
            }
        } finally {
            if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Initializes a fresh LayoutRunner with this context before executing it; only checkLicense
     * calls this.
     */
    private void runLayout() {
        LayoutRunner helper = new LayoutRunner();
        helper.initialize(this);
        helper.execute();
    }

    /**
     * The anonymous StreamWriter2 subclass passes the Stream2 it receives in fill to render.
     * options is final so that the inner class can capture it.
     */
    public final void write(OutputStream stream, final BaseLayoutOptions options) {
        StreamWriter2 streamWriter = new StreamWriter2(stream) {
            @Override
            protected void fill(Stream2 outputStream) {
                render(outputStream, options);
            }
        };
        streamWriter.write();
    }

    /**
     * Draws through the RenderCache created in the base constructor.
     */
    void render(Stream2 outputStream, BaseLayoutOptions options) {
        renderCache.draw(outputStream, options);
    }

    /**
     * Walks the tree from the root with an ItemCollector and returns what it gathered.
     */
    public final List<LayoutNode> collectNodes() {
        ItemCollector helper = new ItemCollector();
        NodeTraversal.walk(getRoot(), helper, 0);
        return helper.getValues();
    }

    @Override
    public final <T> void set(ConvertibleKey<T, Integer> key, T value) {
        // Converts the Java value to its stored form before routing it through setValue.
        TypeMapping<T, Integer, ?> tagBase = key.createTable();
        setValue(tagBase, tagBase.toValue(value));
    }

    /**
     * Key 0 is unboxed to boolean and stored as the display options' flipped flag. When handlers
     * are present, a registry entry that has a handler receives the write and the slot map is
     * bypassed; otherwise the slot map stores it. Unlike getValue, there is no separate branch for
     * nullable keys.
     */
    @Override
    final <T> void setValue(TypeMapping<T, Integer, ?> key, T value) {
        if (key.getKey() == 0) {
            getDisplayOptions().setFlipped(TypeHelper.unbox(value, boolean.class).booleanValue());
            return;
        }

        if (hasFallbackHandlers()) {
            MappedValue conv = (MappedValue) lookupEntry(key.getKey());

            if (conv != null && conv.getHandler() != null) {
                conv.getHandler().write(this, value);
            } else {
                slots.put(key.identity(), value);
            }
        } else {
            slots.put(key.identity(), value);
        }
    }

    /**
     * A null source throws ArgumentNullException3 before any state changes.
     */
    final void selectSource(String newSource) {
        if (newSource == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        // Only special formats (types 3 to 6) scan the pages. Since the loop does not stop at a
        // match, the last page whose title equals the source wins, and with no match the cached
        // page is left as it was.
        if (isSpecialFormat()) {
            CachedPage found = null;
            Iterator iterator = getPages().iterator();
            try {
                while (iterator.hasNext()) {
                    CachedPage page = (CachedPage) iterator.next();
                    if (StringHelper.areEqual(newSource, page.getTitle())) {
                        found = page;
                    }
                }
            } finally {
                if (TypeHelper.isOfType(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            if (found != null) {
                currentPage = found;
            }
        }

        // The source path is always updated, even when no page matched.
        sourcePath = newSource;
    }

    /**
     * Rounds the date down first. A registered handler receives a copy and the slot map is
     * skipped; otherwise the value is stored under the key's date table.
     */
    void setDate(ConvertibleKey<Date, Integer> key, DateValue value) {
        DateValue normalized = CommonUtils.roundDownDate(value.copyDate()).copyDate();
        if (hasFallbackHandlers()) {
            MappedValue conv = (MappedValue) lookupEntry(key.getKey().intValue());
            if (conv != null && conv.getHandler() != null) {
                conv.getHandler().write(this, normalized.copyDate());
                return;
            }
        }

        slots.put(key.createDateTable(), normalized);
    }

    /**
     * Attaches a new ValueReader2 only when the current scope is not already one.
     */
    final Scope ensureValueReader() {
        Scope scope = getScope();
        if (!TypeHelper.isInstanceOf(scope, ValueReader2.class)) {
            attachScope(new ValueReader2());
        }

        return scope;
    }

    /**
     * These four collections start as null and are created by their getters on first use.
     */
    private ItemCollection defaultStyles;
    private RowCollection defaultRows;
    private ItemCollection namedStyles;
    private RowCollection namedRows;

    /**
     * Cache for getNodesByIndex, built lazily and reset only through setNodesByIndex.
     */
    private Dictionary3<Integer, LayoutNode> nodesByIndex;
    /**
     * Set by getCurrentPage and selectSource; setSourcePath leaves it unchanged.
     */
    private CachedPage currentPage;
    private String sourcePath;
    /**
     * Backs key 0 in get and set, so the flipped flag lives here and not in the slot map.
     */
    private final DisplayOptions displayOptions = new DisplayOptions();

    private final Dictionary3<Integer, Integer> indexMap = new Dictionary2<Integer, Integer>();
    private Accumulator2 accumulator;
    /**
     * Seeded by initCounter and advanced by nextCounter.
     */
    private final Counter3 counter = new Counter3();
    private ChangeTrackingList changeList;
    private Scope scope;
    private ElementCollection elementCollection;
    /**
     * Created in the base constructor; it is the fallback store for every get and set not taken by
     * a registry converter or handler.
     */
    private SlotMap<Context, Integer> slots;
    private PageCollection pages;
    private RenderCache renderCache;
    private Object sequenceCounter = new Counter2();
}
