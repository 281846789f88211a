package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TagArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageRange;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Provides a different options to select specific content in some types of the document
 */
public class PageSelection {
    private boolean allPages;
    private int[] pageIndices;
    private String[] pageTitles;
    private TimeInterval timeInterval;
    private PageSettings[] sections;
    /**
     * The filter is final. setRangeFilter copies into this instance, so getRangeFilter always
     * returns the same object, and changes made through it affect this selection.
     */
    private final Rectangle2 rangeFilter = Rectangle2.getEmpty();
    private String[] sheetNames;
    private int mode = PageSelectionMode.ALL_PAGES;

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     * All pages are selected.
     */
    public PageSelection() {
        // The mode becomes ALL_PAGES while allPages stays false. The two are stored separately.
        this.allPages = false;
        this.setMode(PageSelectionMode.ALL_PAGES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pages Selected pages if document contain a pages
     */
    public PageSelection(int[] pages) {
        this.allPages = false;
        // Indices must be set before setMode, because PAGES mode requires a non-empty index array.
        // An empty array makes setMode throw.
        this.setPageIndices(pages);
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pages       The pages to select.
     * @param rangeFilter The range filter.
     */
    public PageSelection(int[] pages, Rectangle2 rangeFilter) {
        this.allPages = false;
        this.setPageIndices(pages);
        this.setRangeFilter(rangeFilter);
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param sheetNames Document sheet names to select.
     */
    public PageSelection(String[] sheetNames) {
        // Titles are stored before setMode for the same reason. A null or empty array makes
        // setMode throw.
        this.pageTitles = sheetNames;
        this.allPages = false;
        this.setMode(PageSelectionMode.TITLES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param sheetNames  Document sheet names to select.
     * @param rangeFilter The range filter.
     */
    public PageSelection(String[] sheetNames, Rectangle2 rangeFilter) {
        this.pageTitles = sheetNames;
        this.allPages = false;
        this.setRangeFilter(rangeFilter);
        this.setMode(PageSelectionMode.TITLES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pageRanges The pages to select.
     */
    public PageSelection(PageRange[] pageRanges) {
        // setRanges fills pageIndices, which RANGE mode requires to be non-empty.
        this.setRanges(pageRanges);
        this.allPages = false;
        this.setMode(PageSelectionMode.RANGE);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pageRanges  The pages to select.
     * @param rangeFilter The range filter.
     */
    public PageSelection(PageRange[] pageRanges, Rectangle2 rangeFilter) {
        this.setRanges(pageRanges);
        this.allPages = false;
        this.setRangeFilter(rangeFilter);
        this.setMode(PageSelectionMode.RANGE);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pageRange The pages to select.
     */
    public PageSelection(PageRange pageRange) {
        // A single range is selected in PAGES mode, unlike the array constructor, which uses
        // RANGE.
        this.setRanges(new PageRange[]{pageRange});
        this.allPages = false;
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * Initializes a new instance of the {@link PageSelection} class.
     *
     * @param pageRange   The pages to select.
     * @param rangeFilter The range filter.
     */
    public PageSelection(PageRange pageRange, Rectangle2 rangeFilter) {
        this.setRanges(new PageRange[]{pageRange});
        this.allPages = false;
        this.setRangeFilter(rangeFilter);
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * @param page The page index to select.
     */
    public PageSelection(int page) {
        // The single index is selected in PAGES mode.
        this.setPageIndices(new int[]{page});
        this.allPages = false;
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * @param pageIndex   The pages index to select.
     * @param rangeFilter The range filter.
     */
    public PageSelection(int pageIndex, Rectangle2 rangeFilter) {
        this.setPageIndices(new int[]{pageIndex});
        this.allPages = false;
        this.setRangeFilter(rangeFilter);
        this.setMode(PageSelectionMode.PAGES);
    }

    /**
     * Gets the page indices.
     *
     * @return Array of indices.
     */
    public int[] getPageIndices() {
        return this.pageIndices;
    }

    /**
     * Sets the page indices.
     *
     * @param value Array of index to set.
     */
    public void setPageIndices(int[] value) {
        // Indices are validated before they are stored, so a negative index leaves the previous
        // array in place. A null array throws NullPointerException from the loop.
        validatePageIndices(value);
        this.pageIndices = value;
    }

    /**
     * Gets the explicitly defined sheet or page names.
     *
     * @return Sheets names
     */
    public String[] getPageTitles() {
        return pageTitles;
    }

    /**
     * Sets the explicitly defined sheet or page names.
     *
     * @param pageTitles Sheet names
     */
    public void setPageTitles(String[] pageTitles) {
        this.pageTitles = pageTitles;
    }

    /**
     * Gets the time interval.
     *
     * @return the time interval
     */
    public final TimeInterval getTimeInterval() {
        return timeInterval;
    }

    /**
     * Sets the time interval.
     *
     * @param timeInterval The time interval.
     */
    public final void setTimeInterval(TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * Gets the sections selection mode
     *
     * @return the sections
     */
    public final PageSettings[] getSections() {
        return sections;
    }

    /**
     * Sets the sections selection mode
     *
     * @param value The sections.
     */
    public final void setSections(PageSettings[] value) {
        this.sections = value;
    }

    /**
     * Gets the range filter rectangle.
     *
     * @return the range filter
     */
    public Rectangle2 getRangeFilter() {
        return rangeFilter;
    }

    /**
     * Sets the range filter rectangle by copying the given value.
     *
     * @param value the value
     */
    public void setRangeFilter(Rectangle2 value) {
        // A null value throws NullPointerException here.
        value.CloneTo(this.rangeFilter);
    }

    /**
     * Gets the pages selection mode
     *
     * @return mode
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Sets the pages selection mode
     *
     * @param value Mode to set.
     */
    public void setMode(int value) {
        // The hook runs before validation. An override therefore sees the new value even when
        // validation then throws and the stored mode stays unchanged.
        onModeChange(value);
        validateMode(value);
        this.mode = value;
    }

    /**
     * Gets the sheet or page names.
     *
     * @return the sheet names
     */
    public String[] getSheetNames() {
        return sheetNames;
    }

    /**
     * Sets the sheet or page names.
     *
     * @param value Sheet names
     */
    public void setSheetNames(String[] value) {
        this.sheetNames = value;
    }

    /**
     * Gets the value indicating that all pages should be selected from the document
     *
     * @return the all pages
     */
    public final boolean isAllPages() {
        return allPages;
    }

    /**
     * Sets the value indicating that all pages should be selected from the document
     *
     * @param value the value
     */
    public final void setAllPages(boolean value) {
        this.allPages = value;
    }

    /**
     * Sets the page indices from the given page ranges.
     *
     * @param ranges The pages ranges to select.
     */
    public void setRanges(PageRange[] ranges) {
        // All ranges are gathered into one list. A null ranges array throws NullPointerException
        // in the loop.
        DwgTypeNames range_array = new DwgTypeNames();
        for (PageRange range : ranges) {
            range_array.add(range.getRange());
        }
        this.setPageIndices(TagArrays.normalize(range_array.toArray()));
    }

    /**
     * Called when Mode changes.
     *
     * @param mode The new mode.
     */
    protected void onModeChange(int mode) {
    }

    private void validateMode(int value) {
        // TIME_INTERVAL and ALL_PAGES need no data beforehand.
        switch (value) {
            case PageSelectionMode.PAGES:
            case PageSelectionMode.RANGE:
                if (pageIndices == null || pageIndices.length == 0)
                    throw new ArgumentException("Pages array must be initialized before mode is changes to Pages");
                break;
            case PageSelectionMode.TITLES:
                if (pageTitles == null || pageTitles.length == 0)
                    throw new ArgumentException("PageTitles array must be initialized before mode is changes to Titles");
                break;
        }
    }

    private static void validatePageIndices(int[] value) {
        // An empty array passes, and zero is a valid index.
        for (int pageIndex : value)
            if (pageIndex < 0)
                throw new ArgumentException("Page index can not be lower than 0");
    }
}
