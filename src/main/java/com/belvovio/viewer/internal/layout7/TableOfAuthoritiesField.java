package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringComparer;
import com.belvovio.viewer.internal.crypto.internal.StringIndexMap;
import com.belvovio.viewer.internal.crypto.internal.ResourceHandle;
import com.belvovio.viewer.internal.crypto.internal.IntParser;
import com.belvovio.viewer.internal.crypto.internal.TextFormatter;

import java.util.ArrayList;

/**
 * Field used to create a table of authorities.
 */
public class TableOfAuthoritiesField extends Field implements SwitchTypeResolver
{
    /**
     * Builds the table of authorities content for this field.
     *
     * @return An error result or the updated result.
     * @throws Exception when building an entry fails.
     */
    @Override
    final FieldResult createOwnerNode() throws Exception
    {
        Bookmark tabBookmark = null;

        // A \b switch without a name fails here, so collection never runs with a bookmark that
        // could not be resolved.
        if (hasBookmark())
        {
            String bookmarkName = getBookmarkName();
            if (bookmarkName == null)
            {
                return new FieldErrorResult(this,
                        "Error! No bookmark name given.");
            }

            // An empty name, an unknown bookmark, or one whose start node has no ancestor of kind
            // 3 all come back null and give this same error.
            if ((tabBookmark = findBookmark(bookmarkName)) == null)
            {
                return new FieldErrorResult(this,
                        "Error! Bookmark not defined.");
            }
        }

        String categoryName = getCategory();
        int category = IntParser.parse(categoryName);
        // Only positive category numbers go on; zero or negative values return an error before any
        // entries are collected.
        if (category <= 0)
        {
            return new FieldErrorResult(this,
                    "Error! Category number not found.");
        }

        TextFilter separators = null;
        String filter = getFilterText();
        if (filter != null)
        {
            separators = getOwnerContext().getFilterCache().intern(new TextFilter(getOwnerContext()));
        }

        ArrayList<AuthorityEntry> authorities = AuthorityEntryCollector.collect(getTableFormat().getMainDocument(), getCategory(), tabBookmark, filter, separators);
        // With no entries the field returns an error, and the document lock is never taken.
        if (authorities.size() == 0)
        {
            return new FieldErrorResult(this, "No table of authorities entries found.");
        }

        // The lock is held for the whole heading and entry write, and the finally block releases
        // it even when writing an entry throws.
        ResourceHandle lock = getDocumentRef().acquireLock();
        try
        {
            DocumentBuilder builder = LayoutUtil.createLayoutCopy(this);
            writeCategory(category, builder);
            writeEntries(authorities, builder);
        }
        finally
        {
            lock.dispose();
        }

        return new FieldUpdatedResult(this);
    }

    private void writeCategory(int category, DocumentBuilder builder)
    {
        // The category heading is written only when the \h switch is present.
        if (!isCategoryVisible())
        {
            return;
        }

        String categoryName = getTableFormat().getMainDocument().getFieldOptions().getAuthorityCategories().get(category);
        LayoutUtil.applyParagraphStyle(this, builder, 46);
        LayoutUtil.applyCharacterFormat(builder, null);
        builder.write(categoryName);
    }

    private void writeEntries(Iterable<AuthorityEntry> entries, DocumentBuilder builder) throws Exception
    {
        // The \p switch is read once and the same value is passed to every entry.
        boolean writePageNumber = isPageNumbered();

        // Defaults apply only when a switch is absent; a given argument is normalized instead,
        // even if it is empty.
        String fieldSep = formatOrDefault(getFieldSeparator(), CharConstants.ENTRY_SEPARATOR);
        String listSep = formatOrDefault(getListSeparator(), ", ");
        String rangeSep = formatOrDefault(getRangeSeparator(), "-");
        String dashSep = formatOrDefault(getDashSeparator(), "–");

        // A single combining rule is shared across all entries instead of being built per entry.
        CombiningRule combiningRule = new CombiningRule(
                getTableFormat().getDocumentBase().getStyles(), isFormatted());

        for (AuthorityEntry entry : entries)
        {
            writeEntry(builder, entry, combiningRule, writePageNumber, fieldSep, listSep, rangeSep, dashSep);
        }
    }

    private void writeEntry(DocumentBuilder builder, AuthorityEntry entry, MergeHandler combiningRule,
                            boolean writePageNumber, String fieldSep, String listSep, String rangeSep, String dashSep) throws Exception
    {
        LayoutUtil.applyParagraphStyle(this, builder, 44);
        LayoutUtil.applyCharacterFormat(builder, null);

        CompositeFilter2 filter = new CompositeFilter2();

        DocumentBase sourceBuilder = entry.getBuilder().getDocumentOwner();
        // The adapter is added only when the entry's content comes from a document other than the
        // one that owns this table.
        if (sourceBuilder != getTableFormat().getDocumentBase())
        {
            filter.addFilter(new RenderingAdapter(
                    sourceBuilder, getTableFormat().getDocumentBase(), 0));
        }
        filter.addFilter(new FieldNodeProcessor(
                entry.getBuilder(), 7));
        filter.addFilter(combiningRule);

        TextRun entryRun = LayoutUtil.createTextRun(builder);
        NodeCopier.copyContent(entry.getBuilder(), entryRun, filter, null, true);

        // The field separator sits between the copied entry text and its page numbers.
        builder.write(fieldSep);

        ArrayList<ImageElement> pageNumbers = entry.buildEntries(builder.getDocument(),
                writePageNumber, listSep, rangeSep, dashSep);

        // Page-number nodes are inserted in the order buildEntries returns them.
        for (ImageElement node : pageNumbers)
        {
            builder.insertNode(node);
        }

        entryRun.remove();
    }

    private static String formatOrDefault(String value, String defaultValue)
    {
        // A null value means the switch was not given.
        return value == null ?
                defaultValue : TextFormatter.normalize(value, 15);
    }

    private Bookmark findBookmark(String name)
    {
        if (StringComparer.areEqual(name, ""))
        {
            return null;
        }

        Bookmark bookmark;
        Document builder = getTableFormat().getMainDocument();
        if ((bookmark = builder.getRange().getBookmarks().findByName(name)) == null)
        {
            return null;
        }

        if (bookmark.getStartNode().getAncestor(3) == null)
        {
            return null;
        }

        return bookmark;
    }

    /**
     * Retrieves type of switch identified by the given ID.
     *
     * @param id ID of switch.
     * @return 0 for unknown switch, otherwise 1 or 2 depending on the switch.
     */
    @Override
    @Deprecated
    public int resolveId(String id)
    {
        // Switches that are only tested for presence (\f, \p, \h) map to 1; those whose argument
        // is read map to 2; any other index yields 0.
        switch (fieldCodes.indexOf(id))
        {
            case FORMATTED:
            case PAGE_NUMBER_FORMAT:
            case HIDE_CATEGORY:
                return 1;

            case BOOKMARK:
            case CATEGORY_NUMBER:
            case SEPARATE_FIELDS:
            case SEPARATOR:
            case DASH:
            case PAGE_NUMBER_SEPARATOR:
            case SEQ_TEXT:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * Order here fixes each switch's index and must match the constants below, FORMATTED = 0
     * through SEQ_TEXT = 9; inserting a code shifts every later constant.
     */
    private static final StringIndexMap fieldCodes = new StringIndexMap("\\f", "\\p",
            "\\h", "\\b", "\\c", "\\d", "\\e", "\\g", "\\l", "\\s");

    private static final int FORMATTED = 0;
    private static final int PAGE_NUMBER_FORMAT = 1;
    private static final int HIDE_CATEGORY = 2;
    private static final int BOOKMARK = 3;
    private static final int CATEGORY_NUMBER = 4;
    private static final int SEPARATE_FIELDS = 5;
    private static final int SEPARATOR = 6;
    private static final int DASH = 7;
    private static final int PAGE_NUMBER_SEPARATOR = 8;
    private static final int SEQ_TEXT = 9;

    /**
     * Gets name of bookmark designating text to be used in table of authorities.
     *
     * @return value of a field
     */
    public String getBookmarkName()
    {
        return getResultInfo().getSwitchArgument("\\b", false);
    }

    private boolean hasBookmark()
    {
        return getResultInfo().hasSwitch("\\b");
    }

    /**
     * Gets category identifier of authority to be listed in table of authorities.
     *
     * @return value of a field
     */
    public String getCategory()
    {
        return getResultInfo().getSwitchArgument("\\c", false);
    }

    /**
     * Gets separator text to separate page number ranges.
     *
     * @return value of a field
     */
    public String getRangeSeparator()
    {
        return getResultInfo().getSwitchArgument("\\d", false);
    }

    /**
     * Gets separator text to separate entry and page number in table of authorities.
     *
     * @return value of a field
     */
    public String getFieldSeparator()
    {
        return getResultInfo().getSwitchArgument("\\e", false);
    }

    /**
     * Returns a value indicating whether the \f switch is set.
     *
     * @return value of a field.
     */
    public boolean isFormatted()
    {
        return getResultInfo().hasSwitch("\\f");
    }

    /**
     * Gets the argument of the \g switch.
     *
     * @return value of a field
     */
    public String getDashSeparator()
    {
        return getResultInfo().getSwitchArgument("\\g", false);
    }

    /**
     * Returns a value indicating whether the category heading is written.
     *
     * @return value of a field
     */
    public boolean isCategoryVisible()
    {
        return getResultInfo().hasSwitch("\\h");
    }

    /**
     * Gets separator text to separate different page number entries.
     *
     * @return value of a field
     */
    public String getListSeparator()
    {
        return getResultInfo().getSwitchArgument("\\l", false);
    }

    /**
     * Returns a value indicating whether the \p switch is set.
     *
     * @return value of a field
     */
    public boolean isPageNumbered()
    {
        return getResultInfo().hasSwitch("\\p");
    }

    /**
     * Gets the argument of the \s switch.
     *
     * @return value of a field
     */
    public String getFilterText()
    {
        return getResultInfo().getSwitchArgument("\\s", false);
    }
}
