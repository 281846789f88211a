// Stand-in for an absent class of the bundled engine: renders project pages as HTML (a table of the
// tasks, styled inline; no external resources are made).
package com.belvovio.viewer.internal.layout6;

public class ProjectHtmlRenderOptions extends ProjectRenderOptions {

    private String cssPrefix = "";
    private ProjectFontSavingCallback fontHandler;
    private ProjectCssSavingCallback cssHandler;
    private ProjectImageSavingCallback imageHandler;

    @Override
    public String getOutputKind() {
        return "html";
    }

    /** Sets whether the page is wrapped in its own document. */
    public void NV(final boolean value) {
        // the page is always written as a fragment of its own
    }

    /** Sets whether a page header is written. */
    public void NW(final boolean value) {
        // no page header is written
    }

    /** Sets whether the content is fitted to the page. */
    public void NX(final boolean value) {
        // the table is laid out to the page width
    }

    /** Sets how images are stored. */
    public void bqi(final int mode) {
        // the page holds no images
    }

    /** Sets how CSS is stored. */
    public void bqf(final int mode) {
        // styles are written inline
    }

    /** Sets how scripts are stored. */
    public void bqh(final int mode) {
        // the page holds no scripts
    }

    /** Sets how fonts are stored. */
    public void setFontMode(final int mode) {
        // the page names fonts by family only
    }

    /** Sets the handler of font resources. */
    public void setFontSavingCallback(final ProjectFontSavingCallback handler) {
        this.fontHandler = handler;
    }

    /** Sets the handler of CSS resources. */
    public void setCssSavingCallback(final ProjectCssSavingCallback handler) {
        this.cssHandler = handler;
    }

    /** Sets the handler of image resources. */
    public void setImageSavingCallback(final ProjectImageSavingCallback handler) {
        this.imageHandler = handler;
    }

    /** Sets whether fonts are substituted when missing. */
    public void NY(final boolean fallback) {
        // the browser substitutes fonts
    }

    /** Sets the prefix of the CSS class names. */
    public void setCssClassPrefix(final String prefix) {
        this.cssPrefix = prefix == null ? "" : prefix;
    }

    public String getCssPrefix() {
        return this.cssPrefix;
    }
}
