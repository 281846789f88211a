/*
 * Loads a document from a stream into a Context. render checks the context mode, captures the
 * options and a decoder, and then initPipeline reads the whole stream, decodes it to text and
 * walks it as a sequence of records. The records form sections. Each section opens with a kind-1
 * header whose version picks a handler, and the record after it gives the names passed to that
 * handler. A section runs until the next kind-1 record, or until the kind-4 record that ends the
 * input. Handlers fill shared lists and key maps that later sections and the linking, sizing and
 * layout passes read, and PageLayoutFinalizer completes the context last.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.runtime.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.GenericComparer;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.layout6.runtime.io7.TextSource;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

import java.util.Iterator;

/**
 * Each render call rebuilds every collection in initPipeline, so no state from an earlier document
 * carries over except loadContext, which is replaced at the start of render.
 */
final class DocumentPageLoader implements PageRenderer4 {
    /**
     * Holds the cells returned by ElementReader in version-11 sections; initFilter replaces it
     * with the filtered list that the context receives.
     */
    private VersionedList<Cell5> visiblePages;
    private VersionedList<LayoutNode2> entries;
    private ErrorHandler progress;
    /**
     * Starts empty and is replaced at each section header by the names from the record that
     * follows it; the section's handler receives the current array.
     */
    private String[] filterNames;
    private LineRecord currentRecord;
    private String textContent;
    private CryptoProvider textDecoder;
    private PageState pageState;
    /**
     * Holds the isEvaluationRestricted result for the context and is passed into every LineRecord
     * that advanceRecord builds.
     */
    private boolean documentId;
    private PageSelection loadOptions;
    private Context loadContext;
    /**
     * Stays null until getPageLookup first runs; from then on the same set is reused.
     */
    private ObjectSet<LayoutNode> pageLookup;
    private TextSource recordReader;
    private VersionedList<Cell4> pageItems;
    private Stream2 sourceStream;
    /**
     * Maps a parent code to a list of child codes. Version-4 sections fill it through
     * RecordBuilder, and linkChildren reads it.
     */
    private Dictionary2<Integer, VersionedList<Integer>> groupIndex;
    private VersionedList<LayoutNode> shapeItems;
    private Dictionary2<Integer, Cell4> pageItemsByKey;
    private Dictionary2<Integer, LayoutNode> itemsByKey;

    /**
     * Orders two nodes by their TYPE_12 date first and, only when the dates compare equal, by
     * their TYPE_0 int values; linkItems sorts each group's children with it.
     */
    private int compareItems(LayoutNode first, LayoutNode second) {
        int byDate = first.getHolder(FieldTypeCodes.TYPE_12_DATE).getDate().compareTo(second.getHolder(FieldTypeCodes.TYPE_12_DATE).getDate().getTicks());
        return byDate == 0 ? IntFormatter.compare(first.get(FieldTypeCodes.TYPE_0_INT.getKey()), second.get(FieldTypeCodes.TYPE_0_INT.getKey())) : byDate;
    }

    private void initFilter() {
        // Keeps only the cells whose workbook node is non-null and present in the page lookup, so
        // a cell with no node is dropped rather than failing.
        this.visiblePages = CommonUtils.filterWith(this.visiblePages, new Predicate() {
            public boolean isInLookup(Cell5 cell) {
                LayoutNode node = cell.getWorkbook();
                return node != null && DocumentPageLoader.this.getPageLookup().contains(node);
            }

            @Override
            public boolean accept(Object o) {
                return this.isInLookup((Cell5)o);
            }
        });
        this.loadContext.add(new DefaultFormat(this.visiblePages, this.loadContext));
    }

    /**
     * Parses the context's tagKeyText1 value as an int and looks for the one entry whose count
     * equals it; for example, counts {A:3, B:5, C:3} with 5 give B, but with 3 give two matches
     * and no result.
     */
    private LayoutNode2 findEntry(Dictionary2<LayoutNode2, Integer> counts) {
        int matches = 0;
        LayoutNode2 candidate = null;
        LayoutNode2 result = null;
        int unusedIndex = 0;
        int[] parsed = {0};
        // number style 7 with the invariant culture
        boolean isParsed = IntFormatter.tryParse(this.loadContext.get(KeyTags.tagKeyText1.getKey()), 7,
                CultureData.getInvariantCulture(), parsed);
        // When parsing fails, the count search below is skipped entirely and only the root-id
        // fallback applies.
        int wanted = parsed[0];
        if (isParsed) {
            Iterator entryIterator = counts.getEntries();

            try {
                while (entryIterator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2)entryIterator.next();
                    if (((Integer)entry.getValue()).intValue() == wanted) {
                        candidate = (LayoutNode2)entry.getKey();
                        matches++;
                    }
                }
            } finally {
                // The iterator is closed in finally only when it is closeable, so it is released
                // even if the loop throws; every loop over an iterator in both classes does the
                // same.
                if (TypeHelper.isSpecialIterator(entryIterator, CloseableIterator.class)) {
                    ((CloseableIterator)entryIterator).close();
                }

            }

            // only an unambiguous match is taken
            if (matches == 1) {
                result = candidate;
            }
        }

        // The fallback covers a failed parse, no match and more than one match; buildEntries
        // checks the returned value for null before using it.
        if (result == null) {
            result = this.loadContext.getLayoutNodes().findById(this.loadContext.getRootId());
        }

        return result;
    }

    /**
     * Builds the set from the context's nodes on first call and caches it, so initFilter and
     * version-10 sections share one instance.
     */
    private ObjectSet<LayoutNode> getPageLookup() {
        ObjectSet<LayoutNode> lookup = this.pageLookup;
        if (lookup == null) {
            lookup = new ObjectSet<>(this.loadContext.getNodes());
            this.pageLookup = lookup;
        }

        return lookup;
    }

    /**
     * Reads the stream from offset 0 into a buffer sized from the stream's length cast to int,
     * then decrypts it as a whole. The loop stops early when a read returns 0.
     */
    private String readText(Stream2 stream) {
        byte[] buffer = new byte[(int)stream.length()];
        int remaining = (int)stream.length();
        int offset = 0;
        // Seeking to the start first means a stream that has already been read past its start is
        // still read in full.
        stream.seek(0L, 0);

        while (remaining > 0) {
            int read = stream.read(buffer, offset, remaining);
            if (read == 0) {
                break;
            }

            offset += read;
            remaining -= read;
        }

        return this.textDecoder.decrypt(buffer);
    }

    /**
     * A section ends at a kind-1 record (the next header) or a kind-4 record (the end). Stopping
     * there leaves that record in currentRecord for readRecords to act on.
     */
    private boolean hasMoreRecords() {
        return this.currentRecord.getKind() != 1 && this.currentRecord.getKind() != 4;
    }

    /**
     * Every loop in this class moves forward only through this call, and each call replaces
     * currentRecord, so a record has to be used before the next call.
     */
    private void advanceRecord() {
        this.currentRecord = new LineRecord(this.documentId, this.recordReader.length());
    }

    @Override
    public final void render(Context context, Stream2 stream, RenderContext2 renderContext, ErrorHandler errorHandler) {
        // Any mode other than 0 throws before any field is set, so a rejected call leaves the
        // loader's state as it was.
        if (context.getMode() != 0) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        } else {
            this.loadContext = context;
            this.sourceStream = stream;
            // Takes the cache's copy() when the render context has a cache and a new PageSelection
            // otherwise, so loadOptions is never null for the finalizer's constructor check.
            this.loadOptions = renderContext.getCache() != null ? renderContext.getCache().copy() : new PageSelection();
            CryptoProvider decoder = renderContext.getMetrics();
            // Falls back to the default CryptoProvider so that readText always has a decoder.
            if (decoder == null) {
                decoder = CryptoProvider.getDefault();
            }

            this.textDecoder = decoder;
            this.documentId = (new PictureShape()).isEvaluationRestricted(context);
            this.progress = errorHandler;
            this.initPipeline();
        }
    }

    /**
     * Reads and decodes the text before resetting the collections, and then runs all sections
     * before any cross-section pass. The passes below depend on the maps the sections filled.
     */
    private void initPipeline() {
        this.textContent = this.readText(this.sourceStream);
        // progress.cancel() is called here and once per record in readRecords, runLoader and
        // linkItems.
        this.progress.cancel();
        this.entries = new VersionedList<>();
        this.shapeItems = new VersionedList<>();
        this.itemsByKey = new Dictionary2<>();
        this.pageItems = new VersionedList<>();
        this.pageItemsByKey = new Dictionary2<>();
        this.visiblePages = new VersionedList<>();
        this.groupIndex = new Dictionary2<>();
        this.filterNames = new String[0];
        this.pageState = new PageState();
        this.loadContext.set(KeyTags.tagKeyInteger32.getKey(), 2);
        this.readRecords();
        // Has to follow readRecords, because it filters the cells that version-11 sections
        // collected and builds the lookup from the nodes the sections left in the context.
        this.initFilter();
        // The shape index receives every node keyed in itemsByKey, which version-4 and version-9
        // sections fill.
        this.loadContext.shapeIndex.setAll(this.itemsByKey.getValues());
        (new ShapeLinker(this.loadContext, this.pageState, this.itemsByKey)).linkAll(true);
        (new ItemResolver(this.loadContext, this.pageState)).resolveAll();
        // The pending pairs are read only after ItemResolver has run, so GroupBuilder sees
        // whatever resolveAll left in the page state.
        Dictionary2 pendingPairs = this.pageState.getPendingPairs();
        (new GroupBuilder(this.loadContext, this.pageState, this.itemsByKey, this.pageItemsByKey)).build(pendingPairs);
        (new LayoutSizer(this.loadContext)).applySizes(this.shapeItems, 1);
        (new TreeLayout(this.loadContext)).layout(this.shapeItems);
        (new PageLayoutFinalizer(this.loadContext, this.loadOptions)).finalizeLayout();
    }

    /**
     * Handles version 11: each record goes to ElementReader, and only the non-null cells it
     * returns are kept.
     */
    private void runLoader(VersionedList<Record> records) {
        this.advanceRecord();
        ElementReader elementReader = new ElementReader(this.loadContext, this.itemsByKey, this.pageItemsByKey, records, this.filterNames, this.loadOptions.getFirst());

        while (this.hasMoreRecords()) {
            this.progress.cancel();
            Cell5 cell = elementReader.read(this.currentRecord);
            if (cell != null) {
                this.visiblePages.addItem(cell);
            }

            this.advanceRecord();
        }

    }

    /**
     * Handles version 3: it collects and sorts the entries, hands them to the context, and picks a
     * root entry only when tagKeyCategory21 is still unset. Once one version-3 section sets it,
     * later ones skip the choice.
     */
    private void buildEntries() {
        RecordMapper mapper = new RecordMapper(this.loadContext, this.filterNames);
        this.<LayoutNode2>collectInto(mapper, this.entries);
        this.entries.sort(new ItemComparator3());
        this.loadContext.add(new ElementCollection2(this.entries, this.loadContext));
        if (this.loadContext.get(KeyTags.tagKeyCategory21.getKey()) == null) {
            LayoutNode2 rootEntry = this.findEntry(mapper.getCounts());
            if (rootEntry != null) {
                this.loadContext.set(KeyTags.tagKeyCategory21.getKey(), rootEntry);
                this.loadContext.setRootId(rootEntry.getId());
                this.loadContext.setFontInfo(new FontInfo(rootEntry.getText()));
            }
        }

    }

    /**
     * Passes only the section's first record to the applier and steps over the rest; an empty
     * section never calls it.
     */
    private void forEachRecord(Applier applier) {
        int applied = 0;
        this.advanceRecord();

        while (this.hasMoreRecords()) {
            if (applied == 0) {
                applier.apply(this.currentRecord);
                applied = 1;
            }

            this.advanceRecord();
        }

    }

    /**
     * Handles version 2: it offers every record to the writer and throws when none was written,
     * which includes a section with no records. The message is formatted with
     * loadOptions.getFirst().
     */
    private void checkHeader() {
        this.advanceRecord();
        RecordWriter writer = new RecordWriter(this.loadOptions, this.loadContext, this.filterNames);
        boolean written = false;

        for (; this.hasMoreRecords(); this.advanceRecord()) {
            written |= writer.write(this.currentRecord);
        }

        if (!written) {
            throw new Container3(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{this.loadOptions.getFirst()}));
        }
    }

    /**
     * Handles version 5: one Cell4 per record is listed and keyed by its IntegerType78 value, and
     * then the nodes of records gathered so far are appended.
     */
    private void collectPages(VersionedList<Record> records) {
        this.advanceRecord();
        ShapeBuilder builder = new ShapeBuilder(this.entries, this.filterNames);

        Cell4 item;
        while (this.hasMoreRecords()) {
            item = builder.build(this.currentRecord, this.loadContext);
            this.pageItems.addItem(item);
            this.pageItemsByKey.addItem(item.get(CellTypes.IntegerType78.getKey()), item);
            this.advanceRecord();
        }

        this.loadContext.add(new IndexedItemCollection(this.pageItems, this.loadContext));
        // Only records collected by version-7 sections read before this one are in the list, and
        // records whose node is null are skipped.
        Iterator recordIterator = records.getEnumerator();

        try {
            while (recordIterator.hasNext()) {
                Record record = (Record)recordIterator.next();
                if (record.getNode() != null) {
                    this.loadContext.getIndexedItems().appendItem(record.getNode());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(recordIterator, CloseableIterator.class)) {
                ((CloseableIterator)recordIterator).close();
            }

        }

    }

    /**
     * The records list lives for one read and is shared by the version-5, 7, 8 and 11 sections, so
     * their order in the text decides what each one sees.
     */
    private void readRecords() {
        this.recordReader = new TextSource(this.textContent);

        try {
            VersionedList<Record> records = new VersionedList<>();
            this.advanceRecord();

            while (this.currentRecord.getKind() != 4) {
                this.progress.cancel();
                // Records that are neither headers nor the end are stepped over one at a time;
                // this is also how a section of unknown version is skipped.
                if (this.currentRecord.getKind() != 1) {
                    this.advanceRecord();
                } else {
                    this.dispatchRecord(records);
                }
            }
        } finally {
            this.recordReader.close();
        }

    }

    /**
     * Handles one section. The header is kept so that its version can be read after moving on to
     * the names record. Every branch leaves currentRecord at a kind-1 or kind-4 record or, for the
     * default branch, at the names record for readRecords to step past.
     */
    private void dispatchRecord(VersionedList<Record> records) {
        LineRecord header = this.currentRecord;
        this.advanceRecord();
        this.filterNames = this.currentRecord.getItems().toArray(new String[0]);
        switch(header.getVersion()) {
            case 0 -> {
                this.forEachRecord(new NameWriter(this.loadContext, this.filterNames));
            }
            // These versions are skipped. The first record after the names is passed over without
            // its kind being checked, and the rest are passed over up to the next header or the
            // end.
            case 1, 17, 18 -> {
                this.advanceRecord();

                while (this.hasMoreRecords()) {
                    this.advanceRecord();
                }
            }
            case 2 -> this.checkHeader();
            case 3 -> this.buildEntries();
            case 4 -> this.buildIndex();
            case 5 -> this.collectPages(records);
            case 6 -> {
                SeriesRecordHandler seriesHandler = new SeriesRecordHandler(this.loadContext, this.pageItemsByKey, this.filterNames);
                this.consumeRecords(seriesHandler);
                seriesHandler.flushSeries();
            }
            case 7 -> this.<Record>collectInto(new RecordFactory(this.filterNames), records);
            case 8 -> this.consumeRecords(new RecordApplier(records, this.filterNames));
            case 9 -> this.linkItems();
            case 10 -> this.consumeRecords(new ScaleRecordHandler(this.loadContext, this.getPageLookup(), this.filterNames));
            case 11 -> this.runLoader(records);
            case 12 -> this.collectInto(new FieldReader(this.filterNames), this.pageState.getFieldTarget());
            case 13 -> this.collectInto(new ValueReader(this.filterNames), this.pageState.getValueTarget());
            case 14 -> this.consumeRecords(new RecordReader(this.filterNames, this.pageState.getRecordPairs()));
            case 15 -> this.loadPairs();
            case 16 -> this.loadGroups();
            // Unknown versions consume nothing here. readRecords then steps over the remaining
            // records until the next header.
            default -> {
            }
        }

    }

    /**
     * Passes every record of the section, in order, to the applier.
     */
    private void consumeRecords(Applier applier) {
        this.advanceRecord();

        while (this.hasMoreRecords()) {
            applier.apply(this.currentRecord);
            this.advanceRecord();
        }

    }

    /**
     * Adds one extracted value per record to target with no null check, unlike runLoader,
     * linkItems and buildIndex.
     */
    private <T> void collectInto(Extractor<T> extractor, VersionedList<T> target) {
        this.advanceRecord();

        while (this.hasMoreRecords()) {
            target.addItem(extractor.extract(this.currentRecord));
            this.advanceRecord();
        }

    }

    /**
     * Handles version 9: each non-null shape is listed and keyed by its TYPE_0 int, and then every
     * group the reader built gets its children sorted by date and then key, and appended to the
     * group's key node.
     */
    private void linkItems() {
        this.advanceRecord();
        ShapeReader reader = new ShapeReader(this.loadContext, this.shapeItems, this.entries, this.filterNames, this.loadOptions.getFirst());

        while (this.hasMoreRecords()) {
            this.progress.cancel();
            LayoutNode node = reader.readShape(this.currentRecord);
            if (node != null) {
                this.shapeItems.addItem(node);
                this.itemsByKey.addItem(node.get(FieldTypeCodes.TYPE_0_INT.getKey()), node);
            }

            this.advanceRecord();
        }

        Iterator groupIterator = reader.getGroups().getEntries();

        try {
            while (groupIterator.hasNext()) {
                KeyValuePair2 group = (KeyValuePair2)groupIterator.next();
                ((VersionedList)group.getValue()).sortWith(new GenericComparer<LayoutNode>() {
                    @Override
                    public int compare(LayoutNode first, LayoutNode second) {
                        return DocumentPageLoader.this.compareItems(first, second);
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }
                });
                Iterator childIterator = ((VersionedList)group.getValue()).getEnumerator();

                try {
                    while (childIterator.hasNext()) {
                        LayoutNode child = (LayoutNode)childIterator.next();
                        ((LayoutNode)group.getKey()).getChildren6().add(child);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(childIterator, CloseableIterator.class)) {
                        ((CloseableIterator)childIterator).close();
                    }

                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(groupIterator, CloseableIterator.class)) {
                ((CloseableIterator)groupIterator).close();
            }

        }

    }

    private void loadPairs() {
        this.collectInto(new StyleReader(this.filterNames), this.pageState.getStyleTarget());
    }

    private void loadGroups() {
        this.collectInto(new RowValueReader(this.filterNames), this.pageState.getRowTarget());
    }

    /**
     * Handles version 4. The root is set to the first shape in shapeItems, which can come from an
     * earlier section because the list accumulates, or to null if there are no shapes. Children
     * are then linked from groupIndex.
     */
    private void buildIndex() {
        this.advanceRecord();
        RecordBuilder builder = new RecordBuilder(this.loadContext, this.groupIndex, this.filterNames, this.loadOptions.getFirst());

        while (this.hasMoreRecords()) {
            LayoutNode node = builder.build(this.currentRecord);
            if (node != null) {
                this.shapeItems.addItem(node);
                this.itemsByKey.addItem(node.get(FieldTypeCodes.TYPE_0_INT.getKey()), node);
            }

            this.advanceRecord();
        }

        this.setFirstItem(this.loadContext, this.shapeItems);
        linkChildren(this.shapeItems, this.groupIndex);
    }

    /**
     * For each parent code, finds the parent among nodes and skips it if it is missing or has no
     * child codes. Child codes with no matching node are dropped, and the rest are sorted with
     * IndexComparator(true) before they are appended.
     */
    private static void linkChildren(VersionedList<LayoutNode> nodes, Dictionary2<Integer, VersionedList<Integer>> groups) {
        Iterator entryIterator = groups.getEntries();

        try {
            while (entryIterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2)entryIterator.next();
                LayoutNode parent = ValueParsers.findByCode(((Integer)entry.getKey()).intValue(), nodes);
                if (parent != null && entry.getValue() != null && ((VersionedList)entry.getValue()).size() != 0) {
                    VersionedList children = new VersionedList<>(((VersionedList)entry.getValue()).size());
                    Iterator codeIterator = ((VersionedList)entry.getValue()).getEnumerator();

                    try {
                        while (codeIterator.hasNext()) {
                            LayoutNode child = ValueParsers.findByCode(TypeHelper.<Integer>requireNonNull(codeIterator.next(), Integer.TYPE).intValue(), nodes);
                            if (child != null) {
                                children.addItem(child);
                            }
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(codeIterator, CloseableIterator.class)) {
                            ((CloseableIterator)codeIterator).close();
                        }

                    }

                    children.sort(new IndexComparator(true));
                    Iterator childIterator = children.getEnumerator();

                    try {
                        while (childIterator.hasNext()) {
                            LayoutNode child = (LayoutNode)childIterator.next();
                            parent.getChildren6().add(child);
                        }
                    } finally {
                        if (TypeHelper.isSpecialIterator(childIterator, CloseableIterator.class)) {
                            ((CloseableIterator)childIterator).close();
                        }

                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(entryIterator, CloseableIterator.class)) {
                ((CloseableIterator)entryIterator).close();
            }

        }

    }

    /**
     * An empty list sets the context root to null instead of throwing.
     */
    private void setFirstItem(Context context, VersionedList<LayoutNode> items) {
        context.setRoot(items.size() > 0 ? items.getAt(0) : null);
    }
}
