// Stand-in for an absent class of the bundled engine: options of a save to fixed-layout HTML (each page as a positioned block).
package com.belvovio.viewer.internal.layout7;

/**
 * Options of a save to fixed-layout HTML.
 */
public class WordsFixedHtmlSaveOptions extends WordsSaveOptions
{
    boolean prettyFormat;
    boolean excludeFonts;
    boolean exportEmbeddedCss = true;
    boolean exportEmbeddedFonts = true;
    boolean exportEmbeddedImages = true;
    boolean exportEmbeddedSvg = true;
    String cssClassPrefix = "";

    /**
     * Creates fixed HTML save options.
     */
    public WordsFixedHtmlSaveOptions()
    {
        super();
    }

    /** Sets pretty formatting of the markup. */
    public void UZ(final boolean value)
    {
        this.prettyFormat = value;
    }

    /** Sets whether fonts are left out. */
    public void setExcludeFonts(final boolean value)
    {
        this.excludeFonts = value;
    }

    /** Sets whether CSS is embedded. */
    public void Vb(final boolean value)
    {
        this.exportEmbeddedCss = value;
    }

    /** Sets whether fonts are embedded. */
    public void Vc(final boolean value)
    {
        this.exportEmbeddedFonts = value;
    }

    /** Sets whether images are embedded. */
    public void Va(final boolean value)
    {
        this.exportEmbeddedImages = value;
    }

    /** Sets whether SVG is embedded. */
    public void Vd(final boolean value)
    {
        this.exportEmbeddedSvg = value;
    }

    /** Sets the prefix of the CSS class names. */
    public void setCssClassPrefix(final String value)
    {
        this.cssClassPrefix = value == null ? "" : value;
    }

    @Override
    int getSaveFormat()
    {
        return 46;
    }
}
