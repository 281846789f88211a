/*
 * Save options for format code 30, the code that SaveOptions.createForFormat maps to this class.
 */
package com.belvovio.viewer.internal.layout7;

public class HtmlSaveOptions3 extends SaveOptions
{
    private boolean exportImages;
    private boolean useStyleTags;
    private boolean includeHeaders;
    private boolean splitPages;
    private boolean flowLayout;

    /**
     * Style tags, headers and flow layout start enabled. Image export and page splitting stay
     * false, and this class has no setters for any of them.
     */
    public HtmlSaveOptions3()
    {
        this.useStyleTags = true;
        this.includeHeaders = true;
        this.flowLayout = true;
    }

    @Override
    public int getSaveFormat()
    {
        return 30;
    }

    public boolean isExportImages()
    {
        return this.exportImages;
    }

    public boolean isUseStyleTags()
    {
        return this.useStyleTags;
    }

    public boolean isSplitPages()
    {
        return this.splitPages;
    }

    final boolean isIncludeHeaders()
    {
        return this.includeHeaders;
    }

    final boolean isFlowLayout()
    {
        return this.flowLayout;
    }
}
