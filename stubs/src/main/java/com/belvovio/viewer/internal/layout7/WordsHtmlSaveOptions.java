// Stand-in for an absent class of the bundled engine: options of a save to flowing HTML (paragraphs and tables as HTML, images and CSS as resources).
package com.belvovio.viewer.internal.layout7;

/**
 * Options of a save to flowing HTML.
 */
public class WordsHtmlSaveOptions extends WordsSaveOptions
{
    String cssClassPrefix = "";
    boolean exportFontResources;
    boolean exportImagesAsBase64;
    boolean exportHeadersFooters;
    int cssStyleSheetType;
    String cssStyleSheetFileName;
    ImageSavingCallback imageSavingCallback;
    FontSavingCallback fontSavingCallback;
    CssSavingCallback cssSavingCallback;

    /**
     * Creates HTML save options.
     */
    public WordsHtmlSaveOptions()
    {
        super();
    }

    /** Sets the prefix of the CSS class names. */
    public void setCssClassPrefix(final String value)
    {
        this.cssClassPrefix = value == null ? "" : value;
    }

    /** Sets whether fonts are written as resources. */
    public void setExportFontResources(final boolean value)
    {
        this.exportFontResources = value;
    }

    /** Sets whether images are written inline as base64. */
    public void setExportImagesAsBase64(final boolean value)
    {
        this.exportImagesAsBase64 = value;
    }

    /** Sets whether headers and footers are written. */
    public void Vh(final boolean value)
    {
        this.exportHeadersFooters = value;
    }

    /** Sets the image callback. */
    public void setImageSavingCallback(final ImageSavingCallback value)
    {
        this.imageSavingCallback = value;
    }

    /** Sets the font callback. */
    public void setFontSavingCallback(final FontSavingCallback value)
    {
        this.fontSavingCallback = value;
    }

    /** Sets the CSS callback. */
    public void setCssSavingCallback(final CssSavingCallback value)
    {
        this.cssSavingCallback = value;
    }

    /** Sets the style sheet type: 0 inline, 1 embedded, 2 external. */
    public void setCssStyleSheetType(final int value)
    {
        this.cssStyleSheetType = value;
    }

    /** Sets the file name of the external style sheet. */
    public void setCssStyleSheetFileName(final String value)
    {
        this.cssStyleSheetFileName = value;
    }

    @Override
    int getSaveFormat()
    {
        return 50;
    }
}
