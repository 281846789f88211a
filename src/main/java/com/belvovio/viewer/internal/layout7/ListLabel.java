/*
 * Holds a paragraph's list label in two parallel sets, primary and alternate. Each set has label
 * strings, number formats and a RowCursor level, and setLabels fills one set depending on its type
 * argument. The getters read from those sets: joined label strings, level indices and the level
 * kind of the cursor's current entry. As an IndexedStore it reads and writes the attributes of the
 * list format paragraph taken from the cell's ParagraphListFormat, and it throws when there is
 * none. remove47 looks up a value in a set order across the cell's paragraph properties and
 * several style format caches. buildAttributes builds a filtered property map for the cell and
 * merges in any list level override.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;

public class ListLabel implements IndexedStore {
    /**
     * The cell that every lookup goes through: document, paragraph properties, styles, collected
     * properties and list level overrides.
     */
    private Cell context;
    /**
     * Fetched once in the constructor, so every later list-format lookup uses the object the cell
     * returned at that time.
     */
    private ParagraphListFormat listParagraphs;
    private TextFont formatCache;
    /**
     * The primary set is labelText, numberFormats and level; the alternate set is the three alt*
     * fields, filled when setLabels gets a type other than 0.
     */
    private String[] labelText;
    private String[] altLabelText;
    private String[] numberFormats;
    private String[] altNumberFormats;
    private RowCursor level;
    private RowCursor altLevel;

    ListLabel(Cell context) {
        this.context = context;
        this.listParagraphs = context.getTabStops();
    }

    /**
     * A type of 0 replaces the primary set and any other value replaces the alternate set; the
     * arrays and cursor are stored as given, with no copy made here.
     */
    final void setLabels(String[] labels, String[] numberFormats, RowCursor level, int type) {
        if (type == 0) {
            this.labelText = labels;
            this.numberFormats = numberFormats;
            this.level = level;
        } else {
            this.altLabelText = labels;
            this.altNumberFormats = numberFormats;
            this.altLevel = level;
        }
    }

    final RowCursor getLevel() {
        return this.level;
    }

    final RowCursor getAltLevel() {
        return this.altLevel;
    }

    /**
     * Created on first request from this label and the cell's document, then reused for every
     * later call.
     */
    public TextFont getFormatCache() {
        if (this.formatCache == null)
            this.formatCache = new TextFont(this, this.context.getDocument());
        return this.formatCache;
    }

    final boolean hasLabels() {
        return ArrayUtil.isNotEmpty(this.labelText);
    }

    final boolean hasAltLabels() {
        return ArrayUtil.isNotEmpty(this.altLabelText);
    }

    final String[] getLabelTexts() {
        return this.labelText;
    }

    final String[] getLabelTextsCopy() {
        return this.labelText;
    }

    final String[] getAltLabelTexts() {
        return this.altLabelText;
    }

    final String[] getNumberFormats() {
        return this.numberFormats;
    }

    final String[] getNumberFormatsCopy() {
        return this.numberFormats;
    }

    final String[] getAltNumberFormats() {
        return this.altNumberFormats;
    }

    public String getListString() {
        // Layout mode 1 shows the alternate labels
        Document2 document2;
        // The mode is read only when the cell's document has a Document2 ancestor; with no such
        // ancestor, or any mode other than 1, the primary labels are joined.
        if ((document2 = ArchiveUtil.findAncestor(this.context.getDocument(), Document2.class)) != null && document2.getLayoutMode() == 1)
            return ArrayUtil.join(this.altLabelText);
        return ArrayUtil.join(this.labelText);
    }

    /**
     * Returns 0 when no primary cursor is set, otherwise the cursor's count.
     */
    public int getLevelIndex() {
        if (this.level == null)
            return 0;
        return this.level.getCount13();
    }

    final int getAltLevelIndex() {
        if (this.altLevel == null)
            return 0;
        return this.altLevel.getCount13();
    }

    final String getLabelString() {
        return ArrayUtil.join(this.labelText);
    }

    final String getAltLabelString() {
        return ArrayUtil.join(this.altLabelText);
    }

    /**
     * Falls back to kind 2 when no primary cursor is set; otherwise the kind comes from the
     * cursor's current entry.
     */
    final int getLabelType() {
        if (this.level == null)
            return 2;
        return this.level.getCurrent().getLevelKind();
    }

    final int getAltLabelType() {
        if (this.altLevel == null)
            return 2;
        return this.altLevel.getCurrent().getLevelKind();
    }

    final Paragraph3 getListParagraph() {
        return this.listParagraphs.getListFormat();
    }

    final Paragraph3 getAltListParagraph() {
        return this.listParagraphs.getDocListFormat();
    }

    @Override
    @Deprecated
    public Object fetch(int attributeId) {
        // Reads with range tag 0; fetchRange ignores the tag.
        return fetchRange(attributeId, 0);
    }

    @Override
    @Deprecated
    public Object fetchRange(int attributeId, int rangeTag) {
        Paragraph3 listParagraph;
        // Returns null when the paragraph has no list format, rather than throwing like the
        // writers below.
        if ((listParagraph = this.listParagraphs.getListFormat()) != null)
            return listParagraph.getAttributes().get(attributeId);
        return null;
    }

    @Override
    @Deprecated
    public Object remove47(int attributeId) {
        // Ids 140, 80 and 300 never read the cell's own paragraph properties, and ids 60 and 70
        // skip them too when the list format's kind is 23. Any other id returns a direct value if
        // the cell has one, with indirect values resolved first.
        if (attributeId != 140 && attributeId != 80 && attributeId != 300) {
            boolean hasNoIndentInfo = false;
            if (attributeId == 60 || attributeId == 70) {
                Paragraph3 listParagraph;
                if ((listParagraph = this.listParagraphs.getListFormat()) != null && listParagraph.getKind() == 23)
                    hasNoIndentInfo = true;
            }
            if (!hasNoIndentInfo) {
                Object value;
                if ((value = this.context.getParagraphProperties().get(attributeId)) != null)
                    return resolveAttribute(value, attributeId);
            }
        }
        // Next comes the first style's format cache; id 140 always skips it and goes on to the
        // base style or the default. Example: id 60 with a list format of kind 23 and a first
        // style that has a cache returns that cache's raw value.
        if (this.context.getStyleAt(0).getFormatCache() != null && attributeId != 140)
            return this.context.getStyleAt(0).getFormatCache().getRawValue(attributeId);
        Style style;
        // Falls through to style identifier 0 when the base style name matches no style or the
        // matched style has no cache.
        if ((style = this.context.getDocument().getPageList().getStyleByName(this.context.getStyleAt(0).getBaseStyleName())) != null && style.getFormatCache() != null)
            return style.getFormatCache().getRawValue(attributeId);
        return this.context.getDocument().getPageList().getStyleByIdentifier(0).getFormatCache().getRawValue(attributeId);
    }

    @Override
    @Deprecated
    public void set2(int attributeId, Object value) {
        Paragraph3 listParagraph;
        // Writes go to the list format's attributes; with no list format, throwNotInList raises
        // IllegalStateException and nothing changes.
        if ((listParagraph = this.listParagraphs.getListFormat()) != null) {
            listParagraph.getAttributes().setValue(attributeId, value);
            return;
        }
        throwNotInList();
    }

    @Override
    @Deprecated
    public void removeAt(int attributeId) {
        Paragraph3 listParagraph;
        if ((listParagraph = this.listParagraphs.getListFormat()) != null) {
            listParagraph.getAttributes().remove(attributeId);
            return;
        }
        throwNotInList();
    }

    @Override
    @Deprecated
    public void clear7() {
        Paragraph3 listParagraph;
        if ((listParagraph = this.listParagraphs.getListFormat()) != null) {
            listParagraph.getAttributes().clear();
            return;
        }
        throwNotInList();
    }

    /**
     * The map always loses ids 140, 130 and 370, and also 80 and 300 unless includeExtended is
     * set. Bit 0x8 of the mask chooses which override getListLevelOverride returns; for example, a
     * mask of 0x0C passes true.
     */
    final AttributeMap buildAttributes(boolean includeExtended, int attributeMask) {
        AttributeMap attributeMap;
        (attributeMap = this.context.collectProperties(attributeMask)).remove(140);
        attributeMap.remove(130);
        attributeMap.remove(370);
        if (!includeExtended) {
            attributeMap.remove(80);
            attributeMap.remove(300);
        }
        Paragraph3 listOverride;
        if ((listOverride = this.context.getListLevelOverride((attributeMask & 0x8) != 0)) != null) {
            // An override of kind 23 drops 70 and 60, the same ids remove47 skips for that kind.
            if (listOverride.getKind() == 23) {
                attributeMap.remove(70);
                attributeMap.remove(60);
            }
            Style style;
            // When the override carries id 50 and the first built-in style resolves, that style's
            // character properties are applied to the map with argument 190.
            if (listOverride.getAttributes().containsKey(50) && (style = this.context.getDocument().getPageList().findStyleByIndexOrBuiltIn(0, false)) != null)
                style.getCharacterProps().applyTo(attributeMap, 190);
            // The override's own attributes are merged only after all removals above, so they can
            // bring back ids that were just removed.
            if (includeExtended)
                listOverride.getAttributes().mergeInto(attributeMap);
        }
        return attributeMap;
    }

    private static void throwNotInList() {
        throw new IllegalStateException("Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
    }

    /**
     * IndirectValue entries resolve against the first style's format cache; other values are
     * returned unchanged.
     */
    private Object resolveAttribute(Object value, int attributeId) {
        if (value instanceof IndirectValue)
            return ((IndirectValue) value).resolve(this.context.getStyleAt(0).getFormatCache(), attributeId);
        return value;
    }
}
