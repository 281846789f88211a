/*
 * Save options tied to save format 11: the constructor sets it, getSaveFormat always reports it
 * and setSaveFormat refuses any other value, alongside page range, page count, split, layout,
 * title and resolution values.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Html Options
 */
public class HtmlOptions extends DrawingSaveOptions {
    private int pageCount = Integer.MAX_VALUE;
    private int pageIndex = 0;
    private boolean splitPages = false;
    private boolean embedImages = true;
    private boolean keepLayout = true;
    private String title;
    private int resolution = 96;
    private boolean exportHiddenPage = true;
    private AlphaSpec pageRange;
    boolean useCache = false;

    public HtmlOptions() throws Exception {
        setSaveFormat(11);
    }

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isKeepLayout() {
        return keepLayout;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getSaveFormat() {
        return 11;
    }

    @Override
    public void setSaveFormat(int value) throws Exception {
        if (value != 11) {
            // Any value other than 11 is reported through ErrorThrower.fail with the
            // savehtmlformaterr message before the call reaches the superclass.
            ErrorThrower.fail(ResourceMessages.getMessage("savehtmlformaterr"));
        }
        super.setSaveFormat(value);
    }

    public boolean getExportHiddenPage() {
        return exportHiddenPage;
    }

    public boolean isSplitPages() {
        // A page count of 1 returns false even when splitPages is true; any other count returns
        // the flag as stored.
        if (pageCount == 1) {
            return false;
        }
        return splitPages;
    }

    public AlphaSpec getPageRange() {
        return pageRange;
    }

    public int getResolution() {
        return resolution;
    }

}
