/*
 * Builds a table of default PageState2 styles in slots 0 to 18 and resolves one style per
 * LayoutNode. The constructor first runs init to fill styles, taking each slot from the options'
 * page entries or a create* default. It then resolves every target node, stores the result in
 * indexedStyles under the node's TYPE_0_INT value, and ORs each computeFlags result into flags.
 * resolveStyle tries numbering-level entries from the source's right nodes, then a FontMatcher
 * over its left nodes, then a fallback slot chosen from the node's fields.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.engine.layout.system.drawing.ColorValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.engine.layout.system.runtime.StringHelper;

import java.util.Iterator;

final class StyleResolver2 {
    private final BaseLayoutOptions options;
    private final TableModel source;
    /**
     * Holds the style resolved for each target node, keyed by its TYPE_0_INT value. It is filled
     * once in the constructor and read by getIndexedStyle.
     */
    private final Dictionary2<Integer, PageState2> indexedStyles;
    /**
     * The OR of computeFlags over all target nodes. It starts at 2, so bit 2 is always set once
     * construction finishes.
     */
    private int flags;
    private VersionedList<ParagraphStyle> sourceEntries;
    /**
     * Slot number to default style. init stores each key 0 to 18 once, and slot 5 holds null when
     * wrap text is off.
     */
    private final Dictionary2<Integer, PageState2> styles = new Dictionary2<>();
    private final FontMatcher matcher = new FontMatcher();

    public StyleResolver2(TableModel source, BaseLayoutOptions options, IndexedList<LayoutNode> target) {
        this.source = source;
        this.options = options;
        // init must run before the loop, because resolveStyle reads both styles and sourceEntries.
        init();
        this.indexedStyles = new Dictionary2<>(target.size());
        int flags = 2;
        Iterator enumerator = target.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                LayoutNode navigator = (LayoutNode) enumerator.next();
                // pageState from this call feeds computeFlags, while the value stored in the
                // dictionary comes from a separate resolveStyle call on the same node.
                PageState2 pageState = resolveStyle(navigator);
                this.indexedStyles.addItem((Integer) navigator.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getId()), resolveStyle(navigator));
                flags |= computeFlags(pageState);
            }
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
            // flags is written only after every node has been folded in.
            setFlags(flags);
        } catch (Throwable th) {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
            throw th;
        }
    }

    /**
     * Entries from the source are preferred over fallback slots. Example: take a node whose
     * TYPE_33 and TYPE_26 are false, TYPE_0 is 3, TYPE_34 is false, TYPE_113 is true, TYPE_101 is
     * false and TYPE_27 is true, with wrap text off. If neither lookup matches, it ends in the
     * TYPE_27 branch and gets options page entry 5, or slot 0 if that is absent.
     */
    final PageState2 resolveStyle(LayoutNode navigator) {
        ParagraphStyle entry2 = findSourceEntry(navigator);
        if (entry2 != null) {
            return entry2.toFormatData();
        }
        ParagraphStyle entry3 = this.matcher.match(this.source.getLeftNodes(), navigator);
        if (entry3 != null) {
            return entry3.toFormatData();
        }
        // Slot 0 is the result whenever no condition below applies.
        PageState2 fallback = this.styles.get_Item(0);
        if (((Boolean) navigator.getTyped(Boolean.class, FieldTypeCodes.TYPE_33_BOOL.getId())).booleanValue() && ((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getId())).getValue()) {
            fallback = this.styles.get_Item(10);
        } else if (((Boolean) navigator.getTyped(Boolean.class, FieldTypeCodes.TYPE_33_BOOL.getId())).booleanValue()) {
            fallback = this.styles.get_Item(9);
        } else if (((Integer) navigator.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getId())).intValue() == 0) {
            fallback = this.styles.get_Item(2);
        } else if (((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getId())).getValue()) {
            fallback = this.styles.get_Item(6);
        } else if (!((Boolean) navigator.getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getId())).booleanValue() || !((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_101_OBJ.getId())).getValue()) {
            if (((Boolean) navigator.getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getId())).booleanValue()) {
                fallback = this.styles.get_Item(1);
            } else if (!((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getId())).getValue()) {
                fallback = this.styles.get_Item(4);
            } else if (this.options.isWrapText() && ((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.getId())).getValue()) {
                fallback = this.styles.get_Item(5);
            } else if (((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_101_OBJ.getId())).getValue()) {
                fallback = this.styles.get_Item(3);
            } else if (((FlagPair) navigator.getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.getId())).getValue()) {
                fallback = PageState2.findPage(this.options.getPageEntries(), 5);
                if (fallback == null) {
                    fallback = this.styles.get_Item(0);
                }
            }
        } else {
            fallback = this.styles.get_Item(7);
        }
        return fallback;
    }

    final PageState2 getStyle(int flags) {
        return this.styles.get_Item(flags);
    }

    /**
     * The only create* method without a named-entry lookup; init uses it for slot 5 when wrap text
     * is on and options lack page entry 5.
     */
    private PageState2 createBaseStyle() {
        PageState2 result = new PageState2();
        result.setForeColor(ColorValue.getBaseColor().copy());
        return result;
    }

    /**
     * Converted with toFormatData in init for slot 11 when no entry matches by name.
     */
    private ParagraphStyle createBaseEntry() {
        ParagraphStyle result = new ParagraphStyle();
        result.setSpacingIndex(14);
        result.setForeColor(ColorValue.getEntryColor().copy());
        return result;
    }

    /**
     * Whether the style comes from a named entry or is built here, a quality-7 result gets border
     * and back colors copied from its page matrix.
     */
    private PageState2 createHeaderStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            PageState2 cloned = entry.toFormatData();
            if (cloned.getQuality() == 7) {
                cloned.setBorderColor(cloned.getPageMatrix().copy());
                cloned.setBackColor(cloned.getPageMatrix().copy());
            }
            return cloned;
        }
        result.setForeColor(ColorValue.getHeaderColor().copy());
        result.setQuality(7);
        result.setWeight(8);
        result.setBorderColor(result.getPageMatrix().copy());
        result.setBackColor(result.getPageMatrix().copy());
        return result;
    }

    /**
     * Starts from createSimpleStyle, which may itself come from a named entry. That result is
     * discarded if this method's own lookup succeeds; otherwise its foreground is replaced with
     * the text color.
     */
    private PageState2 createTextStyle() {
        PageState2 result = createSimpleStyle();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getTextColor().copy());
        return result;
    }

    private PageState2 createPlainStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getTextColor().copy());
        return result;
    }

    private PageState2 createBorderStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setRotation(3);
        result.setQuality(0);
        result.setWeight(5);
        result.setBackColor(ColorValue.getHeaderColor().copy());
        return result;
    }

    private PageState2 createTitleStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getTitleColor().copy());
        return result;
    }

    /**
     * The rotation, quality and weight set above apply only when the lookup fails; a found entry's
     * toFormatData is returned in their place. The same holds in createCaptionStyle,
     * createOutlineStyle, createShadowStyle and createGridStyle.
     */
    private PageState2 createFrameStyle() {
        PageState2 result = new PageState2();
        result.setRotation(1);
        result.setQuality(2);
        result.setWeight(2);
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getFrameColor().copy());
        result.setBorderColor(ColorValue.getFrameColor().copy());
        result.setBackColor(ColorValue.getFrameColor().copy());
        return result;
    }

    private PageState2 createNoteStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getNoteColor().copy());
        return result;
    }

    /**
     * With no matching entry, this defers to createGridStyle, which runs its own lookup before
     * using grid colors.
     */
    private PageState2 createFallbackStyle() {
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        return entry != null ? entry.toFormatData() : createGridStyle();
    }

    private PageState2 createCaptionStyle() {
        PageState2 result = new PageState2();
        result.setQuality(4);
        result.setWeight(5);
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getCaptionColor().copy());
        return result;
    }

    private PageState2 createSimpleStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getDefaultColor().copy());
        return result;
    }

    /**
     * init converts this for slot 12 when no named entry is found, and afterwards forces rotation
     * 4 if the rotation is 0.
     */
    private ParagraphStyle createDefaultEntry() {
        ParagraphStyle result = new ParagraphStyle();
        result.setBackColor(ColorValue.getDefaultColor().copy());
        result.setAlignment(3);
        result.setIndentLevel(1);
        return result;
    }

    private PageState2 createOutlineStyle() {
        PageState2 result = new PageState2();
        result.setRotation(1);
        result.setQuality(2);
        result.setWeight(2);
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getFrameColor().copy());
        result.setBorderColor(ColorValue.getFrameColor().copy());
        result.setBackColor(ColorValue.getFrameColor().copy());
        return result;
    }

    private PageState2 createLabelStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getLabelColor().copy());
        result.setRotation(5);
        return result;
    }

    private PageState2 createBoldStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setRotation(3);
        result.setWeight(0);
        result.setQuality(4);
        result.setBorderColor(ColorValue.getHeaderColor().copy());
        return result;
    }

    private PageState2 createShadowStyle() {
        PageState2 result = new PageState2();
        result.setRotation(2);
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getLabelColor().copy());
        return result;
    }

    private PageState2 createGridStyle() {
        PageState2 result = new PageState2();
        result.setRotation(1);
        result.setQuality(2);
        result.setWeight(2);
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getGridColor().copy());
        result.setBorderColor(ColorValue.getGridColor().copy());
        result.setBackColor(ColorValue.getGridColor().copy());
        return result;
    }

    private PageState2 createItalicStyle() {
        PageState2 result = new PageState2();
        ParagraphStyle entry = findEntry(StringDecoder.decode(new byte[0]));
        if (entry != null) {
            return entry.toFormatData();
        }
        result.setForeColor(ColorValue.getLabelColor().copy());
        result.setRotation(0);
        return result;
    }

    /**
     * Returns the first left-node entry whose matchesStyleName accepts styleName, or null when
     * source is null or nothing matches. The finally block disposes the iterator even on the early
     * return.
     */
    private ParagraphStyle findEntry(String styleName) {
        if (this.source == null) {
            return null;
        }
        Iterator enumerator = this.source.getLeftNodes().getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                ParagraphStyle item = (ParagraphStyle) enumerator.next();
                if (item.matchesStyleName(styleName)) {
                    return item;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }

    /**
     * Unlike findEntry, this compares names itself, testing StringHelper-normalized getStyleName
     * values against the normalized argument.
     */
    private ParagraphStyle findEntryByName(String componentPath) {
        if (this.source == null) {
            return null;
        }
        String it = StringHelper.normalize(componentPath);
        Iterator enumerator = this.source.getLeftNodes().getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                ParagraphStyle entry = (ParagraphStyle) enumerator.next();
                if (StringHelper.areEqual(StringHelper.normalize(entry.getStyleName()), it)) {
                    return entry;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }

    /**
     * Bit 2 is always set, bit 1 is added for a nonzero ZOrder or any watermark, and bit 4 is
     * added for a nonzero top margin or any clip region. Example: ZOrder 0, no watermark and
     * marginTop 5 give 2 | 4 = 6.
     */
    private static int computeFlags(PageState2 selector) {
        int flags = 2;
        if (selector.getZOrder() != 0 || selector.getWatermark() != null) {
            flags = 2 | 1;
        }
        if (selector.getMarginTop() != 0 || selector.getClipRegion() != null) {
            flags |= 4;
        }
        return flags;
    }

    /**
     * Like resolveStyle, but it skips the FontMatcher step and the field-based decision, using the
     * caller's slot directly.
     */
    final PageState2 resolveOrDefault(LayoutNode navigator, int flags) {
        ParagraphStyle entry = findSourceEntry(navigator);
        if (entry != null) {
            return entry.toFormatData();
        }
        return this.styles.get_Item(flags);
    }

    /**
     * Reads the style the constructor stored for this node's TYPE_0_INT. Keys not present fall to
     * DictionaryUtils.getOrDefault's default.
     */
    final PageState2 getIndexedStyle(LayoutNode navigator) {
        return DictionaryUtils.getOrDefault(this.indexedStyles, (Integer) navigator.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getId()));
    }

    final int getFlags() {
        return this.flags;
    }

    private void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Collects the right-node entries whose numbering level has a value equal to the node's
     * TYPE_0_INT; the list is created only on the first hit. Example: a node value of 2 and entry
     * levels [2, none, 1, 2] pass the two level-2 entries to the matcher. With no hits, the method
     * returns null without calling the matcher.
     */
    private ParagraphStyle findSourceEntry(LayoutNode navigator) {
        ParagraphStyle entry;
        int extension = ((Integer) navigator.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getId())).intValue();
        VersionedList<ParagraphStyle> versionedList = null;
        Iterator enumerator = this.sourceEntries.getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                ParagraphStyle item = (ParagraphStyle) enumerator.next();
                if (item.copyNumberingLevels().hasValue() && ((Integer) item.copyNumberingLevels().getValue()).intValue() == extension) {
                    if (versionedList == null) {
                        versionedList = new VersionedList<>();
                    }
                    versionedList.addItem(item);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        if (versionedList == null) {
            entry = null;
        } else {
            entry = this.matcher.match(versionedList, navigator);
        }
        return entry;
    }

    /**
     * Most slots take the options page entry with the same number when present, and otherwise a
     * create* default. Slots 11 and 12 instead come from entries found by name, or from
     * createBaseEntry and createDefaultEntry.
     */
    private void init() {
        this.sourceEntries = this.source != null ? this.source.getRightNodes() : null;
        PageState2 headerPS = PageState2.findPage(this.options.getPageEntries(), 0);
        if (headerPS == null) {
            headerPS = createItalicStyle();
        }
        PageState2 titlePS = headerPS;
        PageState2 labelPS = PageState2.findPage(this.options.getPageEntries(), 1);
        if (labelPS == null) {
            labelPS = createGridStyle();
        }
        PageState2 gridPS = labelPS;
        PageState2 notePS = PageState2.findPage(this.options.getPageEntries(), 4);
        if (notePS == null) {
            notePS = createNoteStyle();
        }
        PageState2 notePS2 = notePS;
        PageState2 captionPS = PageState2.findPage(this.options.getPageEntries(), 3);
        if (captionPS == null) {
            captionPS = createCaptionStyle();
        }
        PageState2 captionPS2 = captionPS;
        PageState2 outlinePS = PageState2.findPage(this.options.getPageEntries(), 2);
        if (outlinePS == null) {
            outlinePS = createOutlineStyle();
        }
        PageState2 outlinePS2 = outlinePS;
        PageState2 simplePS = PageState2.findPage(this.options.getPageEntries(), 6);
        if (simplePS == null) {
            simplePS = createSimpleStyle();
        }
        PageState2 simplePS2 = simplePS;
        // Category 6 is set on the slot-6 style whichever source supplied it.
        simplePS2.setCategory(6);
        // Stays null when wrap text is off, so slot 5 is stored as null.
        PageState2 textPS = null;
        if (this.options.isWrapText()) {
            PageState2 framePS = PageState2.findPage(this.options.getPageEntries(), 5);
            if (framePS == null) {
                framePS = createBaseStyle();
            }
            textPS = framePS;
        }
        ParagraphStyle baseEntry = findEntryByName(StringDecoder.decode(new byte[0]));
        PageState2 baseData = baseEntry == null ? createBaseEntry().toFormatData() : baseEntry.toFormatData();
        ParagraphStyle defaultEntry = findEntryByName(StringDecoder.decode(new byte[0]));
        PageState2 defaultParagraph = defaultEntry == null ? createDefaultEntry().toFormatData() : defaultEntry.toFormatData();
        if (defaultParagraph.getRotation() == 0) {
            defaultParagraph.setRotation(4);
        }
        PageState2 plainPS = PageState2.findPage(this.options.getPageEntries(), 9);
        if (plainPS == null) {
            plainPS = createPlainStyle();
        }
        PageState2 plainPS2 = plainPS;
        PageState2 textPS2 = PageState2.findPage(this.options.getPageEntries(), 10);
        if (textPS2 == null) {
            textPS2 = createTextStyle();
        }
        PageState2 textPS3 = textPS2;
        PageState2 boldPS = PageState2.findPage(this.options.getPageEntries(), 13);
        if (boldPS == null) {
            boldPS = createBoldStyle();
        }
        PageState2 boldPS2 = boldPS;
        PageState2 borderPS = PageState2.findPage(this.options.getPageEntries(), 14);
        if (borderPS == null) {
            borderPS = createBorderStyle();
        }
        PageState2 borderPS2 = borderPS;
        PageState2 headerPS2 = PageState2.findPage(this.options.getPageEntries(), 15);
        if (headerPS2 == null) {
            headerPS2 = createHeaderStyle();
        }
        PageState2 headerPS3 = headerPS2;
        PageState2 labelPS2 = PageState2.findPage(this.options.getPageEntries(), 8);
        if (labelPS2 == null) {
            labelPS2 = createLabelStyle();
        }
        PageState2 labelPS3 = labelPS2;
        PageState2 fallbackPS = PageState2.findPage(this.options.getPageEntries(), 7);
        if (fallbackPS == null) {
            fallbackPS = createFallbackStyle();
        }
        PageState2 fallbackPS2 = fallbackPS;
        PageState2 quoteBlockPS = PageState2.findPage(this.options.getPageEntries(), 16);
        if (quoteBlockPS == null) {
            quoteBlockPS = createTitleStyle();
        }
        PageState2 quoteBlockPS2 = quoteBlockPS;
        PageState2 quoteInlinePS = PageState2.findPage(this.options.getPageEntries(), 1);
        if (quoteInlinePS == null) {
            quoteInlinePS = createFrameStyle();
        }
        PageState2 quoteInlinePS2 = quoteInlinePS;
        PageState2 codeSpanPS = PageState2.findPage(this.options.getPageEntries(), 18);
        if (codeSpanPS == null) {
            codeSpanPS = createShadowStyle();
        }
        PageState2 codeSpanPS2 = codeSpanPS;
        // Insertion order differs from key order, but each key 0 to 18 is added exactly once.
        this.styles.addItem(0, titlePS);
        this.styles.addItem(1, gridPS);
        this.styles.addItem(4, notePS2);
        this.styles.addItem(3, captionPS2);
        this.styles.addItem(2, outlinePS2);
        this.styles.addItem(6, simplePS2);
        this.styles.addItem(5, textPS);
        this.styles.addItem(11, baseData);
        this.styles.addItem(12, defaultParagraph);
        this.styles.addItem(9, plainPS2);
        this.styles.addItem(10, textPS3);
        this.styles.addItem(13, boldPS2);
        this.styles.addItem(14, borderPS2);
        this.styles.addItem(15, headerPS3);
        this.styles.addItem(8, labelPS3);
        this.styles.addItem(7, fallbackPS2);
        this.styles.addItem(16, quoteBlockPS2);
        this.styles.addItem(17, quoteInlinePS2);
        this.styles.addItem(18, codeSpanPS2);
    }
}
