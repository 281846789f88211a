/*
 * Runs one layout pass over a parsed document. readItem stores the document, then loads settings
 * into the shared context, builds the page list, creates and lays out the pages, writes overlays
 * and applies element sizes, calling the cancellation handler between phases. The phases share the
 * document field and the pages list, so loadPageList must run before createPages and
 * createOverlays, which read and extend that list. When loadPageList picks no root node,
 * createPages builds one, attaches every page under it and writes numbering and boundary dates
 * before layout.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class LayoutTask extends AbstractValueReader<Object> {
    private final ViewerSettings settings;
    /**
     * Polled between the phases of readItem; an implementation such as ThreadInterruptChecker
     * throws there to abort the pass.
     */
    private final ErrorHandler cancellation;
    private final PageLayoutFinalizer finalizer;

    private final com.belvovio.viewer.internal.collections7.VersionedList<LayoutNode2> pageSource;
    private final com.belvovio.viewer.internal.collections7.VersionedList<Cell4> overlays;
    private final com.belvovio.viewer.internal.collections7.VersionedList<Record> resources;

    /**
     * Assigned at the start of each readItem call and read by every later phase, so the private
     * phase methods depend on readItem having set it first.
     */
    private PropertyContext document;
    /**
     * Null until loadPageList assigns it, then extended by createPages with the newly built items.
     */
    private com.belvovio.viewer.internal.collections7.VersionedList<LayoutNode> pages;

    public LayoutTask(
            Context context,
            com.belvovio.viewer.internal.collections7.VersionedList<LayoutNode2> pageSource,
            com.belvovio.viewer.internal.collections7.VersionedList<Cell4> overlays,
            com.belvovio.viewer.internal.collections7.VersionedList<Record> resources,
            ViewerSettings settings,
            PathExpression expression,
            PageSelection cache,
            ErrorHandler cancellation) {
        super(context, expression);

        // Only the cancellation handler is null-checked here, because readItem calls it after
        // every phase; the other arguments are stored as given.
        if (cancellation == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        this.pageSource = pageSource;
        this.overlays = overlays;
        this.resources = resources;
        this.settings = settings;
        this.cancellation = cancellation;
        this.finalizer = new PageLayoutFinalizer(context, cache);
    }

    /**
     * Numbers the root node and then each page in list order from one counter, so the root takes
     * the first value and the pages take the values that follow it.
     */
    private void isLegacyMode() {
        com.belvovio.viewer.internal.layout6.Counter3 ordinal = new com.belvovio.viewer.internal.layout6.Counter3(0);
        getContext().getRootNode().setProperty(FieldTypeCodes.TYPE_1_INT.getCode(), ordinal.nextValue());

        Iterator<LayoutNode> iterator = pages.getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutNode page = iterator.next();
                page.setProperty(FieldTypeCodes.TYPE_1_INT.getCode(), ordinal.nextValue());
            }
        } finally {
            // The iterator is closed in finally only when it is a CloseableIterator, so it is
            // released even if the loop throws; the other loops in this class use the same
            // pattern.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }
    }

    /**
     * Called only from createPages, and only after attachToRoot has added every page to a new
     * root, so storeSummary and storeCounts scan the placements of those pages.
     */
    private void runFinalization() {
        isLegacyMode();
        storeSummary();
        storeCounts();
        attachLayoutState();
    }

    private void attachLayoutState() {
        LayoutTreeUtils.applyLayout(getContext().getRootNode(), getContext());
    }

    /**
     * Writes the date of the maximum edge among the root's child placements into the root's
     * TYPE_13 date property. storeSummary does the same with the minimum edge and TYPE_12.
     */
    private void storeCounts() {
        getContext().getRootNode().setProperty(
                FieldTypeCodes.TYPE_13_DATE.getCode(),
                LayoutTreeUtils.computeMaxEdge(getContext().getRootNode().getChildren6().getPlacements()).getDate());
    }

    private void storeSummary() {
        getContext().getRootNode().setProperty(
                FieldTypeCodes.TYPE_12_DATE.getCode(),
                LayoutTreeUtils.computeMinEdge(getContext().getRootNode().getChildren6().getPlacements()).getDate());
    }

    /**
     * The obj argument is ignored, and the document that was passed in is returned.
     */
    @Override
    public Object readItem(PropertyContext doc, Object obj) {
        document = doc;

        loadSettings();
        // If a check throws, the context keeps whatever the earlier phases already wrote into it.
        cancellation.cancel();

        loadPageList();
        cancellation.cancel();

        createPages();
        cancellation.cancel();

        createOverlays();
        cancellation.cancel();

        // No cancellation check follows the last phase.
        runPostProcess();

        return document;
    }

    private void createPages() {
        // The builder is given pages.size() + 2, computed before any new items are added; for
        // example, 5 pages from loadPageList give 7.
        ViewOptionsBuilder builder = new ViewOptionsBuilder(
                getContext(),
                owner,
                pages,
                pageSource,
                settings,
                pages.size() + 2);

        // The built items go into a separate list and are appended to pages only after buildItems
        // returns.
        com.belvovio.viewer.internal.collections7.VersionedList<LayoutNode> list = builder.buildItems(
                document,
                StringDecoder.decode(new byte[]{}),
                new ContextFactory());

        Iterator<LayoutNode> iterator = list.getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutNode x = iterator.next();
                pages.addItem(x);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }

        // Every page, including those from loadPageList, receives the shared context before the
        // tree and layout steps below.
        attachPages(pages);

        // A root chosen by loadPageList is reused, with its flags propagated and layout applied.
        // Otherwise a new root is created, every page is attached as its child, and
        // runFinalization writes the numbering and the date properties.
        if (getContext().getRootNode() == null) {
            getContext().setRootNode(LayoutTreeUtils.createNode(getContext()));
            attachToRoot();
            runFinalization();
        } else {
            LayoutTreeUtils.propagateFlags(getContext().getRootNode());
            LayoutTreeUtils.applyLayout(getContext().getRootNode(), getContext());
        }

        // Placement, tree layout, the measurer flush and the finish calls run in the same order on
        // both branches, once the root is settled.
        new LayoutPlacer(getContext()).place(pages, 1);

        TreeLayout layout = new TreeLayout(getContext());
        layout.layout(getContext().getLayoutItems());

        getContext().measurer.flush();
        getContext().finishPages();
        getContext().finishOverlays();

        finalizer.assignDefaultKinds();
        getContext().getRootNode().setProperty(FieldTypeCodes.TYPE_0_INT.getCode(), 0);
    }

    /**
     * Writes overlay cells from the document using the pages completed by createPages, then
     * registers the resulting items on the context as a DefaultFormat.
     */
    private void createOverlays() {
        VersionedList items = new ElementAttributeWriter(
                getContext(),
                owner,
                pages,
                overlays,
                pageSource,
                resources,
                settings).write(document, StringDecoder.decode(new byte[]{}), new CellFactory());

        getContext().register(new DefaultFormat(items, getContext()));
    }

    /**
     * Stores the resolved date under tagKeyDate14 only when a style level produced a non-default
     * value; a default result leaves the context unchanged.
     */
    private void checkSetting() {
        DateValue result = resolveSetting(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})).getDate();

        if (DateValue.areEqual(result, DateValue.DEFAULT_VALUE))
            return;

        getContext().putValue(KeyTags.tagKeyDate14.getCode(), result.getDate());
    }

    // Falls back to the second and then the third style name while the value is still the default.
    private DateValue resolveSetting(String level0Name, String level1Name, String level2Name) {
        DateValue result = readStyle(document, level0Name).getDate();

        if (DateValue.areEqual(result, DateValue.DEFAULT_VALUE)) {
            readStyle(document, level1Name).setDateValue(result);
        }

        if (DateValue.areEqual(result, DateValue.DEFAULT_VALUE)) {
            readStyle(document, level2Name).setDateValue(result);
        }

        return result;
    }

    private void loadSettings() {
        // storeDefaults has to run first, because the level lookup below reads tagKeyDate13 as the
        // base date for findNextHit.
        storeDefaults();

        // The level lookup runs only when the level text is non-empty; that same text is then
        // parsed as the level number.
        if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(
                document,
                StringDecoder.decode(new byte[]{})))) {

            LayoutNode2 nodeValue = LayoutTreeUtils.findByLevel(
                    pageSource,
                    ValueHelpers.parseInt(ValueHelpers.getTextValue(
                            document,
                            StringDecoder.decode(new byte[]{}))));

            // The matched node, or null when no node matches, is stored under tagKeyCategory21;
            // PageMetricsTask reads this entry to choose which page metrics to apply.
            getContext().setProperty(KeyTags.tagKeyCategory21.getCode(), nodeValue);

            // Only a found node yields a date: its next hit from the base date is passed through
            // DEFAULT_VALUE.ofNode and stored under tagKeyDate23.
            if (nodeValue != null) {
                DateValue base = getContext().getAttribute(KeyTags.tagKeyDate13).getDate();
                DateValue hit = nodeValue.findNextHit(base).getSpan().getValue();
                DateValue rounded = DateValue.DEFAULT_VALUE.ofNode(hit);

                getContext().putValue(KeyTags.tagKeyDate23.getCode(), rounded.getDate());
            }
        }

        LayoutTreeUtils.applyFormat(
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})),
                getContext());

        LayoutTreeUtils.applyFlag(
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})),
                getContext());

        getContext().setProperty(
                KeyTags.tagKeyDouble30.getCode(),
                ValueParser2.parseDouble(
                        getContext(),
                        StringDecoder.decode(new byte[]{}),
                        ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})),
                        getResolver()));

        LayoutTreeUtils.applyCulture(ValueHelpers.getTextValue(
                document,
                StringDecoder.decode(new byte[]{})),
                getContext());

        getContext().putValue(KeyTags.tagKeyDate9.getCode(),
                ValueParser2.parseWithHandlerAndContext(
                        getContext(),
                        StringDecoder.decode(new byte[]{}),
                        ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})),
                        getResolver(),
                        getContext()).getDate());

        getContext().setProperty(KeyTags.tagKeyString8.getCode(),
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})));

        getContext().setProperty(
                KeyTags.tagKeyInteger16.getCode(),
                ValueHelpers.parseInt(ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{}))) * 600);

        getContext().setProperty(KeyTags.tagKeyString2.getCode(),
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})));

        getContext().putValue(KeyTags.tagKeyDate11.getCode(),
                ValueParser2.parseWithHandlerAndContext(
                        getContext(),
                        StringDecoder.decode(new byte[]{}),
                        ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})),
                        getResolver(),
                        getContext()).getDate());

        getContext().setProperty(KeyTags.tagKeyString70.getCode(),
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})));

        getContext().setProperty(KeyTags.tagKeyString64.getCode(),
                ValueHelpers.getTextValue(document, StringDecoder.decode(new byte[]{})));

        // Runs after the text settings and fills tagKeyDate14 only when a style level yields a
        // non-default date.
        checkSetting();

        // Unlike the resolved dates above, this style date is stored unconditionally, whether or
        // not it is the default.
        getContext().putValue(
                KeyTags.tagKeyDate53.getCode(),
                readStyle(document, StringDecoder.decode(new byte[]{})).getDate());
    }

    /**
     * The last phase of readItem: element sizes are applied over the document using the final
     * pages list and a null second argument.
     */
    private void runPostProcess() {
        ElementSizeHandler sizeHandler = new ElementSizeHandler(getContext(), pages, owner);
        sizeHandler.apply(document, null, StringDecoder.decode(new byte[]{}));
    }

    private void storeDefaults() {
        DateValue result = resolveSetting(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})).getDate();

        if (DateValue.areEqual(result, DateValue.DEFAULT_VALUE))
            return;

        getContext().putValue(KeyTags.tagKeyDate13.getCode(), result.getDate());
    }

    /**
     * Builds the initial pages and chooses the root. buildGroups may return a target through the
     * one-element holder array, and without one the first page is used. An empty page list leaves
     * the root null, and createPages treats that as the signal to create a new root.
     */
    private void loadPageList() {
        ViewOptionsBuilder2 builder = new ViewOptionsBuilder2(getContext(), settings, owner);
        pages = builder.buildPages(
                document,
                StringDecoder.decode(new byte[]{}),
                new ContextFactory());

        TaggedField selector = ValueHelpers.createNode(document, StringDecoder.decode(new byte[]{}));
        LayoutNode[] holder = {null};
        Dictionary2 group = LayoutTreeUtils.buildGroups(getContext(), pages, selector, holder);
        LayoutNode target = holder[0];

        if (target == null && pages.size() > 0)
            target = pages.getAt(0);

        getContext().setRootNode(target);

        // The chosen root gets an empty LayoutMetrics only when it has no placement yet; an
        // existing placement is kept.
        if (target != null && target.getPlacement() == null)
            target.setPlacement(new LayoutMetrics());

        LayoutTreeUtils.sortGroups(group);
    }

    /**
     * Adds every page as a child of the root; it is called only for a freshly created root, before
     * runFinalization scans the children's placements.
     */
    private void attachToRoot() {
        Iterator<LayoutNode> iterator = pages.getEnumerator();

        try {
            while (iterator.hasNext()) {
                LayoutNode child = iterator.next();
                getContext().getRootNode().getChildren6().addNode(child);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }
    }

    /**
     * Works on the collection passed in rather than the field of the same name, setting the shared
     * context on each item.
     */
    private void attachPages(com.belvovio.viewer.internal.collections7.ItemCollection<LayoutNode> pages) {
        Iterator<LayoutNode> iterator = pages.getIterator();

        try {
            while (iterator.hasNext()) {
                LayoutNode page = iterator.next();
                page.setContext(getContext());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }
    }
}
