/*
 * Builds a page-reference result for a named bookmark: an error text when the name is blank or the
 * bookmark is missing, the page value from the page cache, or relative wording. The bookmark start
 * node is cached and looked up again when it was never found or has been detached.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameSet;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class PageRefField2 extends Field2 implements NameResolver2 {
    private static final NameSet flagParser = new NameSet("\\h", "\\p");

    private Node2 bookmark;

    @Override
    final ChildHandler createOwnerNode() throws Exception {

        if (!StringUtils.hasText(this.getBookmarkName())) {
            return new TextWriterStep(this, "Error! No bookmark name given.");
        }
        // A null page with a resolvable bookmark returns null, so no result node is built yet.
        LayoutResult page = getDocumentNodes().getPageCache().getPageValue(this);
        if (page == null) {
            if (getBookmark() == null) {
                return new TextWriterStep(this, "Error! Bookmark not defined.");
            }

            return null;
        }

        // Relative wording is used only with \p, a zero number style and no \# switch; otherwise
        // the raw page value is shown.
        if (this.hasPageFlag() && (getFieldOptions().getNumberFormat().getNumberStyle() == 0 && !this.getResultInfo().containsName("\\#") ? 0 : 1) == 0) {
            return new DefaultField(this, this.describePosition((IntegerValue) page));
        } else

            return new DefaultField(this, page);
    }

    /**
     * Example: with a separator, or when the field is on page 4 and the bookmark on page 3, the
     * text is "on page 3". On the same page it is "above" if the bookmark comes first and "below"
     * otherwise.
     */
    private String describePosition(IntegerValue page) throws Exception {
        int pageVal = (int) ((IntegerValue) page).toDouble();
        if (this.hasSeparator())
            return formatPageText(pageVal);
        int current = FontStyle2.getPageNumber(this.getTableFormat().getDocument().getLayout().getPageFor(this.getTableFormat()));
        if (current != pageVal)
            return formatPageText(pageVal);
        return Node2.precedes(this.getBookmark(), this.getTableFormat()) ? "above" : "below";
    }

    private static String formatPageText(int pageVal) {
        return StringUtil.format("on page {0}", pageVal);
    }

    @Override
    final ColumnNode2 getFormat() throws Exception {
        return this.getBookmark() != null ? (ColumnNode2) this.getBookmark().getAncestor(2) : null;
    }

    final Node2 getBookmark() throws Exception {

        // A cached node whose parent is null has been removed, so the lookup is repeated.
        if (this.bookmark == null || this.bookmark.getParentNode() == null) {
            if (!StringUtils.hasText(this.getBookmarkName())) {
                return null;
            }

            Bookmark bookmarkEnd = NodePredicate.findBookmark(this, this.getBookmarkName());
            if (bookmarkEnd == null) {
                return null;
            }

            this.bookmark = ((Bookmark) bookmarkEnd).getStart();
        }

        return this.bookmark;
    }

    final void setBookmark(Node2 value) {
        this.bookmark = value;
    }

    public String getBookmarkName() {
        return this.getResultInfo().getName(0);
    }

    public boolean isHyperlink() {
        return this.getResultInfo().containsName("\\h");
    }

    public boolean hasPageFlag() {
        return this.getResultInfo().containsName("\\p");
    }

    @Override
    @Deprecated
    public int resolveId(String text) {
        switch (flagParser.indexOf(text)) {
            case 0:
            case 1:
                return 1;
            default:
                return 0;
        }
    }
}
