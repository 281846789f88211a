/*
 * Holds the lists of object numbers, offsets, lengths and cross-reference entry groups gathered
 * for a hint table, and derives group index lists from them. Callers fill the state through
 * setters, which keep the list they are given, and through getters, which hand back that same live
 * list. buildGroupIndexLists and assignSharedGroups then walk pageObjectGroups, treating the first
 * entry of each inner list as that group's key, and append group positions to the index lists.
 * Both need pageObjectGroups set beforehand, because the constructor leaves it null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

class HintTableData {
    private GenericList<Integer> sharedObjectIds;
    private GenericList<Integer> pageObjectIds;
    private GenericList<Integer> contentObjectIds;
    private GenericList<Integer> thumbnailObjectIds;
    private GenericList<Integer> fontObjectIds;
    /**
     * Each inner list is one group of entries, and only its first entry is compared against other
     * lists, so every group must hold at least one entry before either derivation method runs.
     */
    private GenericList<GenericList<XRefEntry>> pageObjectGroups;
    private int pageCount;
    private int sharedObjectCount;
    private int firstPageObjectIndex;
    private GenericList<Integer> pageOffsets;
    private GenericList<Integer> pageLengths;
    private GenericList<Integer> sharedLengths;
    private GenericList<Integer> sharedOffsets;
    private GenericList<Integer> outlineObjectIds;
    private GenericList<Integer> annotationObjectIds;
    private GenericList<Integer> resourceObjectIds;
    private GenericList<Integer> xobjectIds;
    private GenericList<Integer> pageIndices;
    private GenericList<XRefEntry> sharedXrefEntries;
    /**
     * Filled by buildGroupIndexLists with positions in pageObjectGroups whose key entry appears in
     * sharedXrefEntries.
     */
    private GenericList<Integer> sharedGroupIndices;
    private GenericList<XRefEntry> uniqueXrefEntries;
    /**
     * Despite its name, this receives positions of groups whose key entry appears in
     * uniqueXrefEntries.
     */
    private GenericList<Integer> sharedGroupPositions;
    private GenericList<XRefEntry> contentXrefEntries;
    private GenericList<Integer> contentGroupIndices;
    private GenericList<GenericList<XRefEntry>> sharedObjectGroups;
    /**
     * Flat list of page group positions from assignSharedGroups, with the results of all shared
     * groups concatenated and nothing marking where one shared group's positions end.
     */
    private GenericList<Integer> sharedGroupCounts;

    /**
     * Starts every list empty except sharedObjectIds, fontObjectIds and pageObjectGroups, which
     * stay null until a setter runs; pageCount is left at the int default of 0.
     */
    public HintTableData() {
        setPageObjectIds(new GenericList<Integer>());
        setContentObjectIds(new GenericList<Integer>());
        setThumbnailObjectIds(new GenericList<Integer>());
        setSharedObjectCount(0);
        setFirstPageObjectIndex(0);
        setPageOffsets(new GenericList<Integer>());
        setPageLengths(new GenericList<Integer>());
        setSharedLengths(new GenericList<Integer>());
        setSharedOffsets(new GenericList<Integer>());
        setOutlineObjectIds(new GenericList<Integer>());
        setAnnotationObjectIds(new GenericList<Integer>());
        setResourceObjectIds(new GenericList<Integer>());
        setXobjectIds(new GenericList<Integer>());
        setPageIndices(new GenericList<Integer>());
        setSharedXrefEntries(new GenericList<XRefEntry>());
        setSharedGroupIndices(new GenericList<Integer>());
        setUniqueXrefEntries(new GenericList<XRefEntry>());
        setSharedGroupPositions(new GenericList<Integer>());
        setContentXrefEntries(new GenericList<XRefEntry>());
        setContentGroupIndices(new GenericList<Integer>());
        setSharedObjectGroups(new GenericList<GenericList<XRefEntry>>());
        setSharedGroupCounts(new GenericList<Integer>());
    }

    public GenericList<Integer> getSharedObjectIds() {
        return sharedObjectIds;
    }

    public void setSharedObjectIds(GenericList<Integer> value) {
        sharedObjectIds = value;
    }

    public GenericList<Integer> getPageObjectIds() {
        return pageObjectIds;
    }

    public void setPageObjectIds(GenericList<Integer> value) {
        pageObjectIds = value;
    }

    public GenericList<Integer> getContentObjectIds() {
        return contentObjectIds;
    }

    public void setContentObjectIds(GenericList<Integer> value) {
        contentObjectIds = value;
    }

    public GenericList<Integer> getThumbnailObjectIds() {
        return thumbnailObjectIds;
    }

    public void setThumbnailObjectIds(GenericList<Integer> value) {
        thumbnailObjectIds = value;
    }

    public GenericList<Integer> getFontObjectIds() {
        return fontObjectIds;
    }

    public void setFontObjectIds(GenericList<Integer> value) {
        fontObjectIds = value;
    }

    public GenericList<GenericList<XRefEntry>> getPageObjectGroups() {
        return pageObjectGroups;
    }

    public void setPageObjectGroups(GenericList<GenericList<XRefEntry>> value) {
        pageObjectGroups = value;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    public int getSharedObjectCount() {
        return sharedObjectCount;
    }

    public void setSharedObjectCount(int value) {
        sharedObjectCount = value;
    }

    public int getFirstPageObjectIndex() {
        return firstPageObjectIndex;
    }

    public void setFirstPageObjectIndex(int value) {
        firstPageObjectIndex = value;
    }

    public GenericList<Integer> getPageOffsets() {
        return pageOffsets;
    }

    public void setPageOffsets(GenericList<Integer> value) {
        pageOffsets = value;
    }

    public GenericList<Integer> getPageLengths() {
        return pageLengths;
    }

    public void setPageLengths(GenericList<Integer> value) {
        pageLengths = value;
    }

    public GenericList<Integer> getSharedLengths() {
        return sharedLengths;
    }

    public void setSharedLengths(GenericList<Integer> value) {
        sharedLengths = value;
    }

    public GenericList<Integer> getSharedOffsets() {
        return sharedOffsets;
    }

    public void setSharedOffsets(GenericList<Integer> value) {
        sharedOffsets = value;
    }

    public GenericList<Integer> getOutlineObjectIds() {
        return outlineObjectIds;
    }

    public void setOutlineObjectIds(GenericList<Integer> value) {
        outlineObjectIds = value;
    }

    public GenericList<Integer> getAnnotationObjectIds() {
        return annotationObjectIds;
    }

    public void setAnnotationObjectIds(GenericList<Integer> value) {
        annotationObjectIds = value;
    }

    public GenericList<Integer> getResourceObjectIds() {
        return resourceObjectIds;
    }

    public void setResourceObjectIds(GenericList<Integer> value) {
        resourceObjectIds = value;
    }

    public GenericList<Integer> getXobjectIds() {
        return xobjectIds;
    }

    public void setXobjectIds(GenericList<Integer> value) {
        xobjectIds = value;
    }

    public GenericList<Integer> getPageIndices() {
        return pageIndices;
    }

    public void setPageIndices(GenericList<Integer> value) {
        pageIndices = value;
    }

    public GenericList<XRefEntry> getSharedXrefEntries() {
        return sharedXrefEntries;
    }

    public void setSharedXrefEntries(GenericList<XRefEntry> value) {
        sharedXrefEntries = value;
    }

    public GenericList<Integer> getSharedGroupIndices() {
        return sharedGroupIndices;
    }

    public void setSharedGroupIndices(GenericList<Integer> value) {
        sharedGroupIndices = value;
    }

    public GenericList<XRefEntry> getUniqueXrefEntries() {
        return uniqueXrefEntries;
    }

    public void setUniqueXrefEntries(GenericList<XRefEntry> value) {
        uniqueXrefEntries = value;
    }

    public GenericList<Integer> getSharedGroupPositions() {
        return sharedGroupPositions;
    }

    public void setSharedGroupPositions(GenericList<Integer> value) {
        sharedGroupPositions = value;
    }

    public GenericList<XRefEntry> getContentXrefEntries() {
        return contentXrefEntries;
    }

    public void setContentXrefEntries(GenericList<XRefEntry> value) {
        contentXrefEntries = value;
    }

    public GenericList<Integer> getContentGroupIndices() {
        return contentGroupIndices;
    }

    public void setContentGroupIndices(GenericList<Integer> value) {
        contentGroupIndices = value;
    }

    public GenericList<GenericList<XRefEntry>> getSharedObjectGroups() {
        return sharedObjectGroups;
    }

    public void setSharedObjectGroups(GenericList<GenericList<XRefEntry>> value) {
        sharedObjectGroups = value;
    }

    public GenericList<Integer> getSharedGroupCounts() {
        return sharedGroupCounts;
    }

    public void setSharedGroupCounts(GenericList<Integer> value) {
        sharedGroupCounts = value;
    }

    public void buildGroupIndexLists() {
        // With all three entry lists empty, no group could match, so the loop is skipped entirely
        // and the index lists keep whatever they already hold.
        if (getSharedXrefEntries().size() == 0 && getUniqueXrefEntries().size() == 0
                && getContentXrefEntries().size() == 0) {
            return;
        }

        // The index lists are appended to and never cleared, so a second call records every match
        // again. Example: groups [[A,B],[C],[D,E]], shared {C}, content {A,D} gives
        // sharedGroupIndices [1] and contentGroupIndices [0,2].
        for (int j = 0; j < this.getPageObjectGroups().size(); j++) {
            // Fails on an empty group, since index 0 must exist; only this first entry decides
            // membership, so B or E above are never checked.
            XRefEntry sampleXREF = this.getPageObjectGroups().get_Item(j).get_Item(0);
            // Each test stands alone, so one group can be recorded in several index lists when its
            // key appears in more than one entry list.
            if (getSharedXrefEntries().size() > 0 && getSharedXrefEntries().containsItem(sampleXREF))
                this.getSharedGroupIndices().addItem(j);
            if (getUniqueXrefEntries().size() > 0 && getUniqueXrefEntries().containsItem(sampleXREF))
                this.getSharedGroupPositions().addItem(j);
            if (getContentXrefEntries().size() > 0 && getContentXrefEntries().containsItem(sampleXREF))
                this.getContentGroupIndices().addItem(j);
        }
    }

    /**
     * Matches each shared object group against the page object groups and records which page
     * groups it covers, emptying the shared groups in place as it goes.
     */
    public void assignSharedGroups() {
        // With no shared groups there is nothing to match, and sharedGroupCounts is left
        // unchanged.
        if (this.getSharedObjectGroups().size() == 0) {
            return;
        }

        for (int j = 0; j < this.getSharedObjectGroups().size(); j++) {
            GenericList<XRefEntry> sharedGroup = this.getSharedObjectGroups().get_Item(j);
            // This local list hides the field of the same name; positions collect here per shared
            // group and are appended to the field only after the inner scan.
            GenericList<Integer> sharedGroupCounts = new GenericList<Integer>();
            for (int i = 0; i < this.getPageObjectGroups().size(); i++) {
                GenericList<XRefEntry> candidateGroup = this.getPageObjectGroups().get_Item(i);
                // A page group matches when its key entry is still in the shared group; entries
                // removed by earlier matches no longer count.
                if (sharedGroup.containsItem(candidateGroup.get_Item(0))) {
                    for (int k = 0; k < candidateGroup.size(); k++) {
                        // Removing the matched group's entries changes the shared group list
                        // stored in sharedObjectGroups. Example: shared [A,B,C] with page groups
                        // [[A,B],[B,D],[C]] matches group 0 and leaves [C], skips group 1 because
                        // B is gone, then matches group 2 and leaves [], recording [0,2].
                        sharedGroup.removeItem(candidateGroup.get_Item(k));
                    }
                    sharedGroupCounts.addItem(i);
                }
            }
            // Appends this shared group's matches after those of earlier shared groups, keeping
            // their order of discovery.
            this.getSharedGroupCounts().addRange(sharedGroupCounts);
        }
    }
}
