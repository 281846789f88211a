/*
 * Reads a delimited text document from a stream and builds pages, shapes and nodes that are
 * registered on a Context. render checks the context, stores the stream, decoder and progress
 * handler, then calls loadDocument. loadDocument takes the field delimiter from the stream start,
 * decodes the whole stream to text, and hands each line to processRecord, which dispatches on the
 * record's index to a reader method. Child records only take effect after their parent record,
 * because handlers share the currentPage, currentSection, currentShape and currentNode fields.
 * After the last line the root page is chosen, the collections are registered, node bounds are
 * recomputed, items are placed, and nodes are linked through the spans gathered in rangeMapA and
 * rangeMapB.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.io7.LineReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Holds all parse state in instance fields. loadDocument re-creates the lists, the style tables
 * and the counters. rangeMapA and rangeMapB are created once with the instance and are not cleared
 * by loadDocument. close releases the line reader and the input stream that render was given.
 */
final class StreamRecordParser extends ItemPlacer implements CloseableIterator, PageRenderer4 {
    /**
     * Id handed to the next LayoutNode2 that records 20 and 55 and readShapeInfo create; each of
     * them increments it afterwards. loadRootPage pre-increments it instead. Example: after pages
     * with ids 1 and 2, nextId is 3, and a default root page gets id 4.
     */
    private int nextId;
    private VersionedList<LayoutNode2> pages;
    /**
     * Handler whose cancel method is called after every 20th record line and between the load
     * phases of loadDocument.
     */
    private ErrorHandler progress;
    /**
     * Page label taken from field 4 of record 30; loadRootPage looks for a page with this label.
     */
    private String pageName;
    /**
     * Decoder taken from the render options; getDecoder falls back to CryptoProvider.getDefault()
     * while this is null.
     */
    private CryptoProvider decoder;
    /**
     * Keyword lookup shared by codeToIndex and applyFlag. Both switch on the int that lookup
     * returns: codeToIndex maps the results 2 to 5, and applyFlag treats 0 and 1 specially.
     */
    private static final KeywordTable codeTable = new KeywordTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    /**
     * Set by the first record 40 or 41, so only that record loads drawingStyles and later 40 or 41
     * records are ignored.
     */
    private boolean styleApplied;
    /**
     * Does for records 60 and 61 and pageStyles what styleApplied does for drawingStyles: only the
     * first such record is loaded.
     */
    private boolean pageStyleApplied;
    /**
     * Page created by the latest record 20; record 25 adds fields to it.
     */
    private LayoutNode2 currentPage;
    /**
     * Section page created by the latest record 55; records 26, 56 and 57 write into it.
     */
    private LayoutNode2 currentSection;
    /**
     * Latest shape kept by record 50; records 51 and 55 attach to it.
     */
    private Cell4 currentShape;
    /**
     * Latest node from record 70; records 71, 72 and 75 attach to it.
     */
    private LayoutNode currentNode;
    /**
     * Maps a node's NODE_KEY to the spans read from its column with code 70. Only the first list
     * stored for a key is kept.
     */
    private final Dictionary2<Integer, VersionedList<Span>> rangeMapA = new Dictionary2<Integer, VersionedList<Span>>();
    private Context context;
    private LineReader lineReader;
    /**
     * Table loaded by the first record 40 or 41; its getIndexes result gives the field code of
     * each column of record 50.
     */
    private CodePageTable drawingStyles;
    /**
     * Shapes in file order; searched by ID and REFERENCE_ID when record 75 is read.
     */
    private VersionedList<Cell4> shapes;
    /**
     * Character that splits each line into fields and splits quoted span lists. It is the fourth
     * character of the decoded stream start.
     */
    private char delimiter;
    /**
     * Text attributes filled by records 10 and 12 and passed into every date, amount, rate and
     * number conversion. A record 10 or 12 therefore affects only the records that follow it.
     */
    private TextAttributes textState;
    private Stream2 inputStream;
    /**
     * Same shape as rangeMapA, but filled from columns with code 71. connectNodes reads only one
     * of the two maps.
     */
    private final Dictionary2<Integer, VersionedList<Span>> rangeMapB = new Dictionary2<Integer, VersionedList<Span>>();
    /**
     * Table loaded by the first record 60 or 61; its getCodesTerminated result gives the field
     * code of each column of record 70.
     */
    private CodeMapper2 pageStyles;
    /**
     * Nodes in file order. The links, the option templates and the bounds step all search this
     * list.
     */
    private VersionedList<LayoutNode> nodes;

    /**
     * Builds links from whichever span map holds more node keys. rangeMapB is used only when it
     * has strictly more entries; otherwise rangeMapA is used if it is not empty, so on a tie
     * rangeMapA wins and with both empty nothing is linked. Each span's start is looked up as a
     * NODE_INDEX and its end becomes the link's third argument. The map decides the direction:
     * rangeMapB gives Link(node, target, end) and rangeMapA gives Link(target, node, end).
     * Example: node with key 7 and index 3 whose rangeMapA spans are [(5, 1)], and a node with
     * index 5 exists: Link(that node, node 7, 1) is added.
     */
    private void connectNodes() {
        if (rangeMapB.size() > rangeMapA.size()) {
            Iterator iterator = nodes.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode node = (LayoutNode) iterator.next();
                    // Nodes whose key has no span list contribute no links.
                    if (!rangeMapB.containsKey(node.getValue(FieldTypeCodes.NODE_KEY.getKey()))) {
                        continue;
                    }
                    VersionedList spans = rangeMapB.get_Item(node.getValue(FieldTypeCodes.NODE_KEY.getKey()));
                    LayoutNode source = node;
                    for (int i = 0; i < spans.size(); i++) {
                        int start = ((Span) spans.getAt(i)).getStart();
                        int end = ((Span) spans.getAt(i)).getEnd();
                        // Null when no node carries this index; the span is then dropped.
                        LayoutNode target = findNodeByIndex(start);
                        // A span that points back at the node's own index creates no link.
                        if (target != null && target.getValue(FieldTypeCodes.NODE_INDEX.getKey()) != node.getValue(FieldTypeCodes.NODE_INDEX.getKey())) {
                            context.getLinks().add(new Link(source, target, end));
                        }
                    }
                }
            } finally {
                // The iterator is closed only when it implements CloseableIterator. Every loop in
                // this class follows this pattern.
                if (TypeHelper.isSpecialIterator(iterator,
                        CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        } else if (rangeMapA.size() > 0) {
            Iterator iterator = nodes.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode node = (LayoutNode) iterator.next();
                    if (!rangeMapA.containsKey(node.getValue(FieldTypeCodes.NODE_KEY.getKey()))) {
                        continue;
                    }
                    VersionedList spans = rangeMapA.get_Item(node.getValue(FieldTypeCodes.NODE_KEY.getKey()));
                    LayoutNode source = node;
                    for (int i = 0; i < spans.size(); i++) {
                        int start = ((Span) spans.getAt(i)).getStart();
                        int end = ((Span) spans.getAt(i)).getEnd();
                        LayoutNode target = findNodeByIndex(start);
                        if (target != null && target.getValue(FieldTypeCodes.NODE_INDEX.getKey()) != node.getValue(FieldTypeCodes.NODE_INDEX.getKey())) {
                            context.getLinks().add(new Link(target, source, end));
                        }
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator,
                        CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
        }
    }

    /**
     * The enabled state is set before the region is added, so the list never receives a region in
     * its default state.
     */
    private void addWithFlag(RegionList regions, Region region, boolean enabled) {
        region.setEnabled(enabled);
        regions.addRegion(region);
    }

    @Override
    public final void close() {
        if (lineReader != null) {
            lineReader.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
    }

    /**
     * Returns the first page whose label matches s under StringUtils.areEqual, or null when no
     * page matches. Used for record 55 parents and for the root page.
     */
    private LayoutNode2 findPage(ItemCollection<LayoutNode2> items, String s) {
        LayoutNode2 result = null;
        Iterator iterator = items.enumerateItems();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 page = (LayoutNode2) iterator.next();
                if (StringUtils.areEqual(s, page.getLabel())) {
                    return page;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return result;
    }

    /**
     * Returns the decoder from the render options, or the default provider when none was stored.
     * readDelimiter and readString both decode through this.
     */
    private CryptoProvider getDecoder() {
        CryptoProvider provider = decoder;
        if (provider == null) {
            provider = CryptoProvider.getDefault();
        }
        return provider;
    }

    /**
     * Derives a link code from a span token. Leading digits are skipped, then a run of 'F' and 'S'
     * characters is collected in upper case and passed to codeToIndex. Example: "12FS" gives "FS".
     * " 5 FS" stops at the space and gives an empty run, so the result is 1. Null or empty input,
     * and digits-only input, also give 1.
     */
    private int parseCode(String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            return 1;
        }
        String trimmed = StringUtils.trim(s);
        TextBuilder builder = new TextBuilder();
        int i;
        // Moves i past the leading digits, which parseNumber reads separately.
        for (i = 0; i < trimmed.length() && CharHelper.isDigit(trimmed.charAt(i)); i++) {
            ;
        }
        while (i < trimmed.length() && (trimmed.charAt(i) == 'F' || trimmed.charAt(i) == 'S')) {
            builder.appendChar(CharHelper.toUpper(trimmed.charAt(i++),
                    CultureData.getInvariantCulture()));
        }
        return codeToIndex(builder.toString());
    }

    /**
     * Returns the first shape whose ID equals i, or null. readPictureProperties uses it when no
     * shape matches the reference id.
     */
    private Cell4 findShapeById(int i) {
        Cell4 result = null;
        Iterator iterator = shapes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Cell4 cell = (Cell4) iterator.next();
                if (cell.getValue(CellTypes.ID.getKey()).intValue() == i) {
                    return cell;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return result;
    }

    /**
     * Returns the first shape whose REFERENCE_ID equals i, or null. readPictureProperties tries
     * this lookup first.
     */
    private Cell4 findShapeByRef(int i) {
        Cell4 result = null;
        Iterator iterator = shapes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Cell4 cell = (Cell4) iterator.next();
                if (cell.getValue(CellTypes.REFERENCE_ID.getKey()).intValue() == i) {
                    return cell;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return result;
    }

    // The fourth decoded character of the stream start is the field delimiter.
    private char readDelimiter(Stream2 stream) {
        // Reads up to four bytes from the start of the stream and decodes them. If the stream is
        // shorter, the rest of the buffer stays zero.
        byte[] buffer = new byte[4];
        // Rewinds the stream, since the delimiter must come from the very first bytes whatever the
        // stream position was.
        stream.seek(0L, 0);
        int offset = 0;
        while (offset < 4) {
            // A read may return fewer bytes than asked for, so the loop continues until four bytes
            // arrive or the stream reports none.
            int read = stream.read(buffer, offset, 4 - offset);
            if (read <= 0) {
                break;
            }
            offset += read;
        }
        return getDecoder().transform(buffer)[3];
    }

    /**
     * Reads the whole stream into one buffer sized by its length, cast to int, and decodes it into
     * a single string. The delimiter bytes are included again, so the text starts at the stream's
     * first line.
     */
    private String readString(Stream2 stream) {
        byte[] buffer = new byte[(int) stream.getLength()];
        int remaining = (int) stream.getLength();
        int offset = 0;
        // Rewinds after readDelimiter has moved the position.
        stream.seek(0L, 0);
        int read;
        // Loops because a single read may return only part of the stream; it stops early if a read
        // returns zero or less.
        for (; remaining > 0; remaining -= read) {
            read = stream.read(buffer, offset, remaining);
            if (read <= 0) {
                break;
            }
            offset += read;
        }
        return getDecoder().transformToString(buffer);
    }

    /**
     * Returns the first node whose NODE_INDEX equals i, or null. connectNodes uses it to resolve a
     * span start.
     */
    private LayoutNode findNodeByIndex(int i) {
        LayoutNode result = null;
        Iterator iterator = nodes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                if (node.getValue(FieldTypeCodes.NODE_INDEX.getKey()).intValue() == i) {
                    return node;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return result;
    }

    /**
     * Returns the first node whose NODE_KEY equals i, or null. Only nodes read so far are in the
     * list, so a template named by record 72 must appear earlier in the file.
     */
    private LayoutNode findNodeByKey(int i) {
        LayoutNode result = null;
        Iterator iterator = nodes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                if (node.getValue(FieldTypeCodes.NODE_KEY.getKey()).intValue() == i) {
                    return node;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return result;
    }

    /**
     * Reads the leading digits of the trimmed token as an int. Example: " 12FS" gives 12. A token
     * that starts with no digit passes an empty string to IntFormatter.parse.
     */
    private int parseNumber(String s) {
        String trimmed = StringUtils.trim(s);
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < trimmed.length() && CharHelper.isDigit(trimmed.charAt(i)); i++) {
            builder.appendChar(trimmed.charAt(i));
        }
        return IntFormatter.parse(builder.toString());
    }

    /**
     * Maps a keyword to a link code. Lookup results 2, 3, 4 and 5 become 0, 1, 2 and 3. Null or
     * empty text, or any other result, gives 1. Example: a lookup of 4 returns 2.
     */
    private int codeToIndex(String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            return 1;
        }
        switch (codeTable.lookup(s)) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Returns the enabled state of the first region with index i, or false when no region has that
     * index. applyFlag uses it to inherit a parent's setting.
     */
    private boolean isFlagSet(RegionList regions, int i) {
        Iterator iterator = regions.iterator();
        try {
            Region region;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                region = (Region) iterator.next();
            } while (region.getIndex() != i);
            return region.isEnabled();
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Feeds each record line to processRecord and calls progress.cancel after every 20 records.
     */
    private void readLines() {
        // The first line is skipped.
        lineReader.readLine();
        // The loop ends at the first null or empty line, so any line after a blank one is never
        // parsed.
        String line = lineReader.readLine();
        int i = 0;
        for (; !StringUtils.isNullOrEmpty(line); line = lineReader.readLine()) {
            i++;
            // i counts record lines only, not the skipped first line, so the calls happen after
            // the 20th, 40th and later records.
            if (i % 20 == 0) {
                progress.cancel();
            }
            // Each line is split with the delimiter read from the stream start.
            processRecord(new DelimitedValueReader(line, delimiter));
        }
    }

    /**
     * Dispatches one record on its index. Unknown indexes are ignored. Child records (25, 26, 51,
     * 55, 56, 57, 71, 72, 75) are dropped while their parent field is still null.
     */
    private void processRecord(DelimitedValueReader record) {
        switch (record.getIndex()) {
            case 10:
                readDocumentInfo(record);
                break;
            case 11:
                readViewOptions(record);
                break;
            case 12:
                readPageSettings(record);
                break;
            case 20:
                // Pages and the sections from record 55 share the pages list and the nextId
                // sequence.
                currentPage = new LayoutNode2(nextId);
                readPageAttributes(currentPage, record);
                pages.addItem(currentPage);
                ++nextId;
                break;
            case 25:
                if (currentPage != null) {
                    readPageFields(currentPage, record);
                }
                break;
            // Record 26 writes into the section from record 55, not into the page from record 20.
            case 26:
                if (currentSection != null) {
                    readPageLayout(currentSection, record);
                }
                break;
            case 30:
                readMetadata(record);
                break;
            case 40:
                if (!styleApplied) {
                    // The boolean passed to load is the only difference between records 40 and 41.
                    drawingStyles.load(record, true);
                    styleApplied = true;
                }
                break;
            case 41:
                if (!styleApplied) {
                    drawingStyles.load(record, false);
                    styleApplied = true;
                }
                break;
            case 50:
                Cell4 cell = new Cell4(context);
                readShapeProperties(cell, record);
                // The shape is kept only when its NAME differs from the decoded constant and its
                // ID is not zero. Otherwise it is discarded and currentShape still points at the
                // previously kept shape, so the 51 and 55 records that follow attach to that one.
                if (!StringDecoder.decode(new byte[]{}).equals(cell.getValue(CellTypes.NAME.getKey())) &&
                        cell.getValue(CellTypes.ID.getKey()).intValue() != 0) {
                    currentShape = cell;
                    shapes.addItem(currentShape);
                }
                break;
            case 51:
                if (currentShape != null) {
                    readShapeName(currentShape, record);
                }
                break;
            case 55:
                if (currentShape != null) {
                    // Each record 55 makes a new section page bound to the current shape and adds
                    // it to pages.
                    currentSection = new LayoutNode2(nextId);
                    readShapeInfo(currentSection, currentShape, record);
                    pages.addItem(currentSection);
                    ++nextId;
                }
                break;
            case 56:
                if (currentSection != null) {
                    readSheetFooter(currentSection, record);
                }
                break;
            case 57:
                if (currentSection != null) {
                    readSheetHeaderFooter(currentSection, record);
                }
                break;
            case 60:
                if (!pageStyleApplied) {
                    pageStyles.load(record, true);
                    pageStyleApplied = true;
                }
                break;
            case 61:
                if (!pageStyleApplied) {
                    pageStyles.load(record, false);
                    pageStyleApplied = true;
                }
                break;
            case 70:
                // Every record 70 node is added, even one with no key or index.
                currentNode = new LayoutNode(context);
                readNodeProperties(currentNode, record);
                nodes.addItem(currentNode);
                break;
            case 71:
                if (currentNode != null) {
                    readNodeExtra(currentNode, record);
                }
                break;
            case 72:
                if (currentNode != null) {
                    readNodeOptions(currentNode, record);
                }
                break;
            case 75:
                if (currentNode != null) {
                    // The layout factory creates the object for the current node, and
                    // readPictureProperties fills it from this record.
                    readPictureProperties(context.getLayoutFactory().create(currentNode, null), record);
                }
                break;
        }
    }

    @Override
    public final void render(Context targetContext, Stream2 stream, RenderContext2 options, ErrorHandler handler) {
        if (targetContext.getDepth() != 0) {
            throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
        context = targetContext;
        inputStream = stream;
        decoder = options.getMetrics();
        progress = handler;
        loadDocument();
    }

    /**
     * Order matters here. The delimiter is read before the text. All records are parsed before
     * loadRootPage, because pageName comes from record 30. The root page is set before
     * resolveNodeBounds, which reads ROOT_PAGE. Links are built last, once every node and index
     * exists.
     */
    private void loadDocument() {
        textState = new TextAttributes();
        delimiter = readDelimiter(inputStream);
        String text = readString(inputStream);
        progress.cancel();
        lineReader = new LineReader(text);
        pages = new VersionedList<LayoutNode2>();
        shapes = new VersionedList<Cell4>();
        nodes = new VersionedList<LayoutNode>();
        // Fresh tables mean record 50 and record 70 columns map through codes from this document's
        // own 40/41 and 60/61 records.
        drawingStyles = new CodePageTable();
        pageStyles = new CodeMapper2();
        // Ids start at 1 on every load.
        nextId = 1;
        styleApplied = false;
        pageStyleApplied = false;
        // The style flags were just reset, so the first 40/41 and 60/61 records of this document
        // are loaded again.
        readLines();
        loadRootPage();
        // Pages and shapes are registered once parsing is complete, so the collections hold every
        // page and shape read.
        context.register(new ElementCollection2(pages, context));
        context.register(new IndexedItemCollection(shapes, context));
        Iterator iterator = nodes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                resolveNodeBounds((LayoutNode) iterator.next());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        progress.cancel();
        // placeItems comes from ItemPlacer and receives every parsed node.
        placeItems(context, nodes);
        progress.cancel();
        // Runs after placement, and after all nodes exist, because a span start may name a node
        // that appears later in the file.
        connectNodes();
    }

    /**
     * Reads record 20. Field 1 is the page label, or the decoded constant when the field is empty.
     * Fields 2 to 8 set regions 1 to 7, so region n takes its flag from field n + 1.
     */
    private void readPageAttributes(LayoutNode2 page, DelimitedValueReader record) {
        String s = record.getStringAt(1);
        page.setLabel(!StringUtils.isNullOrEmpty(s) ? s : StringDecoder.decode(new byte[]{}));
        RegionList regions = page.getItems();
        addWithFlag(regions, new Region(1), record.getFlagAt(2));
        addWithFlag(regions, new Region(2), record.getFlagAt(3));
        addWithFlag(regions, new Region(3), record.getFlagAt(4));
        addWithFlag(regions, new Region(4), record.getFlagAt(5));
        addWithFlag(regions, new Region(5), record.getFlagAt(6));
        addWithFlag(regions, new Region(6), record.getFlagAt(7));
        addWithFlag(regions, new Region(7), record.getFlagAt(8));
    }

    /**
     * Reads a text shape from record 26 or 57. Fields 1 and 2 give the start and end points and
     * field 3 the visibility, and up to six points come from fields 4 to 9. The shape is added to
     * the page only when it is visible and has points; otherwise it is discarded. An even point
     * count becomes consecutive pairs. Example: four points give the ranges (p0, p1) and (p2, p3).
     */
    private void readPageLayout(LayoutNode2 page, DelimitedValueReader record) {
        TextShape shape = new TextShape();
        VersionedList points = record.getPointRangeAt(textState, 4, 9);
        int count = 0;
        int first = 0;
        int second = 1;
        if (points.size() > 0) {
            count = points.size();
        }
        shape.setStartPoint(record.getVectorAt(textState, 1).toDateValue());
        shape.setEndPoint(record.getVectorAt(textState, 2).toDateValue());
        shape.setVisible(record.getFlagAt(3));
        if (shape.isVisible() && points.size() != 0) {
            if (count <= 0 || count % 2 != 0) {
                // An odd point count ignores the points and adds two fixed ranges instead:
                // DateValue(1, 1, 1, 8, 0, 0) to (1, 1, 1, 12, 0, 0), and (1, 1, 1, 13, 0, 0) to
                // (1, 1, 1, 17, 0, 0).
                TimeRange morning = new TimeRange(new DateValue(1, 1, 1, 8, 0, 0),
                        new DateValue(1, 1, 1, 12, 0, 0));
                TimeRange afternoon = new TimeRange(new DateValue(1, 1, 1, 13, 0, 0),
                        new DateValue(1, 1, 1, 17, 0, 0));
                shape.getTextFormat().add(morning);
                shape.getTextFormat().add(afternoon);
            } else {
                for (int j = 0; j < count / 2; j++) {
                    TimeRange range = new TimeRange(((DateValue) points.getAt(first)).toDateValue(),
                            ((DateValue) points.getAt(second)).toDateValue());
                    shape.getTextFormat().add(range);
                    // first and second always move together, so they address the two points of
                    // pair j.
                    first += 2;
                    second += 2;
                }
            }
            page.getSegments().add(shape);
            return;
        }
    }

    /**
     * Reads record 25 or 56. Field 1 picks a region index and fields 2 to 7 supply points. The
     * ranges go into the first region on the page with that index. With no points or no matching
     * region the page is unchanged.
     */
    private void readPageFields(LayoutNode2 page, DelimitedValueReader record) {
        VersionedList points = record.getPointRangeAt(textState, 2, 7);
        RegionList regions = page.getItems();
        int regionIndex = record.getIntAt(1);
        if (points.size() <= 0) {
            return;
        }
        int i = regionIndex;
        Iterator iterator = regions.iterator();
        try {
            while (iterator.hasNext()) {
                Region region = (Region) iterator.next();
                if (region.getIndex() == i) {
                    readCoordinates(points, region);
                    return;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Reads record 10. Field 1 is stored both as the document label and as the text label. Field 2
     * is read twice: as a string through swapPairIndex for the context, and as an int for the text
     * weight. Fields 4 and 5 set the separator and end characters only when present, so the
     * earlier values stay otherwise.
     */
    private void readDocumentInfo(DelimitedValueReader record) {
        context.setValue(KeyTags.DOCUMENT_LABEL.getKey(), record.getStringAt(1));
        textState.setLabel(record.getStringAt(1));
        context.setValue(KeyTags.DOCUMENT_PAIR_INDEX.getKey(), Integer.valueOf(ValueParser3.swapPairIndex(record.getStringAt(2))));
        textState.setWeight(record.getIntAt(2));
        context.setValue(KeyTags.DOCUMENT_NUMBER.getKey(), Integer.valueOf(record.getIntAt(3)));
        Object separator = record.getObjectAt(4);
        if (separator != null) {
            textState.setSeparator(TypeHelper.requireNonNull(separator, char.class).charValue());
        }
        Object endChar = record.getObjectAt(5);
        if (endChar != null) {
            textState.setEndChar(TypeHelper.requireNonNull(endChar, char.class).charValue());
        }
    }

    /**
     * Reads record 12 into textState: size, height, optional start and escape characters, then
     * name and path. Conversions in later records use these values.
     */
    private void readPageSettings(DelimitedValueReader record) {
        textState.setSize(record.getIntAt(1));
        textState.setHeight(record.getIntAt(2));
        Object startChar = record.getObjectAt(4);
        if (startChar != null) {
            textState.setStartChar(TypeHelper.requireNonNull(startChar, char.class).charValue());
        }
        Object escapeChar = record.getObjectAt(5);
        if (escapeChar != null) {
            textState.setEscapeChar(TypeHelper.requireNonNull(escapeChar, char.class).charValue());
        }
        textState.setName(record.getStringAt(6));
        textState.setPath(record.getStringAt(7));
    }

    /**
     * Reads record 11 into the context. Fields 4 and 5 are multiplied by 60 before being stored
     * under the minute keys. Example: 8 becomes 480. The base values in fields 6 and 7 are
     * converted through textState.
     */
    private void readViewOptions(DelimitedValueReader record) {
        context.setValue(KeyTags.VIEW_PRIMARY_INDEX.getKey(), Integer.valueOf(ValueParser3.parseIndex(record.getStringAt(1))));
        context.setValue(KeyTags.VIEW_SECONDARY_INDEX.getKey(), Integer.valueOf(ValueParser3.parseIndex(record.getStringAt(3))));
        context.setValue(KeyTags.VIEW_PRIMARY_MINUTES.getKey(), Integer.valueOf(record.getNumericAt(4) * 60));
        context.setValue(KeyTags.VIEW_SECONDARY_MINUTES.getKey(), Integer.valueOf(record.getNumericAt(5) * 60));
        context.setValue(KeyTags.VIEW_PRIMARY_BASE_VALUE.getKey(), Double.valueOf(record.getBaseValueAt(textState, 6)));
        context.setValue(KeyTags.VIEW_SECONDARY_BASE_VALUE.getKey(), Double.valueOf(record.getBaseValueAt(textState, 7)));
        context.setValue(KeyTags.VIEW_PRIMARY_OPTION.getKey(), (Object) record.getBooleanValueAt(8).copy());
        context.setValue(KeyTags.VIEW_SECONDARY_OPTION.getKey(), (Object) record.getBooleanValueAt(9).copy());
    }

    /**
     * Parses a span list from a code 70 column into rangeMapA under the node's NODE_KEY. A value
     * wrapped in double quotes is split on the delimiter, and each part becomes Span(parseNumber,
     * parseCode). Any other value becomes a single span. Example: 5FS gives Span(5,
     * codeToIndex("FS")). readNodeProperties reads NODE_KEY before this runs, so the map key is
     * already set.
     */
    private void readTextFormat(LayoutNode node, String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            return;
        }
        VersionedList spans = new VersionedList<Span>();
        // A value shorter than two characters, or one not quoted at both ends, is treated as a
        // single token.
        if (s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            String[] parts = StringUtils.splitOnChar(StringUtils.substring(s,
                    1, s.length() - 2), delimiter);
            for (String part : parts) {
                spans.addItem(new Span(parseNumber(part), parseCode(part)));
            }
        } else {
            spans.addItem(new Span(parseNumber(s), parseCode(s)));
        }
        // If the key already has spans, the new list is dropped.
        if (!rangeMapA.containsKey(node.getValue(FieldTypeCodes.NODE_KEY.getKey()))) {
            rangeMapA.addItem(node.getValue(FieldTypeCodes.NODE_KEY.getKey()), spans);
        }
    }

    /**
     * Reads record 30. Title, subject, author and comment go to the context, field 4 becomes
     * pageName for loadRootPage, and fields 5, 6 and 8 are dates converted through textState.
     * Fields 27 to 29 hold category, keywords and description.
     */
    private void readMetadata(DelimitedValueReader record) {
        context.setValue(KeyTags.METADATA_TITLE.getKey(), record.getStringAt(1));
        context.setValue(KeyTags.METADATA_SUBJECT.getKey(), record.getStringAt(2));
        context.setValue(KeyTags.METADATA_AUTHOR.getKey(), record.getStringAt(3));
        pageName = record.getStringAt(4);
        context.putValue(KeyTags.METADATA_START_DATE.getKey(), record.getVectorAt(textState, 5).toDateValue());
        context.putValue(KeyTags.METADATA_END_DATE.getKey(), record.getVectorAt(textState, 6).toDateValue());
        context.setValue(KeyTags.METADATA_OPTION.getKey(), (Object) ValueParser3.fromCode(record.getIntAt(7)).copy());
        context.putValue(KeyTags.METADATA_CURRENT_DATE.getKey(), record.getVectorAt(textState, 8).toDateValue());
        context.setValue(KeyTags.METADATA_COMMENT.getKey(), record.getStringAt(9));
        context.setValue(KeyTags.METADATA_CATEGORY.getKey(), record.getStringAt(27));
        context.setValue(KeyTags.METADATA_KEYWORDS.getKey(), record.getStringAt(28));
        context.setValue(KeyTags.METADATA_DESCRIPTION.getKey(), record.getStringAt(29));
    }

    /**
     * Reads record 72 for the current node. The node is always marked HAS_OPTIONS. Page layout
     * options are built only when the record has more than two fields. The first child is saved
     * before the fields are applied and restored afterwards.
     */
    private void readNodeOptions(LayoutNode node, DelimitedValueReader record) {
        node.setValue(FieldTypeCodes.HAS_OPTIONS.getKey(), (Object) new FlagPair(true));
        LayoutNode firstChild = node.getChildren6().getFirst();
        if (record.getCount() > 2) {
            node.setSpecial(new PageLayoutOptions());
            // Field 1 names a template by NODE_KEY. It resolves to null unless that node was read
            // earlier.
            node.getSpecial().setPageTemplate(findNodeByKey(record.getIntAt(1)));
            node.getSpecial().setHeaderImage(record.getVectorAt(textState, 2).toDateValue());
            node.getSpecial().setBackgroundImage(record.getVectorAt(textState, 3).toDateValue());
            // The border style comes from field 4, with the int in field 5 passed as the extra
            // argument.
            node.getSpecial().setBorderStyle(record.getLinkedElementAt(context, record.getIntAt(5), 4).toObject());
            node.getSpecial().setIndent(record.getIntAt(6));
            node.getSpecial().setLineSpacing(record.getIntAt(7));
            node.getSpecial().setFitToPage(record.getFlagAt(9));
            node.getSpecial().setShowBorders(record.getFlagAt(10));
            node.getSpecial().setPageWidth(ValueParser3.parseWidth(record.getStringAt(11)));
            node.getSpecial().setWrapText(record.getFlagAt(12));
            // Field 13 is inverted: a set flag turns auto-fit off.
            node.getSpecial().setAutoFit(!record.getFlagAt(13));
            node.getSpecial().setColumnCount(record.getIntAt(14));
            node.getSpecial().setPageHeight(record.getIntAt(15));
            node.getSpecial().setMarginBottom(record.getIntAt(16));
            node.getSpecial().setMarginRight(record.getIntAt(17));
            node.getSpecial().setMarginLeft(record.getIntAt(18));
            node.getSpecial().setMarginTop(record.getIntAt(19));
            node.getSpecial().setSpacing(record.getIntAt(20));
            node.getSpecial().setZoom(record.getIntAt(21));
            node.getSpecial().setOffsetX(record.getIntAt(22));
            // Field 23 is stored one lower. Example: 5 becomes an offset of 4.
            node.getSpecial().setOffsetY(record.getIntAt(23) - 1);
            node.getSpecial().setFooterImage(record.getVectorAt(textState, 24).toDateValue());
        }
        node.getChildren6().restore(firstChild);
    }

    /**
     * Reads record 50 into a shape. The code for column i is indexes[i - 1], from drawingStyles. A
     * code of -1 ends the scan. Columns that are empty or equal to the decoded constant are
     * skipped, and codes with no case are ignored. Column 0 is never read. Example: indexes {1,
     * 40, -1} with columns 1 and 2 "Pump" and "12" set NAME to Pump and ID to 12, and the scan
     * stops at column 3.
     */
    private void readShapeProperties(Cell4 cell, DelimitedValueReader record) {
        int count = record.getCount();
        int[] indexes = drawingStyles.getIndexes();
        // The scan stops at whichever comes first: the record's field count or the length of the
        // code table.
        for (int i = 1; i < count && i <= indexes.length; i++) {
            int code = indexes[i - 1];
            if (code == -1) {
                break;
            }
            String s = record.getStringAt(i);
            if (StringUtils.isNullOrEmpty(s) || StringDecoder.decode(new byte[]{}).equals(s)) {
                continue;
            }
            switch (code) {
                case 1:
                    cell.setValue(CellTypes.NAME.getKey(), s);
                    break;
                case 2:
                    cell.setValue(CellTypes.SHORT_NAME.getKey(), s);
                    break;
                case 3:
                    cell.setValue(CellTypes.GROUP.getKey(), s);
                    break;
                case 4:
                    cell.setValue(CellTypes.CODE.getKey(), s);
                    break;
                case 5:
                    // Codes 5 to 9 go through ValueParser3.applyCellValue with a fixed numeric
                    // field id instead of a named key.
                    ValueParser3.applyCellValue(cell, 205520904, ValueParser3.asString(s));
                    break;
                case 6:
                    ValueParser3.applyCellValue(cell, 205520905, ValueParser3.asString(s));
                    break;
                case 7:
                    ValueParser3.applyCellValue(cell, 205520926, ValueParser3.asString(s));
                    break;
                case 8:
                    ValueParser3.applyCellValue(cell, 205520927, ValueParser3.asString(s));
                    break;
                case 9:
                    ValueParser3.applyCellValue(cell, 205520928, ValueParser3.asString(s));
                    break;
                case 11:
                    cell.setValue(CellTypes.CONTACT.getKey(), s);
                    break;
                case 20:
                    cell.setValue(CellTypes.WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 22:
                    cell.setValue(CellTypes.ACTUAL_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 23:
                    cell.setValue(CellTypes.REMAINING_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 24:
                    cell.setValue(CellTypes.OVERTIME_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 25:
                    cell.setValue(CellTypes.PERCENT_COMPLETE.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 26:
                    cell.setValue(CellTypes.LEVEL.getKey(), Integer.valueOf(ValueParser3.parseLevel(record.getStringAt(i))));
                    break;
                case 30:
                    cell.setValue(CellTypes.COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 32:
                    cell.setValue(CellTypes.ACTUAL_COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 33:
                    cell.setValue(CellTypes.REMAINING_COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 34:
                    cell.setValue(CellTypes.VARIANCE.getKey(), Double.valueOf(record.getDoubleAt(textState, i)));
                    break;
                case 40:
                    // ID is what processRecord checks to keep the shape and what findShapeById
                    // matches against.
                    cell.setValue(CellTypes.ID.getKey(), Integer.valueOf(record.getIntAt(i)));
                    break;
                case 41:
                    cell.setValue(CellTypes.MAX_UNITS.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 42:
                    cell.setValue(CellTypes.STANDARD_RATE.getKey(), record.getRateAt(textState, i).toNumber());
                    break;
                case 43:
                    cell.setValue(CellTypes.OVERTIME_RATE.getKey(), record.getRateAt(textState, i).toNumber());
                    break;
                case 44:
                    cell.setValue(CellTypes.COST_PER_USE.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 45:
                    cell.setValue(CellTypes.ACCRUAL_MODE.getKey(), Integer.valueOf(ValueParser3.parseMode(record.getStringAt(i))));
                    break;
                case 46:
                    cell.setValue(CellTypes.OVERALLOCATED.getKey(), (Object) record.getBooleanValueAt(i).copy());
                    break;
                case 47:
                    cell.setValue(CellTypes.PEAK_UNITS.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 49:
                    // REFERENCE_ID is what findShapeByRef matches when record 75 is read.
                    cell.setValue(CellTypes.REFERENCE_ID.getKey(), Integer.valueOf(record.getIntAt(i)));
            }
        }
    }

    /**
     * Reads record 75 into the object created for the current node. It looks for a shape by
     * REFERENCE_ID using field 13, falls back to ID using field 1, and leaves the cell unset if
     * neither matches. Units, work, cost, dates and delay are written in either case.
     */
    private void readPictureProperties(CellKey assignment, DelimitedValueReader record) {
        Cell4 cell = findShapeByRef(record.getIntAt(13));
        if (cell != null) {
            assignment.setCell(cell);
        } else {
            Cell4 fallback = findShapeById(record.getIntAt(1));
            if (fallback != null) {
                assignment.setCell(fallback);
            }
        }
        assignment.setValue(CellKeyFields.UNITS.getKey(), Double.valueOf(record.getNumberAt(2)));
        assignment.setValue(CellKeyFields.WORK.getKey(), record.getElementAt(context, 3).toObject());
        assignment.setValue(CellKeyFields.ACTUAL_WORK.getKey(), record.getElementAt(context, 4).toObject());
        assignment.setValue(CellKeyFields.OVERTIME_WORK.getKey(), record.getElementAt(context, 6).toObject());
        assignment.setValue(CellKeyFields.COST.getKey(), record.getAmountAt(textState, 7).toNumber());
        assignment.setValue(CellKeyFields.ACTUAL_COST.getKey(), record.getAmountAt(textState, 8).toNumber());
        assignment.setValue(CellKeyFields.START.getKey(), record.getVectorAt(textState, 10).toDateValue());
        assignment.setValue(CellKeyFields.FINISH.getKey(), record.getVectorAt(textState, 11).toDateValue());
        assignment.setValue(CellKeyFields.DELAY.getKey(), record.getElementAt(context, 12).toObject());
    }

    /**
     * Reads record 55 for a section page. The parent is the page labelled by field 1, otherwise
     * the page labelled with the decoded constant, otherwise a new default page that takes the
     * next id and joins pages. With more than two fields, regions 1 to 7 come from fields 2 to 8
     * through applyFlag, inheriting from the parent. Section and shape are always linked both
     * ways.
     */
    private void readShapeInfo(LayoutNode2 page, Cell4 cell, DelimitedValueReader record) {
        String s = record.getStringAt(1);
        LayoutNode2 parent = findPage(pages, s);
        if (parent == null) {
            parent = findPage(pages, StringDecoder.decode(new byte[]{}));
        }
        page.setParent(parent);
        // findPage returns null when neither label matched, so a parent is created here.
        if (page.getParent() == null) {
            page.setParent(LayoutNode2.initializeDefaults(new LayoutNode2(nextId)));
            pages.addItem(page.getParent());
            ++nextId;
        }
        if (record.getCount() > 2) {
            RegionList regions = page.getItems();
            applyFlag(page.getParent(), regions, new Region(1), record.getStringAt(2));
            applyFlag(page.getParent(), regions, new Region(2), record.getStringAt(3));
            applyFlag(page.getParent(), regions, new Region(3), record.getStringAt(4));
            applyFlag(page.getParent(), regions, new Region(4), record.getStringAt(5));
            applyFlag(page.getParent(), regions, new Region(5), record.getStringAt(6));
            applyFlag(page.getParent(), regions, new Region(6), record.getStringAt(7));
            applyFlag(page.getParent(), regions, new Region(7), record.getStringAt(8));
            // Both branches link the section and the shape; only the region setup depends on the
            // field count.
            page.setListener(cell);
            cell.setValue(CellTypes.PAGE.getKey(), page);
        } else {
            page.setListener(cell);
            cell.setValue(CellTypes.PAGE.getKey(), page);
        }
    }

    /**
     * Reads record 57 with the same layout as record 26, but only when it has more than two
     * fields.
     */
    private void readSheetHeaderFooter(LayoutNode2 page, DelimitedValueReader record) {
        if (record.getCount() > 2) {
            readPageLayout(page, record);
        }
    }

    /**
     * Reads record 56 like record 25, but only when it has more than two fields.
     */
    private void readSheetFooter(LayoutNode2 page, DelimitedValueReader record) {
        if (record.getCount() > 2) {
            readPageFields(page, record);
        }
    }

    /**
     * Reads record 51: field 1 becomes the description of the current shape.
     */
    private void readShapeName(Cell4 cell, DelimitedValueReader record) {
        cell.setValue(CellTypes.DESCRIPTION.getKey(), record.getStringAt(1));
    }

    /**
     * Parses the same span syntax as readTextFormat, but into rangeMapB. In connectNodes, spans
     * from this map link the node to the target, while those from rangeMapA link the target to the
     * node.
     */
    private void readNodeAttributes(LayoutNode node, String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            return;
        }
        VersionedList spans = new VersionedList<Span>();
        if (s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            String[] parts = StringUtils.splitOnChar(StringUtils.substring(s,
                    1, s.length() - 2), delimiter);
            for (String part : parts) {
                spans.addItem(new Span(parseNumber(part), parseCode(part)));
            }
        } else {
            spans.addItem(new Span(parseNumber(s), parseCode(s)));
        }
        if (!rangeMapB.containsKey(node.getValue(FieldTypeCodes.NODE_KEY.getKey()))) {
            rangeMapB.addItem(node.getValue(FieldTypeCodes.NODE_KEY.getKey()), spans);
        }
    }

    /**
     * Reads record 70 into a node. The column codes come from pageStyles, with the same -1 stop
     * and skip rules as for shapes. readNodeKey runs first so that NODE_KEY is set before codes 70
     * and 71 store spans under it, whichever column holds the key.
     */
    private void readNodeProperties(LayoutNode node, DelimitedValueReader record) {
        int count = record.getCount();
        int[] indexes = pageStyles.getCodesTerminated();
        readNodeKey(node, record, count, indexes);
        for (int i = 1; i < count && i <= indexes.length; i++) {
            int code = indexes[i - 1];
            if (code == -1) {
                break;
            }
            String s = record.getStringAt(i);
            if (StringUtils.isNullOrEmpty(s) || StringDecoder.decode(new byte[]{}).equals(s)) {
                continue;
            }
            switch (code) {
                case 1:
                    node.setValue(FieldTypeCodes.NAME.getKey(), s);
                    break;
                case 2:
                    node.setValue(FieldTypeCodes.SHORT_NAME.getKey(), s);
                    break;
                case 3:
                    node.setValue(FieldTypeCodes.LEVEL.getKey(), Integer.valueOf(record.getIntAt(i)));
                    break;
                case 4:
                    // Codes 4 to 13 pass the text to ValueParser3.applyValue under fixed numeric
                    // field ids; later groups convert the text with other helpers first.
                    ValueParser3.applyValue(node, 188743731, ValueParser3.asString(s));
                    break;
                case 5:
                    ValueParser3.applyValue(node, 188743734, ValueParser3.asString(s));
                    break;
                case 6:
                    ValueParser3.applyValue(node, 188743737, ValueParser3.asString(s));
                    break;
                case 7:
                    ValueParser3.applyValue(node, 188743740, ValueParser3.asString(s));
                    break;
                case 8:
                    ValueParser3.applyValue(node, 188743743, ValueParser3.asString(s));
                    break;
                case 9:
                    ValueParser3.applyValue(node, 188743746, ValueParser3.asString(s));
                    break;
                case 10:
                    ValueParser3.applyValue(node, 188743747, ValueParser3.asString(s));
                    break;
                case 11:
                    ValueParser3.applyValue(node, 188743748, ValueParser3.asString(s));
                    break;
                case 12:
                    ValueParser3.applyValue(node, 188743749, ValueParser3.asString(s));
                    break;
                case 13:
                    ValueParser3.applyValue(node, 188743750, ValueParser3.asString(s));
                    break;
                case 15:
                    node.setValue(FieldTypeCodes.CONTACT.getKey(), s);
                    break;
                case 20:
                    node.setValue(FieldTypeCodes.WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 22:
                    node.setValue(FieldTypeCodes.BASELINE_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 23:
                    node.setValue(FieldTypeCodes.REMAINING_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 24:
                    node.setValue(FieldTypeCodes.OVERTIME_WORK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 25:
                    node.setValue(FieldTypeCodes.PRIORITY.getKey(), Integer.valueOf(ValueParser3.parseLevel(record.getStringAt(i))));
                    break;
                case 30:
                    node.setValue(FieldTypeCodes.COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 32:
                    node.setValue(FieldTypeCodes.ACTUAL_COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 33:
                    node.setValue(FieldTypeCodes.REMAINING_COST.getKey(), record.getAmountAt(textState, i).toNumber());
                    break;
                case 34:
                    node.setValue(FieldTypeCodes.PERCENT_COMPLETE.getKey(), Double.valueOf(record.getDoubleAt(textState, i)));
                    break;
                case 35:
                    node.setValue(FieldTypeCodes.WORK_PERCENT_COMPLETE.getKey(), Double.valueOf(record.getDoubleAt(textState, i)));
                    break;
                case 36:
                    ValueParser3.applyValue(node, 188743786, ValueParser3.stripPrefixFor(s, textState));
                    break;
                case 37:
                    ValueParser3.applyValue(node, 188743787, ValueParser3.stripPrefixFor(s, textState));
                    break;
                case 38:
                    ValueParser3.applyValue(node, 188743788, ValueParser3.stripPrefixFor(s, textState));
                    break;
                case 40:
                    node.setValue(FieldTypeCodes.DURATION.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 42:
                    node.setValue(FieldTypeCodes.ACTUAL_DURATION.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 43:
                    node.setValue(FieldTypeCodes.REMAINING_DURATION.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 44:
                    node.setValue(FieldTypeCodes.SECONDARY_PRIORITY.getKey(), Integer.valueOf(ValueParser3.parseLevel(record.getStringAt(i))));
                    break;
                case 45:
                    node.setValue(FieldTypeCodes.BASELINE_DURATION.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 46:
                    ValueParser3.applyValue(node, 188743783, ValueParser3.unitCode(s));
                    break;
                case 47:
                    ValueParser3.applyValue(node, 188743784, ValueParser3.unitCode(s));
                    break;
                case 48:
                    ValueParser3.applyValue(node, 188743785, ValueParser3.unitCode(s));
                    break;
                case 50:
                    node.setValue(FieldTypeCodes.START.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 51:
                    node.setValue(FieldTypeCodes.FINISH.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 52:
                    node.setValue(FieldTypeCodes.ACTUAL_START.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 53:
                    node.setValue(FieldTypeCodes.ACTUAL_FINISH.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 54:
                    node.setValue(FieldTypeCodes.BASELINE_START.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 55:
                    node.setValue(FieldTypeCodes.BASELINE_FINISH.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 58:
                    node.setValue(FieldTypeCodes.RANGE_START.getKey(), record.getPointAt(textState, i).toDateValue());
                    break;
                case 59:
                    node.setValue(FieldTypeCodes.RANGE_END.getKey(), record.getPointAt(textState, i).toDateValue());
                    break;
                case 60:
                    ValueParser3.applyValue(node, 188743732, ValueParser3.reorderParts(s, textState));
                    break;
                case 61:
                    ValueParser3.applyValue(node, 188743733, ValueParser3.reorderParts(s, textState));
                    break;
                case 62:
                    ValueParser3.applyValue(node, 188743735, ValueParser3.reorderParts(s, textState));
                    break;
                case 63:
                    ValueParser3.applyValue(node, 188743736, ValueParser3.reorderParts(s, textState));
                    break;
                case 64:
                    ValueParser3.applyValue(node, 188743738, ValueParser3.reorderParts(s, textState));
                    break;
                case 65:
                    ValueParser3.applyValue(node, 188743739, ValueParser3.reorderParts(s, textState));
                    break;
                case 66:
                    node.setValue(FieldTypeCodes.FREE_SLACK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 67:
                    node.setValue(FieldTypeCodes.TOTAL_SLACK.getKey(), record.getElementAt(context, i).toObject());
                    break;
                case 68:
                    node.setValue(FieldTypeCodes.STOP_DATE.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 70:
                    // Stores the spans in rangeMapA keyed by this node's NODE_KEY.
                    readTextFormat(node, s);
                    break;
                case 71:
                    // Stores the spans in rangeMapB keyed by this node's NODE_KEY.
                    readNodeAttributes(node, s);
                    break;
                case 81:
                    node.setValue(FieldTypeCodes.CRITICAL_FLAG.getKey(), (Object) record.getBooleanValueAt(i).copy());
                    break;
                case 82:
                    node.setValue(FieldTypeCodes.MARKED_FLAG.getKey(), (Object) record.getBooleanValueAt(i).copy());
                    break;
                case 83:
                    // MILESTONE_FLAG stores a plain Boolean, while the other flag codes store the
                    // copied value object.
                    node.setValue(FieldTypeCodes.MILESTONE_FLAG.getKey(), Boolean.valueOf(record.getBooleanValueAt(i).getValue()));
                    break;
                case 84:
                    node.setValue(FieldTypeCodes.ROLLUP_FLAG.getKey(), (Object) record.getBooleanValueAt(i).copy());
                    break;
                case 85:
                    node.setValue(FieldTypeCodes.PROGRESS.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 86:
                    node.setValue(FieldTypeCodes.WEIGHT.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 88:
                    node.setValue(FieldTypeCodes.SCALE.getKey(), Double.valueOf(record.getNumberAt(i)));
                    break;
                case 90:
                    // NODE_INDEX is what span starts refer to in connectNodes.
                    node.setValue(FieldTypeCodes.NODE_INDEX.getKey(), Integer.valueOf(record.getIntAt(i)));
                    break;
                case 91:
                    node.setValue(FieldTypeCodes.KIND.getKey(), Integer.valueOf(ValueParser3.parseKind(record.getStringAt(i))));
                    break;
                case 93:
                    node.setValue(FieldTypeCodes.PRIMARY_FONT.getKey(), record.getFontAt(i).toFont());
                    break;
                case 94:
                    node.setValue(FieldTypeCodes.SECONDARY_FONT.getKey(), record.getFontAt(i).toFont());
                    break;
                case 95:
                    node.setValue(FieldTypeCodes.OUTLINE_NUMBER.getKey(), Integer.valueOf(record.getRomanValueAt(i)));
                    break;
                case 96:
                    node.setValue(FieldTypeCodes.LINKED_FILE.getKey(), s);
                    // A linked file also sets IS_LINKED, so the flag is never read from the
                    // record.
                    node.setValue(FieldTypeCodes.IS_LINKED.getKey(), Boolean.valueOf(true));
                    break;
                case 97:
                    // Code 97 writes to the shared context, not to the node, so the last node
                    // carrying it wins.
                    context.setValue(KeyTags.SHARED_NODE_TEXT.getKey(), s);
                    break;
                case 99:
                    node.setValue(FieldTypeCodes.LABEL.getKey(), s);
                    break;
                case 110:
                    ValueParser3.applyValue(node, 188743752, ValueParser3.asIs(s));
                    break;
                case 111:
                    ValueParser3.applyValue(node, 188743753, ValueParser3.asIs(s));
                    break;
                case 112:
                    ValueParser3.applyValue(node, 188743754, ValueParser3.asIs(s));
                    break;
                case 113:
                    ValueParser3.applyValue(node, 188743755, ValueParser3.asIs(s));
                    break;
                case 114:
                    ValueParser3.applyValue(node, 188743756, ValueParser3.asIs(s));
                    break;
                case 115:
                    ValueParser3.applyValue(node, 188743757, ValueParser3.asIs(s));
                    break;
                case 116:
                    ValueParser3.applyValue(node, 188743758, ValueParser3.asIs(s));
                    break;
                case 117:
                    ValueParser3.applyValue(node, 188743759, ValueParser3.asIs(s));
                    break;
                case 118:
                    ValueParser3.applyValue(node, 188743760, ValueParser3.asIs(s));
                    break;
                case 119:
                    ValueParser3.applyValue(node, 188743761, ValueParser3.asIs(s));
                    break;
                case 120:
                    node.setValue(FieldTypeCodes.ACTIVE.getKey(), Boolean.valueOf(record.getFlagAt(i)));
                    break;
                case 123:
                    node.setValue(FieldTypeCodes.HIDDEN_FLAG.getKey(), (Object) record.getBooleanValueAt(i).copy());
                    break;
                case 125:
                    node.setValue(FieldTypeCodes.CREATED.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 126:
                    ValueParser3.applyValue(node, 188743741, ValueParser3.reorderParts(s, textState));
                    break;
                case 127:
                    ValueParser3.applyValue(node, 188743742, ValueParser3.reorderParts(s, textState));
                    break;
                case 128:
                    ValueParser3.applyValue(node, 188743744, ValueParser3.reorderParts(s, textState));
                    break;
                case 129:
                    ValueParser3.applyValue(node, 188743745, ValueParser3.reorderParts(s, textState));
                    break;
                case 140:
                    ValueParser3.applyValue(node, 188743767, ValueParser3.asText(s));
                    break;
                case 141:
                    ValueParser3.applyValue(node, 188743768, ValueParser3.asText(s));
                    break;
                case 142:
                    ValueParser3.applyValue(node, 188743769, ValueParser3.asText(s));
                    break;
                case 143:
                    ValueParser3.applyValue(node, 188743770, ValueParser3.asText(s));
                    break;
                case 144:
                    ValueParser3.applyValue(node, 188743771, ValueParser3.asText(s));
                    break;
                case 150:
                    node.setValue(FieldTypeCodes.RESUME_DATE.getKey(), record.getVectorAt(textState, i).toDateValue());
                    break;
                case 151:
                    node.setValue(FieldTypeCodes.DEADLINE_DATE.getKey(), record.getVectorAt(textState, i).toDateValue());
            }
        }
    }

    /**
     * Reads record 71: field 1 is unescaped by RtfTextUtil and stored as the node's notes.
     */
    private void readNodeExtra(LayoutNode node, DelimitedValueReader record) {
        node.setValue(FieldTypeCodes.NOTES.getKey(), RtfTextUtil.unescape(record.getStringAt(1)));
    }

    /**
     * Scans the columns with the same code table and skip rules as readNodeProperties, acting only
     * on code 98, which sets NODE_KEY. If several columns map to 98, the last non-empty one wins.
     * A node with no such column keeps whatever NODE_KEY it started with.
     */
    private static void readNodeKey(LayoutNode node, DelimitedValueReader record, int count, int[] indexes) {
        for (int i = 1; i < count && i <= indexes.length; i++) {
            int code = indexes[i - 1];
            if (code == -1) {
                break;
            }
            String s = record.getStringAt(i);
            if (!StringUtils.isNullOrEmpty(s) && !StringDecoder.decode(new byte[]{}).equals(s)) {
                switch (code) {
                    case 98:
                        node.setValue(FieldTypeCodes.NODE_KEY.getKey(), Integer.valueOf(record.getIntAt(i)));
                }
            }
        }
    }

    /**
     * Sets one region of a section from a field and the parent page. An empty field copies the
     * enabled state of the parent's region with the same index, but not its ranges. A lookup
     * result of 0 disables the region. A result of 1 inherits the parent's state and, when
     * enabled, also copies the parent's ranges. Any other result enables the region with no
     * ranges. Example: parent region 3 enabled with ranges r1 and r2, and a field that looks up to
     * 1: region 3 is enabled with r1 and r2.
     */
    private void applyFlag(LayoutNode2 parent, RegionList regions, Region region, String s) {
        if (!StringUtils.isNullOrEmpty(s)) {
            switch (codeTable.lookup(s)) {
                case 0:
                    region.setEnabled(false);
                    regions.addRegion(region);
                    break;
                case 1:
                    // isFlagSet gives false when the parent has no region with this index, so the
                    // region is disabled.
                    region.setEnabled(isFlagSet(parent.getItems(), region.getIndex()));
                    if (region.isEnabled()) {
                        copyChildFlags(parent.getItems(), region);
                    }
                    regions.addRegion(region);
                    break;
                default:
                    region.setEnabled(true);
                    regions.addRegion(region);
                    break;
            }
        } else {
            region.setEnabled(isFlagSet(parent.getItems(), region.getIndex()));
            regions.addRegion(region);
        }
    }

    /**
     * Turns an even number of points into consecutive ranges on the region. Example: six points
     * give three ranges. An odd count adds nothing, unlike readPageLayout, which falls back to
     * fixed ranges.
     */
    private void readCoordinates(VersionedList<DateValue> points, Region region) {
        int size = points.size();
        if (size % 2 != 0) {
            return;
        }
        int first = 0;
        int second = 1;
        int pairs = size / 2;
        for (int j = 0; j < pairs; j++) {
            TimeRange range = new TimeRange(points.getAt(first).toDateValue(), points.getAt(second).toDateValue());
            region.getRanges().add(range);
            first += 2;
            second += 2;
        }
    }

    /**
     * Recomputes a node's dates from its duration using the root page. FIXED_BOUNDS is cleared
     * first, even when the duration matches StringHelper.EMPTY and the method returns early.
     * Otherwise FINISH comes from resolve(node, duration). START then comes from offset, using the
     * FINISH value read back through getChildrenValue and the same duration. loadRootPage must
     * have set ROOT_PAGE before this runs.
     */
    private void resolveNodeBounds(LayoutNode node) {
        node.setValue(FieldTypeCodes.FIXED_BOUNDS.getKey(), (Object) new FlagPair(false));
        if (StringHelper.areEqual(node.getValue(FieldTypeCodes.DURATION.getKey()).getObjectValue(),
                StringHelper.EMPTY)) {
            return;
        }
        DateValue finish = context.getValue(KeyTags.ROOT_PAGE.getKey()).resolve(node, node.getValue(FieldTypeCodes.DURATION.getKey()).getObjectValue().toFont()).toDateValue();
        node.setValue(FieldTypeCodes.FINISH.getKey(), finish.toDateValue());
        DateValue start = context.getValue(KeyTags.ROOT_PAGE.getKey())
                .offset(node.getChildrenValue(FieldTypeCodes.FINISH).toDateValue(), node.getValue(FieldTypeCodes.DURATION.getKey()).getObjectValue().toFont()).toDateValue();
        node.setValue(FieldTypeCodes.START.getKey(), start.toDateValue());
    }

    /**
     * Chooses the root page: the page labelled pageName when pageName is not empty and such a page
     * exists. Otherwise a default page is created with a pre-incremented id and labelled with
     * pageName, even when pageName is null or empty, and that page is added to pages.
     */
    private void loadRootPage() {
        LayoutNode2 page = null;
        if (!StringUtils.isNullOrEmpty(pageName)) {
            page = findPage(pages, pageName);
        }
        if (page == null) {
            page = LayoutNode2.initializeDefaults(new LayoutNode2(++nextId));
            page.setLabel(pageName);
            pages.addItem(page);
        }
        context.setValue(KeyTags.ROOT_PAGE.getKey(), page);
    }

    /**
     * Appends to region the ranges of every region in the list with the same index. Unlike
     * isFlagSet, it does not stop at the first match, so regions sharing an index contribute all
     * their ranges.
     */
    private void copyChildFlags(RegionList regions, Region region) {
        Iterator iterator = regions.iterator();
        try {
            while (iterator.hasNext()) {
                Region other = (Region) iterator.next();
                if (other.getIndex() != region.getIndex()) {
                    continue;
                }
                Iterator rangeIterator = other.getRanges().iterator();
                try {
                    while (rangeIterator.hasNext()) {
                        TimeRange range = (TimeRange) rangeIterator.next();
                        region.getRanges().add(range);
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(rangeIterator,
                            CloseableIterator.class)) {
                        ((CloseableIterator) rangeIterator).close();
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * One parsed link token. start is the NODE_INDEX of the node to link to, read from the leading
     * digits. end is the code from parseCode, passed as the third Link argument. The setters are
     * private and only the constructor calls them, so a Span does not change once built.
     */
    private static class Span {
        private int start;
        private int end;

        Span(int start, int end) {
            setStart(start);
            setEnd(end);
        }

        final int getStart() {
            return start;
        }

        private void setStart(int value) {
            start = value;
        }

        final int getEnd() {
            return end;
        }

        private void setEnd(int value) {
            end = value;
        }
    }
}
