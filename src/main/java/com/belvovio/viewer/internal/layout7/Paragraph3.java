/*
 * Stores one list level's format: number kind, custom text, style name, alignment, list index,
 * level kind, spacing, indents and tab stops in a PageBreakBox, direct attributes in an
 * AttributeMap, and a linked paragraph style id. An instance is either a standalone level built
 * for a depth or a view over a base level. Through resolveTarget, a view reads and writes all of
 * the base level's state except its own format cache and fallback store. isEquivalent and hashCode
 * build on the same scalar values and on attribute and property maps compared without
 * Style.compareExcludedIds. Static range checks back the throwing setters and their silent
 * counterparts.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.EquivalenceContext;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class Paragraph3 implements IndexedStore, Cloneable {
    private DocumentModel document;
    /**
     * Non-null only for views made with the second constructor.
     */
    private Paragraph3 parent;
    /**
     * Used only by remove47, to find inherited values for a view.
     */
    private IndexedStore fallbackAttributes;
    private int outlineLevel = 1;
    private int kind;
    /**
     * Read only while the kind is 65280; setKind clears it for any other kind.
     */
    private String customText = "";
    private String styleName = "";
    private int alignment;
    private boolean keepWithNext;
    private int listIndex;
    private int listLevelCount;
    private int levelKind;
    private TextFont formatCache;
    private PageBreakBox paragraphProperties = new PageBreakBox();
    private AttributeMap attributes = new AttributeMap();
    /**
     * Used as an index into the document's picture bullets; the default of -1 means no bullet.
     */
    private int listId = -1;
    private boolean contextualSpacing;
    private boolean keepTogether;
    private boolean pageBreakBefore;
    private int spacingBefore;
    private int spacingAfter;
    boolean dirty;
    /**
     * 12287 means no linked style: getLinkedStyle returns null for it and setLinkedStyle(null)
     * stores it.
     */
    private int styleId = 12287;

    /**
     * listLevelCount is normalized to 0 outside 0..8, but listIndex is always depth - 1. Example:
     * depth 3 gives count 3 and index 2, so isListIndexCustomized is false; depth 0 gives index
     * -1, which is still a valid list index.
     */
    Paragraph3(DocumentModel document, int depth) {
        this.document = document;
        this.listLevelCount = normalizeLevel(depth);
        this.listIndex = depth - 1;
    }

    /**
     * The view keeps its own default field values, but every accessor that goes through
     * resolveTarget reads the base level instead.
     */
    Paragraph3(Paragraph3 baseParagraph, IndexedStore attributesView) {
        this.document = baseParagraph.document;
        this.parent = baseParagraph;
        this.fallbackAttributes = attributesView;
    }

    /**
     * The clone would share both maps with the original, so each is copied. The format cache is
     * cleared so the copy builds one bound to itself. parent and fallbackAttributes keep their
     * references.
     */
    final Paragraph3 deepCopy(DocumentModel newDocument) {
        Paragraph3 copy;
        (copy = (Paragraph3) memberwiseClone()).document = newDocument;
        copy.paragraphProperties = (PageBreakBox)           this.paragraphProperties.copy();
        copy.attributes = (AttributeMap) this.attributes.copy();
        copy.formatCache = null;
        return copy;
    }

    /**
     * Checks run from cheapest to costliest: scalar values, then the two maps without the excluded
     * ids, then the linked styles. Each linked style is looked up in its own paragraph's document
     * and compared through the shared equivalences list.
     */
    final boolean isEquivalent(Paragraph3 otherParagraph, NodeArrayList<EquivalenceContext> equivalences) {
        if (!matchesProperties(otherParagraph))
            return false;
        if (!resolveTarget().attributes.equalsExcluding(otherParagraph.resolveTarget().attributes, Style.compareExcludedIds))
            return false;
        if (!resolveTarget().paragraphProperties.equalsExcluding(otherParagraph.resolveTarget().paragraphProperties, Style.compareExcludedIds))
            return false;
        Style left;
        Style right;
        if (!Style.checkEquivalenceOf(left = this.document.getPageList().findStyleByIndex(resolveTarget().styleId, false), right = otherParagraph.document.getPageList().findStyleByIndex(otherParagraph.resolveTarget().styleId, false), equivalences))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = getKind();
        if (getStyleName() != null)
            hash = hash * 397 ^ getStyleName().hashCode();
        hash = hash * 397 ^ getAlignment();
        hash = hash * 397 ^ getKindCategory();
        hash = hash * 397 ^ HashUtils.hashBoolean(isKeepWithNext());
        hash = hash * 397 ^ getListIndex();
        hash = hash * 397 ^ HashUtils.hashBoolean(isListIndexCustomized());
        hash = hash * 397 ^ getLevelKind();
        hash = hash * 397 ^ resolveTarget().listId;
        hash = hash * 397 ^ resolveTarget().listLevelCount;
        hash = hash * 397 ^ HashUtils.hashDouble(getTabPosition());
        hash = hash * 397 ^ HashUtils.hashDouble(getTotalIndent());
        hash = hash * 397 ^ HashUtils.hashDouble(getLeftIndent());
        hash = hash * 397 ^ resolveTarget().attributes.hashExcluding(Style.compareExcludedIds);
        hash = hash * 397 ^ resolveTarget().paragraphProperties.hashExcluding(Style.compareExcludedIds);
        if (resolveTarget().styleId != 12287)
            hash = hash * 397 ^ 1;
        return hash;
    }

    /**
     * Unlike setOutlineLevel, an out-of-range value is ignored without an error; the next two
     * methods behave the same way.
     */
    final void setOutlineLevelIfValid(int newLevel) {
        if (isValidOutlineLevel(newLevel))
            resolveTarget().outlineLevel = newLevel;
    }

    final void setListIndexIfValid(int newIndex) {
        if (isValidListIndex(newIndex))
            resolveTarget().listIndex = newIndex;
    }

    final void setStyleNameValidated(String newName) {
        if (isValidName(newName))
            resolveTarget().styleName = newName;
    }

    /**
     * A name passes only if it is non-null, at most 31 characters and free of character 65535; an
     * empty name passes.
     */
    private static boolean isValidName(String styleName) {
        if (isWithinLengthLimit(styleName) && hasNoControlChars(styleName))
            return true;
        return false;
    }

    private static boolean hasNoControlChars(String text) {
        if (text != null && text.indexOf(65535) < 0)
            return true;
        return false;
    }

    private static boolean isWithinLengthLimit(String text) {
        if (text != null && text.length() <= 31)
            return true;
        return false;
    }

    /**
     * True for characters 0 through 8.
     */
    static boolean isControlChar(char candidate) {
        if (candidate >= '\000' && candidate <= '\b')
            return true;
        return false;
    }

    static boolean containsOnlyAllowed(String text, int limit) {
        for (int i = 0; i < text.length(); i++) {
            if ("".indexOf(text.charAt(i)) > limit)
                return false;
        }
        return true;
    }

    /**
     * Accepts -31680 to 31680 inclusive.
     */
    static boolean isValidIndent(int indent) {
        if (indent >= -31680 && indent <= 31680)
            return true;
        return false;
    }

    private boolean matchesProperties(Paragraph3 other) {
        // Unlike hashCode, this also compares picture bullets, by reference; the three doubles are
        // compared with DoubleComparer.
        if (getKind() != other.getKind() || !StringUtil.areEqual(getStyleName(), other.getStyleName()) || getAlignment() != other.getAlignment() || getKindCategory() != other.getKindCategory() || isKeepWithNext() != other.isKeepWithNext() || getListIndex() != other.getListIndex() || isListIndexCustomized() != other.isListIndexCustomized() || getLevelKind() != other.getLevelKind() || resolveTarget().listId != other.resolveTarget().listId || getPictureBullet() != other.getPictureBullet() || resolveTarget().listLevelCount != other.resolveTarget().listLevelCount || !DoubleComparer.areEqual(getTabPosition(), other.getTabPosition()) || !DoubleComparer.areEqual(getTotalIndent(), other.getTotalIndent()) || !DoubleComparer.areEqual(getLeftIndent(), other.getLeftIndent()))
            return false;
        return true;
    }

    public int getOutlineLevel() {
        return resolveTarget().outlineLevel;
    }

    public void setOutlineLevel(int value) {
        if (!isValidOutlineLevel(value))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        resolveTarget().outlineLevel = value;
    }

    public int getKind() {
        return resolveTarget().kind;
    }

    public void setKind(int value) {
        // Any kind other than 65280 clears the custom text, so switching away and back loses it.
        if (value != 65280)
            resolveTarget().customText = "";
        resolveTarget().kind = value;
    }

    final String getCustomText() {
        if (resolveTarget().getKind() == 65280)
            return resolveTarget().customText;
        return "";
    }

    final void setCustomText(String text) {
        if (StringUtils.isNullOrEmpty(text))
            resolveTarget().setKind(65280);
        resolveTarget().customText = text;
    }

    final int getKindCategory() {
        // Kinds 45 and 47 give 2, the nine listed kinds from 10 to 21 give 1, and anything else
        // gives 3. For example, kind 14 is not listed and gives 3.
        switch (getKind()) {
            case 45:
            case 47:
                return 2;
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
                return 1;
        }
        return 3;
    }

    public String getStyleName() {
        return resolveTarget().styleName;
    }

    public void setStyleName(String value) {
        if (!isValidName(value))
            throw new IllegalArgumentException("value");
        resolveTarget().styleName = value;
    }

    public int getAlignment() {
        return resolveTarget().alignment;
    }

    public void setAlignment(int value) {
        resolveTarget().alignment = value;
    }

    public boolean isKeepWithNext() {
        return resolveTarget().keepWithNext;
    }

    public void setKeepWithNext(boolean value) {
        resolveTarget().keepWithNext = value;
    }

    public int getListIndex() {
        return resolveTarget().listIndex;
    }

    public void setListIndex(int value) {
        if (!isValidListIndex(value))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        resolveTarget().listIndex = value;
    }

    public int getLevelKind() {
        return resolveTarget().levelKind;
    }

    public void setLevelKind(int value) {
        resolveTarget().levelKind = value;
    }

    /**
     * The cache belongs to this object, not to the resolved target, so a view builds its own.
     */
    public TextFont getFormatCache() {
        if (this.formatCache == null)
            this.formatCache = new TextFont(this, this.document);
        return this.formatCache;
    }

    public double getTabPosition() {
        // Only the first tab stop counts; 0.0 when there are none.
        if (resolveTarget().paragraphProperties.getTabStops() != null && resolveTarget().paragraphProperties.getTabStops().getCount() > 0)
            return resolveTarget().paragraphProperties.getTabStops().getTabStop(0).getPosition();
        return 0.0D;
    }

    public void setTabPosition(double value) {
        // Replaces every existing tab stop with a single one at value, with arguments 6 and 0.
        if (resolveTarget().paragraphProperties.getTabStops() == null)
            resolveTarget().paragraphProperties.setTabStops(new TabStopCollection());
        resolveTarget().paragraphProperties.getTabStops().clear();
        resolveTarget().paragraphProperties.getTabStops().addTabStop(value, 6, 0);
    }

    public double getTotalIndent() {
        // Sum of the left and right values divided by 20; for example, 400 and 200 give 30.0.
        return (resolveTarget().paragraphProperties.getLeftIndentValue() + resolveTarget().paragraphProperties.getRightIndentValue()) / 20.0D;
    }

    public void setTotalIndent(double value) {
        // Moves the left value by the difference between the converted target and the current left
        // value.
        resolveTarget().paragraphProperties.adjustLeftValue(ArchiveUtil.toInt(value) - resolveTarget().paragraphProperties.getLeftIndentValue());
    }

    public double getLeftIndent() {
        return resolveTarget().paragraphProperties.getLeftIndentValue() / 20.0D;
    }

    public void setLeftIndent(double value) {
        // Keep the total indent unchanged while moving the left part
        double left;
        left = getTotalIndent();
        resolveTarget().paragraphProperties.setRightValue(ArchiveUtil.toInt(value));
        setTotalIndent(left);
    }

    /**
     * The lookup is skipped for 12287, so an unlinked level returns null.
     */
    public Style getLinkedStyle() {
        if (resolveTarget().styleId == 12287)
            return null;
        return this.document.getPageList().findStyleByIndex(resolveTarget().styleId, true);
    }

    public void setLinkedStyle(Style style) {
        // null clears the link. Otherwise the style must be of type 1 and belong to this document,
        // and only its style index is stored.
        if (style == null) {
            setStyleId(12287);
        } else {
            if (style.getType() != 1)
                throw new IllegalArgumentException("The style must be a paragraph style.");
            if (style.getDocument() != this.document)
                throw new IllegalArgumentException("The style must belong to this document.");
            setStyleId(style.getStyleIndex());
        }
    }

    /**
     * Outline levels accept 0 to 32767, list indices -1 to 8, and levels 0 to 8.
     */
    static boolean isValidOutlineLevel(int value) {
        if (value >= 0 && value <= 32767)
            return true;
        return false;
    }

    static boolean isValidListIndex(int value) {
        if (value >= -1 && value < 9)
            return true;
        return false;
    }

    static boolean isValidLevel(int value) {
        if (value >= 0 && value < 9)
            return true;
        return false;
    }

    /**
     * Out-of-range values become 0; for example, 9 and -1 both give 0.
     */
    static int normalizeLevel(int value) {
        if (isValidLevel(value))
            return value;
        return 0;
    }

    static boolean isValidAlignmentCode(int value) {
        // Accepts 0 to 59, 255 or 65280.
        if ((value >= 0 && value <= 59) || value == 255 || value == 65280)
            return true;
        return false;
    }

    static boolean isValidSpacingType(int value) {
        if (value >= 0 && value <= 2)
            return true;
        return false;
    }

    static boolean isValidRuleType(int value) {
        if (value >= 0 && value <= 2)
            return true;
        return false;
    }

    final PictureBullet getPictureBullet() {
        // A listId of -1, or one at or past the font table's picture bullet count, gives null.
        if (resolveTarget().listId >= 0 && resolveTarget().listId < this.document.getFontTable().getPictureBulletCount())
            return this.document.getFontTable().getPictureBullet(resolveTarget().listId);
        return null;
    }

    final int getStyleId() {
        return resolveTarget().styleId;
    }

    final void setStyleId(int value) {
        resolveTarget().styleId = value;
    }

    final PageBreakBox getParagraphProperties() {
        return resolveTarget().paragraphProperties;
    }

    final AttributeMap getAttributes() {
        return resolveTarget().attributes;
    }

    final int getListId() {
        return resolveTarget().listId;
    }

    final void setListId(int value) {
        resolveTarget().listId = value;
    }

    final boolean hasPictureBullet() {
        if (getPictureBullet() != null)
            return true;
        return false;
    }

    final int getListLevelCount() {
        return resolveTarget().listLevelCount;
    }

    final boolean isListIndexCustomized() {
        // True once the index no longer equals count - 1; for example, a level built at depth 4
        // has index 3, and setListIndex(0) makes it customized.
        if (resolveTarget().listIndex != resolveTarget().listLevelCount - 1)
            return true;
        return false;
    }

    final boolean isContextualSpacing() {
        return resolveTarget().contextualSpacing;
    }

    final void setContextualSpacing(boolean value) {
        resolveTarget().contextualSpacing = value;
    }

    final boolean isKeepTogether() {
        return resolveTarget().keepTogether;
    }

    final void setKeepTogether(boolean value) {
        resolveTarget().keepTogether = value;
    }

    final boolean isPageBreakBefore() {
        return resolveTarget().pageBreakBefore;
    }

    final void setPageBreakBefore(boolean value) {
        resolveTarget().pageBreakBefore = value;
    }

    final int getSpacingBefore() {
        return resolveTarget().spacingBefore;
    }

    final void setSpacingBefore(int value) {
        resolveTarget().spacingBefore = value;
    }

    final int getSpacingAfter() {
        return resolveTarget().spacingAfter;
    }

    final void setSpacingAfter(int value) {
        resolveTarget().spacingAfter = value;
    }

    // A view created over another level reads and writes that level's state
    private Paragraph3 resolveTarget() {
        return (this.parent != null) ? this.parent : this;
    }

    @Override
    @Deprecated
    public Object fetch(int attributeId) {
        // Reads with range tag 0; fetchRange ignores the tag and reads the target's attributes.
        return fetchRange(attributeId, 0);
    }

    @Override
    @Deprecated
    public Object fetchRange(int attributeId, int rangeTag) {
        return resolveTarget().attributes.get(attributeId);
    }

    @Override
    @Deprecated
    public Object remove47(int attributeId) {
        // A standalone level has no fallback store and returns the attribute's default. For a
        // view, ids 60 and 70 also return the default when the kind is 23, and every other id is
        // read with NodeHelper.getInherited from the fallback store.
        if (this.fallbackAttributes == null)
            return AttributeMap.defaultValue(attributeId);
        boolean hasNoIndentInfo = false;
        if (attributeId == 60 || attributeId == 70)
            if (getKind() == 23)
                hasNoIndentInfo = true;
        if (!hasNoIndentInfo)
            return NodeHelper.getInherited(this.fallbackAttributes, attributeId, 0);
        return AttributeMap.defaultValue(attributeId);
    }

    @Override
    @Deprecated
    public void set2(int attributeId, Object value) {
        resolveTarget().attributes.setValue(attributeId, value);
    }

    @Override
    @Deprecated
    public void removeAt(int index) {
        resolveTarget().attributes.remove(index);
    }

    @Override
    @Deprecated
    public void clear7() {
        resolveTarget().attributes.clear();
    }

    /**
     * Wraps clone so a CloneNotSupportedException surfaces as an unchecked IllegalStateException.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
