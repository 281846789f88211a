/*
 * Represents a footnote or endnote reference mark as a one-character node whose text is either an
 * automatic number or the footnote's custom mark. getText chooses which one; automatic numbers
 * come from computeNumber, which adds a start value from the section's RunState to a count of
 * earlier auto-numbered marks. Those counts are cached per mark in indexBeforeFootnotes and
 * indexBeforeEndnotes and filled recursively through findPreviousNote. resetIndexes clears the
 * caches along the linked layout chain so numbers are recomputed after the layout changes.
 * getFirstChild lazily resolves the layout the chain starts from and forces a page layout update
 * first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.words.internal.StringUtil;

class FootnoteMark extends TypedNodeBase implements TextSource2
{
    private Footnote options;
    private StoryNode firstChild;
    private int indexBeforeFootnotes;
    private int indexBeforeEndnotes;
    private String bookmarkName;
    
    /**
     * Walks the chain from getFirstChild through getLinkedLayout and sets both cached counts to 0
     * on each mark, which the count methods treat as not yet computed.
     */
    @Override
    final void resetIndexes(final int childIndex) {
        for (StoryNode child = this.getFirstChild(); child != null; child = (StoryNode)child.getLinkedLayout()) {
            final FootnoteMark mark = (FootnoteMark)((PathNodeBase)child).getNode();
            mark.indexBeforeFootnotes = 0;
            mark.indexBeforeEndnotes = 0;
        }
    }
    
    @Override
    final int getNumberingStyle() {
        return this.options.getFootnoteCode();
    }
    
    @Override
    public final String readTitle() {
        return null;
    }
    
    @Override
    public final String readFooter() {
        return null;
    }
    
    FootnoteMark(final Footnote footnote) {
        super(9217);
        this.options = footnote;
    }
    
    final Footnote getOptions() {
        return this.options;
    }
    
    @Override
    final int getLength() {
        return 1;
    }
    
    /**
     * A mark not yet placed on a page has empty text. Footnotes (code 2) format with getPadLeft
     * and endnotes with getBorderLeft. A non-auto mark without a custom mark also yields empty
     * text.
     */
    @Override
    final String getText() throws Exception {
        if (this.getPage() == null) {
            return "";
        }
        if (this.options.isAuto()) {
            final SpacingNode layoutNode = (SpacingNode)this.getPage().getSectionLayout();
            final RunState runState = (RunState)layoutNode.getContext();
            final boolean isFootnote = this.options.getFootnoteCode() == 2;
            return NumberFormatter.formatNumber(this.computeNumber(isFootnote), isFootnote ? runState.getPadLeft() : runState.getBorderLeft(), true);
        }
        if (this.options.getCustomMark() != null) {
            return this.options.getCustomMark();
        }
        return "";
    }
    
    /**
     * Goes through getText, so this can trigger number computation and layout lookups.
     */
    @Override
    final boolean isBlank() throws Exception {
        return StringUtil.isNullOrEmpty(this.getText());
    }
    
    @Override
    final int getNodeType() {
        return 1;
    }
    
    /**
     * The clone shares this mark's Footnote options object and first-child layout reference
     * instead of copying them. Reading the first child may first force the lazy layout resolution.
     */
    @Override
    final Argument deepClone() throws Exception {
        final FootnoteMark footnoteMark = new FootnoteMark(this.options);
        footnoteMark.setFirstChild(this.getFirstChild());
        this.copyTo(footnoteMark);
        return footnoteMark;
    }
    
    /**
     * Resolved only once a page exists and cached afterwards; without a page it stays null.
     * updateLayout runs first so the section layout read afterwards is current.
     */
    @Override
    final StoryNode getFirstChild() {
        if (this.firstChild == null && this.getPage() != null) {
            if (this.options.getFootnoteCode() != 2) {
                this.options.getFootnoteCode();
            }
            this.getPage().updateLayout();
            this.firstChild = this.getStackedLayoutOwner().getPage().getSectionLayout();
        }
        return this.firstChild;
    }
    
    @Override
    final void setFirstChild(final StoryNode firstChild) {
        this.firstChild = firstChild;
    }
    
    /**
     * The bookmark name is generated once, from this object's hash code, and only while the owner
     * style has auto hyphenation on. After that the same name is returned whatever the style says.
     */
    @Override
    public final String readContent() {
        if (this.getOwnerStyle().isAutoHyphen() && this.bookmarkName == null) {
            this.bookmarkName = StringUtil.format("#_AsposeWordsSpanFootnote{0}", (Object)this.hashCode());
        }
        return this.bookmarkName;
    }
    
    /**
     * Recursive: each mark's count is its previous auto mark's count plus one, so the third auto
     * mark in a chain gets 2. A first mark's value of 0 cannot be told apart from "not computed",
     * so it is re-searched on every call.
     */
    private int countBeforeFootnotes() throws Exception {
        if (this.indexBeforeFootnotes == 0) {
            final FootnoteMark previousNote = this.findPreviousNote(21639);
            this.indexBeforeFootnotes = ((previousNote == null) ? 0 : (previousNote.countBeforeFootnotes() + 1));
        }
        return this.indexBeforeFootnotes;
    }
    
    private int countBeforeEndnotes() throws Exception {
        if (this.indexBeforeEndnotes == 0) {
            final FootnoteMark previousNote = this.findPreviousNote(21857);
            this.indexBeforeEndnotes = ((previousNote == null) ? 0 : (previousNote.countBeforeEndnotes() + 1));
        }
        return this.indexBeforeEndnotes;
    }
    
    /**
     * Counts the auto-numbered marks NoteNavigator finds, starting from this mark and then from
     * the first part of each following visible page. Marks with custom text are not counted.
     */
    private int getPageIndex() throws Exception {
        int count = 0;
        final PageHt pageHt = (PageHt)this.getContainer(2);
        DocumentPart2 documentPart2 = this;
        for (PageHt page = pageHt; page != null; page = (PageHt)page.getNextPart()) {
            if (!page.isHidden()) {
                if (documentPart2 == null) {
                    documentPart2 = page.getFirstPart();
                }
                while (documentPart2 != null) {
                    final DocumentPart2 next = NoteNavigator.findNote(documentPart2, false, this.options.getFootnoteCode(), null);
                    if ((documentPart2 = next) == null) {
                        break;
                    }
                    if (!((FootnoteMark)next).options.isAuto()) {
                        continue;
                    }
                    ++count;
                }
            }
        }
        return count;
    }
    
    /**
     * The restart rule is consulted only when the start number is 1. Rule 1 counts marks within
     * the same section and rule 2 counts page-based marks, which is allowed only for footnotes.
     * Any other case counts along the whole chain; for example, start 5 with two earlier auto
     * marks gives 7.
     */
    private int computeNumber(final boolean isFootnote) throws Exception {
        final SpacingNode layoutNode = (SpacingNode)this.getPage().getSectionLayout();
        final RunState runState = (RunState)layoutNode.getContext();
        final int startNumber = isFootnote ? runState.getPadRight() : runState.getBorderRight();
        if (startNumber == 1) {
            switch (isFootnote ? runState.getPadBottom() : runState.getBorderBottom()) {
                case 1: {
                    return startNumber + this.countBeforeEndnotes();
                }
                case 2: {
                    if (!isFootnote) {
                        throw new IllegalStateException("Restart from page is not a valid rule for endnotes.");
                    }
                    return startNumber + this.getPageIndex();
                }
            }
        }
        return startNumber + this.countBeforeFootnotes();
    }
    
    /**
     * Scope 21788 searches page by page with NoteNavigator. Any other scope walks the stacked
     * layout chain. With scope 21639 the walk has no section limit; other scopes stop at the first
     * mark whose section layout differs from this mark's. Both searches skip marks that are not
     * auto-numbered.
     */
    private FootnoteMark findPreviousNote(final int scope) throws Exception {
        if (scope == 21788) {
            final PageHt pageHt = (PageHt)this.getContainer(2);
            DocumentPart2 documentPart2 = this;
            for (PageHt page = pageHt; page != null; page = (PageHt)page.getNextPart()) {
                if (!page.isHidden()) {
                    if (documentPart2 == null) {
                        documentPart2 = page.getFirstPart();
                    }
                    while (documentPart2 != null) {
                        final DocumentPart2 next = NoteNavigator.findNote(documentPart2, false, this.options.getFootnoteCode(), null);
                        if ((documentPart2 = next) == null) {
                            break;
                        }
                        if (!((FootnoteMark)next).options.isAuto()) {
                            continue;
                        }
                        return (FootnoteMark)next;
                    }
                }
            }
        }
        else {
            StoryNode layout = null;
            if (scope != 21639) {
                layout = this.getPage().getSectionLayout();
            }
            StoryNode linkedLayout = this.getFirstChild();
            // The walk starts at the first child's stacked layout, so this mark's own layout is
            // never returned. It assumes every non-null node reached is a FootnoteMark.
            for (linkedLayout = (StoryNode)linkedLayout.getStackedLayout(); linkedLayout != null; linkedLayout = (StoryNode)linkedLayout.getStackedLayout()) {
                final FootnoteMark sectionLayout = (FootnoteMark)((PathNodeBase)linkedLayout).getNode();
                if (sectionLayout == null) {
                    break;
                }
                if (layout != null && sectionLayout.getPage().getSectionLayout() != layout) {
                    break;
                }
                if (sectionLayout.options.isAuto()) {
                    return sectionLayout;
                }
            }
        }
        return null;
    }
}
