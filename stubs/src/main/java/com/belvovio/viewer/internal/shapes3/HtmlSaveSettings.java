// Stand-in for an absent class of the bundled engine: HTML export settings of a presentation.
package com.belvovio.viewer.internal.shapes3;

/**
 * HTML export settings: resource resolver, event formatter, resolution, responsive layout.
 */
public class HtmlSaveSettings extends PresentationSaveSettings {
    private final HtmlResourceResolver resolver;
    private HtmlFormatter formatter;
    private boolean pictureAsImage;
    private boolean responsive;
    private int resolution = 96;

    /** Settings that embed every resource into the page. */
    public HtmlSaveSettings() {
        this(null);
    }

    /** Settings that hand resources to the given resolver. */
    public HtmlSaveSettings(final HtmlResourceResolver resolver) {
        this.resolver = resolver;
    }

    /** The resource resolver, or null when resources are embedded. */
    public HtmlResourceResolver getResolver() {
        return this.resolver;
    }

    /** Sets the formatter whose events wrap the markup. */
    public void setFormatter(final HtmlFormatter formatter) {
        this.formatter = formatter;
    }

    /** The formatter, or null. */
    public HtmlFormatter getFormatter() {
        return this.formatter;
    }

    /** Sets whether slides are written as pictures with their text laid over. */
    public void setSlidesAsImages(final boolean value) {
        this.pictureAsImage = value;
    }

    /** Sets whether the page scales with the browser window. */
    public void setResponsive(final boolean value) {
        this.responsive = value;
    }

    /** Whether the page scales with the browser window. */
    public boolean isResponsive() {
        return this.responsive;
    }

    /** Sets the resolution of slide pictures in DPI. */
    public void setResolution(final int dpi) {
        this.resolution = dpi;
    }

    /** The resolution in DPI. */
    public int getResolution() {
        return this.resolution;
    }
}
