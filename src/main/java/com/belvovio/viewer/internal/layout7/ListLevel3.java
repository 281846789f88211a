/*
 * Holds one level of a list in a document: a lazily resolved style node, a level number, a list id
 * and a NodeList6 of NumberingLevel override entries. The style is kept both as a reference and as
 * an index into the document's font table, so getStyle can re-fetch it after clearStyle or copyTo
 * drops the reference. Start-value and level-format lookups check the override entries first and
 * fall back to the style's item lists. Equality compares style and entries structurally, while
 * ordering compares only the level number.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.VisitedPair;

public class ListLevel3 implements Cloneable, Comparable {
    private DocumentModel document;
    private TreeNode2 style;
    /**
     * Index into document.getFontTable(), used to re-resolve style whenever the cached reference
     * is null, so it must stay valid for the owning document.
     */
    private int styleIndex;
    private int level;
    private NodeList6 levelEntries = new NodeList6();

    private int listId;

    /**
     * Leaves style null and styleIndex 0, so the first getStyle call resolves index 0 unless
     * setStyleIndex runs first.
     */
    ListLevel3(DocumentModel document, int level) {
        this.document = document;
        this.level = level;
    }

    ListLevel3(TreeNode2 style, int level) {
        this.style = style;
        this.document = style.getOwner();
        this.styleIndex = style.getIndex();
        this.level = level;
    }

    /**
     * Starts from a shallow clone; style is cleared so it resolves against the target document by
     * styleIndex, and each entry goes into a new list through copyWithDocument. listId and
     * styleIndex carry over unchanged.
     */
    final ListLevel3 copyTo(DocumentModel document, int level) {
        ListLevel3 listLevel = (ListLevel3) memberwiseClone();
        listLevel.document = document;
        listLevel.level = level;
        listLevel.style = null;
        listLevel.levelEntries = new NodeList6();
        for (NumberingLevel entry : levelEntries) {
            listLevel.levelEntries.add(entry.copyWithDocument(document));
        }
        return listLevel;
    }

    public boolean isEqualTo(ListLevel3 listLevel) {
        // A fresh visited-pair list is shared by the style and entry comparisons of this one call.
        return isEqualTo(listLevel, new NodeArrayList<VisitedPair>());
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj))
            return false;
        if (ArchiveUtil.referenceEquals(this, obj))
            return true;
        // Exact class match, so a subclass instance never equals a ListLevel3.
        if (ListLevel3.class !=
                obj.getClass())
            return false;
        return isEqualTo((ListLevel3) obj);
    }

    @Override
    public int hashCode() {
        // Uses the same two parts isEqualTo compares; calling it forces style resolution.
        return (getStyle().hashCode() * 397) ^ levelEntries.hashCode();
    }

    final boolean isEqualTo(ListLevel3 listLevel, NodeArrayList<VisitedPair> visitedPairs) {
        if (listLevel == null) {
            return false;
        }
        if (!getStyle().isEquivalentTo(listLevel.getStyle(), visitedPairs)) {
            return false;
        }
        return levelEntries.isEquivalentTo(listLevel.levelEntries, visitedPairs);
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final NodeList6 getLevelEntries() {
        return levelEntries;
    }

    public int getLevel() {
        return level;
    }

    public DocumentModel getDocument() {
        return document;
    }

    public boolean isMultiLevel() {
        return getStyle().getDepth() != 0;
    }

    public ElementList getLevelFormats() {
        return getStyle().findRoot().getItems();
    }

    final TreeNode2 getStyle() {
        if (style == null) {
            style = document.getFontTable().getStyleAt(styleIndex);
        }
        return style;
    }

    final void clearStyle() {
        style = null;
    }

    public boolean isFlagOne() {
        return getStyle().isLastChild();
    }

    public boolean isFlagTwo() {
        return getStyle().isNotLastChild();
    }

    public Style getNumberFormat() {
        // For relation code 12 no number format is returned; any other code yields the style's
        // related node.
        if (getStyle().getRelation() != 12) {
            return getStyle().getRelatedNode();
        }
        return null;
    }

    final int getStyleIndex() {
        return styleIndex;
    }

    final void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    final int getListId() {
        return listId;
    }

    final void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * Matches on the entry's list-level count and requires hasStartAt, so entries without that
     * flag are skipped; findEntryForLevel requires legacy instead.
     */
    private NumberingLevel findEntry(int level1) {
        for (NumberingLevel levelEntry : levelEntries) {
            if (levelEntry.getListLevel().getListLevelCount() == level1
                    && levelEntry.hasStartAt) {
                return levelEntry;
            }
        }
        return null;
    }

    final NumberingLevel findEntryForLevel(int level1) {
        // A single-level list (style depth 0) always looks up level 0, so a request for level 3
        // matches an entry whose count is 0.
        int level = isMultiLevel() ? level1 : 0;
        for (NumberingLevel levelEntry : levelEntries) {
            if (levelEntry.getListLevel().getListLevelCount() == level
                    && levelEntry.legacy) {
                return levelEntry;
            }
        }

        return null;
    }

    final boolean hasEntry(int level) {
        return findEntry(level) != null;
    }

    final int getEntryValue(int level) {
        NumberingLevel levelEntry = findEntry(level);
        if (levelEntry != null) {
            return levelEntry.getStartAt();
        }
        // Without a matching entry, the style's own items are used, or the root style's items when
        // those are empty, and the level goes through getLevelClamped.
        ElementList levelFormats = getStyle().getItemsOrEmpty();
        if (levelFormats.getCount() == 0) {
            levelFormats = getStyle().findRoot().getItems();
        }
        return levelFormats.getLevelClamped(level).getStartAt();
    }

    final ListFormat getLevelFormat(int level) {
        NumberingLevel levelEntry = findEntryForLevel(level);
        // A matching legacy entry's list level wins; otherwise the root style's formats supply it.
        return levelEntry != null
                ? levelEntry.getListLevel()
                : getLevelFormats().getLevelClamped(level);
    }

    public int compareLevels(ListLevel3 listLevel) {
        return ArchiveUtil.compareInts(getLevel(), listLevel.getLevel());
    }

    /**
     * Wraps clone(), which succeeds because the class implements Cloneable.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Should never happen
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(Object obj) {
        // Orders by level alone; a non-ListLevel3 argument throws ClassCastException.
        return compareLevels((ListLevel3) obj);
    }
}
