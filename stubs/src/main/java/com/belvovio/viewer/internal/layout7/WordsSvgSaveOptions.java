// Stand-in for an absent class of the bundled engine: options of a save of one page to SVG.
package com.belvovio.viewer.internal.layout7;

/**
 * Options of a save to SVG.
 */
public class WordsSvgSaveOptions extends WordsSaveOptions
{
    boolean textAsPaths;
    boolean fitToViewPort;
    boolean exportEmbeddedImages = true;
    boolean prettyFormat;
    boolean showPageBorder;
    ResourceSavingCallback resourceSavingCallback;

    /**
     * Creates SVG save options.
     */
    public WordsSvgSaveOptions()
    {
        super();
    }

    /** Sets whether text is drawn as paths. */
    public void WP(final boolean value)
    {
        this.textAsPaths = value;
    }

    /** Sets whether the image fits the view port. */
    public void setFitToViewPort(final boolean value)
    {
        this.fitToViewPort = value;
    }

    /** Sets whether images are embedded. */
    public void Va(final boolean value)
    {
        this.exportEmbeddedImages = value;
    }

    /** Sets pretty formatting of the markup. */
    public void UZ(final boolean value)
    {
        this.prettyFormat = value;
    }

    /** Sets whether the page border is shown. */
    public void setShowPageBorder(final boolean value)
    {
        this.showPageBorder = value;
    }

    /** Sets the callback that decides where resources go. */
    public void setResourceSavingCallback(final ResourceSavingCallback value)
    {
        this.resourceSavingCallback = value;
    }

    @Override
    int getSaveFormat()
    {
        return 45;
    }
}
