/*
 * Walks a Document2 and groups FontStyle3 nodes whose color equals the target and whose locale is
 * non-empty into one LinkCollector per locale. When a Bookmark is given, only nodes after its
 * start node count, and its end node returns code 2 to the walk. Each entry is numbered from the
 * last SequenceField2 named defaultName, and revision entries use StyleNameCache, a pre-walk run
 * in the constructor. Include-text fields open their document and merge in a collection one level
 * deep.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.StringIntMap;
import com.belvovio.viewer.internal.layout7.internal.OrderedMap;

import java.util.ArrayList;
import java.util.Map;

final class LinkCollectorVisitor extends StyleVisitor {
    /**
     * OrderedMap keeps locales in the order they were first seen, which is also the order in which
     * collect returns them.
     */
    private OrderedMap<String, LinkCollector> results = new OrderedMap<String, LinkCollector>();

    private Document2 context;
    private String targetStyle;
    private Bookmark styleSource;
    private String defaultName;
    private FontRenderer numbering;

    private StyleNameCache defaultCache;
    private boolean includeStyles;
    /**
     * True from the start when there is no style source; otherwise false until the source's start
     * node is visited, and never reset after that.
     */
    private boolean matched;
    /**
     * Last SequenceField2 seen whose name equals defaultName; it stays null until one is met, and
     * entries are numbered 0 until then.
     */
    private SequenceField2 defaultProperties;

    private LinkCollectorVisitor(Document2 outer, String target, Bookmark sourceStyle, String defaultName, boolean includeStyles, FontRenderer numbering) {
        context = outer;
        targetStyle = target;
        styleSource = sourceStyle;
        this.defaultName = defaultName;
        this.numbering = numbering;
        matched = styleSource == null;
        this.includeStyles = includeStyles;
        // Built here so that its full pre-walk ends before walk starts; null when defaultName is
        // null.
        defaultCache = StyleNameCache.create(context, defaultName, numbering);
    }

    static ArrayList<LinkCollector> collect(Document2 outer, String target, Bookmark sourceStyle, String defaultFormat, FontRenderer numbering) {
        return collectByKey(outer, target, sourceStyle, defaultFormat, true, numbering).valuesToList();
    }

    private static OrderedMap<String, LinkCollector> collectByKey(Document2 outer, String target, Bookmark sourceStyle, String defaultFormat, boolean includeStyles, FontRenderer numbering) {
        LinkCollectorVisitor visitor = new LinkCollectorVisitor(outer, target, sourceStyle, defaultFormat, includeStyles, numbering);
        visitor.walk(outer);
        return visitor.results;
    }

    @Override
    public final int visitRangeStart(NamedNode container) {
        matched = matched || matchesStyle(container);
        return 0;
    }

    private boolean matchesStyle(Node2 value) {
        return styleSource != null && value == styleSource.getStart();
    }

    @Override
    public final int visitRangeEnd(SmartArtNode container) throws Exception {
        // Returns 2 only at the style source's end node; the StyleVisitor walk acts on that code.
        if (isStyleSourceEnd(container)) {
            return 2;
        }
        return 0;
    }

    private boolean isStyleSourceEnd(Node2 value) throws Exception {
        return styleSource != null && value == styleSource.getEnd();
    }

    @Override
    protected final void process() throws Exception {
        // Values 12, 74 and 11 select casts to SequenceField2, FontStyle3 and IncludeTextField;
        // any other value is ignored.
        switch (getLength()) {
            case 12:
                visitSequenceField((SequenceField2) getResult());
                break;
            case 74:
                visitFontStyle((FontStyle3) getResult());
                break;
            case 11:
                visitIncludeText((IncludeTextField) getResult());
                break;
        }
    }

    private void visitFontStyle(FontStyle3 value) throws Exception {
        if (!matched) {
            return;
        }

        String locale;
        if (StringUtil.isNullOrEmpty(locale = value.getLocale())) {
            return;
        }

        if (!StringUtil.areEqual(value.getColor(), targetStyle)) {
            return;
        }

        addEntry(getOrCreateCollector(locale, value), value);
    }

    private LinkCollector getOrCreateCollector(String key, FontStyle3 value) {
        LinkCollector localeInfo;
        // Only the first FontStyle3 of a locale supplies the link run that its collector is built
        // with.
        if ((localeInfo = ArchiveUtil.getOrNull(results, key)) == null) {
            localeInfo = new LinkCollector(value.getLinkRun());
            results.add(key, localeInfo);
        }
        return localeInfo;
    }

    private void addEntry(LinkCollector localeInfo, FontStyle3 value) throws Exception {
        boolean bold = value.isBold();
        boolean italic = value.isItalic();
        // Revision entries look up the node named by getRegion. Equal start and end indices give a
        // point and others give a range, numbered from the cache. A missing or empty name gives a
        // bookmark at the item's own index with the current default number.
        if (value.isRevision()) {
            String rev = value.getRegion();
            NodeListItem previous = !StringUtil.isNullOrEmpty(rev) ? context.getPageLayout().findByName(rev) : null;
            if (previous != null) {
                int start = FontStyle2.getIndex(previous);
                int end = FontStyle2.getIndex(previous.getRangeEnd());
                int id = getCachedValue(rev);

                if (start == end) {
                    localeInfo.addPoint(bold, italic, start, id);
                } else {
                    localeInfo.addRange(bold, italic, start, end, id);
                }
            } else {
                localeInfo.addBookmark(bold, italic, getItemIndex(value), getDefaultValue());
            }
        } else {
            localeInfo.addPoint(bold, italic, getItemIndex(value), getDefaultValue());
        }
    }

    private int getDefaultValue() throws Exception {
        return computeDefaultValue(defaultName, defaultProperties, numbering);
    }

    private static int computeDefaultValue(String defaultName, SequenceField2 defaultProperties, NumberingSource numbering) throws Exception {
        // Integer.MIN_VALUE means no default name was given; 0 covers both the case where no
        // matching field has been seen yet and a null resolver result.
        if (defaultName == null) {
            return Integer.MIN_VALUE;
        }

        if (defaultProperties == null) {
            return 0;
        }

        LayoutResult result = numbering.resolve(defaultProperties);
        if (result == null) {
            return 0;
        }

        return (int) result.getValue();
    }

    private int getCachedValue(String rev) {
        // defaultCache is null exactly when defaultName is null, so this returns the same
        // MIN_VALUE as computeDefaultValue does.
        if (defaultCache == null) {
            return Integer.MIN_VALUE;
        }

        return defaultCache.lookup(rev);
    }

    private int getItemIndex(FontStyle3 value) throws Exception {
        return FontStyle2.getIndex(context.getPageLayout().getItem(value.getItemId()));
    }

    private void visitSequenceField(SequenceField2 value) {
        if (defaultName == null) {
            return;
        }

        if (!StringUtil.areEqual(value.getSequenceName(), defaultName)) {
            return;
        }

        // Later matches overwrite earlier ones, so an entry uses the last matching field that came
        // before it in walk order.
        defaultProperties = value;
    }

    private void visitIncludeText(IncludeTextField value) throws Exception {
        // Nested visitors get false here, so include-text fields are followed only one level deep.
        if (!includeStyles) {
            return;
        }

        Document2 document;
        if ((document = LayoutUtil.openDocument(value)) == null) {
            return;
        }

        // A renderer is built for the nested document only if this visitor has one; the nested
        // walk has no style source, so every nested node qualifies.
        FontRenderer renderer = numbering != null ? new FontRenderer(document) : null;
        OrderedMap<String, LinkCollector> anotherResults = collectByKey(document, targetStyle, null, defaultName, false, renderer);

        if (anotherResults.getCount() == 0) {
            return;
        }

        // New locales are appended in nested order; a locale already present absorbs the nested
        // entries through addAll.
        for (Map.Entry<String, LinkCollector> item : anotherResults) {
            LinkCollector localeInfo;
            if ((localeInfo = ArchiveUtil.getOrNull(results, item.getKey())) == null) {
                results.add(item.getKey(), item.getValue());
            } else {
                localeInfo.addAll(item.getValue());
            }
        }
    }

    /**
     * Records, under the name of each named range start, the default number in effect at that
     * point, tracking sequence fields the same way the outer visitor does.
     */
    final static class StyleNameCache extends StyleVisitor {
        private StringIntMap valuesByName = new StringIntMap(false);
        private String defaultName;
        private FontRenderer numbering;
        private SequenceField2 defaultProperties;

        private StyleNameCache(String defaultName, FontRenderer numbering) {
            this.defaultName = defaultName;
            this.numbering = numbering;
        }

        static StyleNameCache create(Document2 outer, String defaultName, FontRenderer numbering) {
            if (defaultName == null) {
                return null;
            }

            StyleNameCache cache = new StyleNameCache(defaultName, numbering);
            cache.walk(outer);
            return cache;
        }

        @Override
        public final int visitRangeStart(NamedNode value) throws Exception {
            int local = LinkCollectorVisitor.computeDefaultValue(defaultName, defaultProperties, numbering);
            valuesByName.set(value.getName(), local);
            return super.visitRangeStart(value);
        }

        @Override
        protected final void process() {
            if (getLength() != 12) {
                return;
            }

            SequenceField2 value = (SequenceField2) getResult();

            if (!StringUtil.areEqual(value.getSequenceName(), defaultName)) {
                return;
            }

            defaultProperties = value;
        }

        // Names that were never recorded yield 0.
        final int lookup(String key) {
            int result = valuesByName.get(key);
            if (StringIntMap.isNullValue(result)) {
                return 0;
            }
            return result;
        }
    }
}
