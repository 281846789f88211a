/*
 * Builds catalogs of column entries, each pairing a display name and width with a formatter and a
 * numeric code, in two families: FormattedValue entries labelled from LayoutNode objects and
 * FormattedValue2 blocks formatted from Cell4 cells. The load methods look up a cached page by key
 * in the context's page cache, read the attributes of its line style in order, and turn each
 * attribute into either a separator or a formatted entry. When the context, page or line style is
 * missing, they fall back to a fixed built-in list. createFor picks the block path or the item
 * path from a page's index, and resolveName supplies the name of every loaded entry. Each factory
 * fills a fresh VersionedList and hands it to the constructor, which copies the entries into the
 * catalog's own list.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.layout.tables.base.arrays.TextHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Catalog of {@link ValueConverter3} entries.
 */
public class ItemCatalog {

    /**
     * Backing list that callers read through getItems. It receives entries in the order the source
     * yields them, separators included.
     */
    private VersionedList<ValueConverter3> items;

    /**
     * A null source yields an empty catalog rather than an error. Otherwise each yielded entry is
     * appended with no filtering, so the catalog never holds the caller's list object itself.
     */
    public ItemCatalog(Iterable<ValueConverter3> initialItems) {
        // The list must exist before the loop below appends to it.
        setItems(new VersionedList<ValueConverter3>());
        if (initialItems != null) {
            for (ValueConverter3 item : initialItems) {
                this.items.add(item);
            }
        }
    }

    /**
     * Pages with index 7 or 15 take the block path, which builds FormattedValue2 entries. Every
     * other index takes the item path with FormattedValue entries. For example, index 15 goes to
     * createBlocksFor and, if no line style can be found there, ends with the compact defaults.
     */
    static ItemCatalog createFor(Context context, CachedPage layoutPage) {
        switch (layoutPage.getIndex()) {
            case 7:
            case 15:
                return createBlocksFor(context, layoutPage);
            default:
                return createItems(context, layoutPage);
        }
    }

    /**
     * Only the constructor assigns the field.
     */
    private void setItems(VersionedList<ValueConverter3> value) {
        items = value;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this catalog.
     */
    VersionedList<ValueConverter3> getItems() {
        return items;
    }

    /** Default formatted-value items. */
    public static ItemCatalog createDefault() {
        // Nine entries in fixed order: a column of width 20, a separator in second place, then
        // columns of widths 50, 150, 50, 80, 80, 80 and 120. Each passes its own code as the last
        // argument.
        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        // Each anonymous NodeLabeler only forwards the node to one CellFormatters method, so the
        // label text comes entirely from that method.
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 20,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatIntegerIndexed(node);
                    }
                }, 188743703));
        // Uses the same separator builder as the loaders, so default lists and loaded lists mark
        // separators with the same code.
        list.addItem(createSeparatorItem());
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 50,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatFlagValue(node);
                    }
                }, 188744960));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 150,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatRepeatedValue(node);
                    }
                }, 188743694));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 50, new NodeLabeler() {
            @Override
            public String label(LayoutNode node) {
                return CellFormatters.formatObjectTextThird(
                        node);
            }
        }, 188743709));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatPlainValue(node);
                    }
                }, 188743715));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatFallbackValue(node);
                    }
                }, 188743716));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatIndexedValue(node);
                    }
                }, 188743727));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 120,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatUniqueNamesWithIndex(node);
                    }
                }, 188743729));
        // The list is copied into a new catalog, so nothing else keeps a reference to the list
        // filled here.
        return new ItemCatalog(list);
    }

    /** Items for the context's current page, or the defaults when no context is given. */
    static ItemCatalog createForDocument(Context context) {
        // A non-null context always takes the item path for its current page, even when that
        // page's index is 7 or 15. This happens because createItems is called directly instead of
        // createFor.
        return context == null ? createDefault() : createItems(context, context.getCurrentPage());
    }

    /**
     * Block-family defaults: fourteen FormattedValue2 entries, with a separator second and
     * thirteen formatter-backed columns, each carrying its own code. loadBlocks falls back to this
     * list, as does createBlocksFor for page index 7.
     */
    public static ItemCatalog createDefaultBlocks() {
        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                16);
        // Each CellFormatter2 here returns an id from StringDecoder in getDelegateId and forwards
        // the cell to one Indexed method for its text.
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 25,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getNumberedLabel(
                                cell);
                    }
                }, 205520896));
        // The separator block sits between the first and second columns, the same position as in
        // the item defaults.
        list.addItem(createSeparatorBlock());
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 150,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getCaption(
                                cell);
                    }
                }, 205520897));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getSourceTypeName(
                                cell);
                    }
                }, 205521196));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 60,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getDescription2(
                                cell);
                    }
                }, 205521195));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getName(
                                cell);
                    }
                }, 205520898));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getSummary(
                                cell);
                    }
                }, 205520899));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 55,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatPercent(
                                cell);
                    }
                }, 205520900));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatLinkPair(cell);
                    }
                }, 205520902));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatPair(
                                cell);
                    }
                }, 205520903));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getTemplateName(
                                cell);
                    }
                }, 205520914));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getEnumName(
                                cell);
                    }
                }, 205520915));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 80,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getFilePath(
                                cell);
                    }
                }, 205520901));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 60,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getSubjectText(
                                cell);
                    }
                }, 205520906));
        return new ItemCatalog(list);
    }

    /**
     * Builds blocks from the line style of the page cached under ResourceKeys.KeyThree. It falls
     * back to createDefaultBlocks when there is no context, no such page, or a page without a line
     * style.
     */
    static ItemCatalog loadBlocks(Context context) {
        if (context == null) {
            return createDefaultBlocks();
        }

        CachedPage page1 = context.getPageCache().getPage(ResourceKeys.KeyThree);
        // getPage may return null and the line style may be null. Either one sends control to the
        // defaults before any iterator is opened.
        Element2 ld = page1 == null ? null : page1.getLineStyle();
        if (ld == null) {
            return createDefaultBlocks();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        // Attributes are visited in the order the collection yields them, and that order becomes
        // the column order of the catalog.
        Iterator iterator = ld.getAttributes().iterator();
        try {
            // An attribute that is neither a separator nor backed by a handler is skipped, so the
            // catalog can be shorter than the attribute list. An empty attribute list yields an
            // empty catalog, not the defaults.
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                // The handler is looked up before the separator test. For a separator code its
                // result is ignored.
                CellFormatter2 formatter = Indexed.getHandler(attr.getPosition());
                // 205520982 marks a separator entry
                if (attr.getPosition() == 205520982) {
                    list.addItem(createSeparatorBlock());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    // Width here is five times the thickness with no offset, so a thickness of 4
                    // gives 20. createBlocksFor adds 3 and would give 23 for the same attribute.
                    FormattedValue2 item = new FormattedValue2(name, attr.getThickness() * 5, formatter);
                    // The code and start index are copied from the attribute, so the block keeps
                    // the attribute's identity and position.
                    item.setCode(attr.getPosition());
                    item.setStartPosition(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            // Runs both on normal exit and when a cast or formatter lookup throws, so an iterator
            // that TypeHelper reports as a CloseableIterator is disposed in both cases. Other
            // iterators are left alone.
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /**
     * Compact block defaults: six entries, with a separator second and five formatter columns of
     * widths 20, 150, 80, 80 and 50. loadCompactBlocks falls back to it, as does createBlocksFor
     * for page index 15.
     */
    public static ItemCatalog createDefaultCompact() {
        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 20,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatResolution(
                                cell);
                    }
                }, 205520923));
        list.addItem(createSeparatorBlock());
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 150,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getCaption(
                                cell);
                    }
                }, 205520897));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 80,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatCulture(
                                cell);
                    }
                }, 205521161));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 80,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.getLastPrintedDate(
                                cell);
                    }
                }, 205521158));
        list.addItem(new FormattedValue2(StringDecoder.decode(new byte[]{}), 50,
                new CellFormatter2() {
                    @Override
                    public String getDelegateId() {
                        return StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public String format(Cell4 cell) {
                        return Indexed.formatFlags(
                                cell);
                    }
                }, 205520909));
        return new ItemCatalog(list);
    }

    /**
     * Same steps as loadBlocks, but it reads the page under ResourceKeys.CompactBlocksKey and
     * falls back to createDefaultCompact. Widths are again five times the thickness, so a
     * thickness of 10 gives 50.
     */
    static ItemCatalog loadCompactBlocks(Context context) {
        if (context == null) {
            return createDefaultCompact();
        }

        CachedPage page1 = context.getPageCache().getPage(ResourceKeys.CompactBlocksKey);
        Element2 ld = page1 == null ? null : page1.getLineStyle();
        if (ld == null) {
            return createDefaultCompact();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        // The iterator is opened only after a line style is found, so the fallback returns above
        // never need the disposal in the finally block.
        Iterator iterator = ld.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                CellFormatter2 formatter = Indexed.getHandler(attr.getPosition());
                // This is the same code that createSeparatorBlock assigns, so a separator
                // attribute becomes a block built the same way as the separator in the compact
                // defaults.
                if (attr.getPosition() == 205520982) {
                    list.addItem(createSeparatorBlock());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    // As in loadBlocks, no offset is added to the width.
                    FormattedValue2 item = new FormattedValue2(name, attr.getThickness() * 5, formatter);
                    item.setCode(attr.getPosition());
                    item.setStartPosition(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /**
     * Items from the page stored under the items key; defaults when it is absent.
     */
    static ItemCatalog loadItems(Context context) {
        // Without a context there is no page cache to read, so the item defaults are returned.
        if (context == null) {
            return createDefault();
        }

        // Reads the page stored under ResourceKeys.ItemsKey. A missing page and a page without a
        // line style both lead to createDefault.
        CachedPage page1 = context.getPageCache().getPage(ResourceKeys.ItemsKey);
        Element2 ld = page1 == null ? null : page1.getLineStyle();
        if (ld == null) {
            return createDefault();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                10);
        Iterator iterator = ld.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                // CellFormatters.formatterFor maps the attribute's code to a NodeLabeler. A null
                // result drops the attribute unless its code is the separator code.
                NodeLabeler formatter = CellFormatters.formatterFor(attr.getPosition());
                // 188743885 marks a separator entry
                if (attr.getPosition() == 188743885) {
                    list.addItem(createSeparatorItem());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    // Item widths add 3 to five times the thickness, so a thickness of 10 gives
                    // 53.
                    FormattedValue item = new FormattedValue(name, attr.getThickness() * 5 + 3, formatter);
                    // Kind and start index carry the attribute's code and position into the entry,
                    // the item counterparts of setCode and setStartPosition on blocks.
                    item.setKind(attr.getPosition());
                    item.setStartIndex(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /** Items loaded from the cached page when a context is available; fallback items otherwise. */
    static ItemCatalog loadFooterItems(Context context) {
        // Unlike loadItems, the fallback here is createFallbackItems, whose entries carry codes
        // but no labelers.
        if (context == null) {
            return createFallbackItems();
        }

        // Reads the page under ResourceKeys.FooterItemsKey. From here on the attribute handling
        // matches loadItems, including the width of five times the thickness plus 3.
        CachedPage page1 = context
                .getPageCache().getPage(ResourceKeys.FooterItemsKey);
        Element2 ld = page1 == null ? null : page1.getLineStyle();
        if (ld == null) {
            return createFallbackItems();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        Iterator iterator = ld.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                NodeLabeler formatter = CellFormatters.formatterFor(attr.getPosition());
                // Separator attributes are tested before the labeler, so they are kept even though
                // no labeler is used for them.
                if (attr.getPosition() == 188743885) {
                    list.addItem(createSeparatorItem());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    FormattedValue item = new FormattedValue(name, attr.getThickness() * 5 + 3, formatter);
                    item.setKind(attr.getPosition());
                    item.setStartIndex(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /**
     * Seven entries built with the three-argument FormattedValue constructor, which takes a name,
     * a width and a code but no labeler. The separator is second, as in createDefault.
     */
    private static ItemCatalog createFallbackItems() {
        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 20, 188743703));
        list.addItem(createSeparatorItem());
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 150, 188743694));
        // 188743680 is the only code here that createDefault does not also use.
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 50, 188743680));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 50, 188743709));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80, 188743715));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80, 188743716));
        return new ItemCatalog(list);
    }

    /**
     * Builds a six-entry item list whose only variable part is the labeler for the 150-wide column
     * with code 188743694.
     */
    static ItemCatalog createFromSettings(BaseLayoutOptions settings) {
        // The boolean is read from the settings' format source under the key of
        // KeyTags.tagKeyBoolean0. settings is dereferenced without a null check, so it must be
        // non-null.
        boolean sw = settings.getFormatSource().getBoolean(KeyTags.tagKeyBoolean0.getKey());
        // True selects the shared CellFormatters.repeatingFormatter instance. False creates a new
        // labeler on each call, and that labeler forwards to formatRepeatedValue.
        NodeLabeler repeatFormatter = sw
                ? CellFormatters.repeatingFormatter
                : new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatRepeatedValue(node);
                    }
                };
        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 20,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatIntegerIndexed(node);
                    }
                }, 188743703));
        list.addItem(createSeparatorItem());
        // The labeler chosen above is used only for this entry. Every other entry has a fixed
        // anonymous labeler.
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 150,
                repeatFormatter, 188743694));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 50,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatObjectTextThird(
                                node);
                    }
                }, 188743709));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatPlainValue(node);
                    }
                }, 188743715));
        list.addItem(new FormattedValue(StringDecoder.decode(new byte[]{}), 80,
                new NodeLabeler() {
                    @Override
                    public String label(LayoutNode node) {
                        return CellFormatters.formatFallbackValue(node);
                    }
                }, 188743716));
        return new ItemCatalog(list);
    }

    /**
     * Reached only from createFor with page index 7 or 15. The line style is taken from the page
     * itself, or otherwise from the context's element store using the page's source with 0 as the
     * second argument.
     */
    private static ItemCatalog createBlocksFor(Context context, CachedPage layoutPage) {
        Element2 ld = layoutPage.getLineStyle();
        if (ld == null) {
            ld = context.getElementStore().findElement(layoutPage.getSource(), 0);
        }
        // Index 7 falls back to the full block defaults. Any other index, which from createFor
        // means 15, falls back to the compact ones.
        if (ld == null) {
            return layoutPage.getIndex() == 7
                    ? createDefaultBlocks()
                    : createDefaultCompact();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        Iterator iterator = ld.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                CellFormatter2 formatter = Indexed.getHandler(attr.getPosition());
                if (attr.getPosition() == 205520982) {
                    list.addItem(createSeparatorBlock());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    // Here the width is five times the thickness plus 3, so a thickness of 6 gives
                    // 33, the same rule as the item path.
                    FormattedValue2 item = new FormattedValue2(name, attr.getThickness() * 5 + 3, formatter);
                    item.setCode(attr.getPosition());
                    item.setStartPosition(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /**
     * Separator blocks have no name and no formatter, and a fixed width of 40. The loaders compare
     * attributes against the code set here.
     */
    private static FormattedValue2 createSeparatorBlock() {
        FormattedValue2 block = new FormattedValue2(null, 40, null);
        block.setCode(205520982);
        return block;
    }

    /** Prefers the registered item name, then the attribute text, then the code's name. */
    private static String resolveName(Context context, Attribute2 attribute) {
        // The ItemInfo table is keyed by the attribute's code, not by its start index.
        ItemInfo resource = context
                .getItemInfoTable()
                .findInfo(attribute.getPosition());
        // A registered name wins only when it is non-empty. An info entry with an empty name falls
        // through to the attribute's text.
        if (resource != null
                && !TextHelper.isNullOrEmpty(resource.getName())) {
            return resource.getName();
        }
        // Example: with no info entry and empty attribute text, the result is CodeRangeTable's
        // name for the code. With attribute text present, the result is that text.
        return !TextHelper.isNullOrEmpty(attribute.getText())
                        ? attribute.getText()
                        : CodeRangeTable.getCodeName(attribute.getPosition());
    }

    /**
     * Item-path counterpart of createBlocksFor. It uses the same line style lookup order, but with
     * labelers from CellFormatters, FormattedValue entries, and createDefault as the fallback.
     */
    private static ItemCatalog createItems(Context context, CachedPage layoutPage) {
        Element2 ld = layoutPage.getLineStyle();
        if (ld == null) {
            // The element store lookup needs a non-null context. createFor passes its context
            // straight through, and createForDocument only calls here with a non-null one.
            ld = context.getElementStore().findElement(layoutPage.getSource(), 0);
        }
        if (ld == null) {
            return createDefault();
        }

        VersionedList<ValueConverter3> list = new VersionedList<ValueConverter3>(
                8);
        // Each attribute yields at most one entry, and duplicate attributes yield duplicate
        // entries, because nothing here checks for codes already added.
        Iterator iterator = ld.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attr = (Attribute2) iterator.next();
                NodeLabeler formatter = CellFormatters.formatterFor(attr.getPosition());
                if (attr.getPosition() == 188743885) {
                    list.addItem(createSeparatorItem());
                } else if (formatter != null) {
                    String name = resolveName(context, attr);
                    FormattedValue item = new FormattedValue(name, attr.getThickness() * 5 + 3, formatter);
                    item.setKind(attr.getPosition());
                    item.setStartIndex(attr.getStartIndex());
                    list.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator,
                    CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new ItemCatalog(list);
    }

    /**
     * Item separators mirror createSeparatorBlock: no name, no labeler and width 40, with the code
     * set through setKind instead of setCode.
     */
    private static FormattedValue createSeparatorItem() {
        FormattedValue separator = new FormattedValue(null, 40, null);
        // loadItems, loadFooterItems and createItems compare attributes against this same code.
        separator.setKind(188743885);
        return separator;
    }

}
