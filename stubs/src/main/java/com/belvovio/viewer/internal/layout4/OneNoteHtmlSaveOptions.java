// Stand-in for an absent class of the bundled engine: saves a OneNote page as HTML (its text as
// paragraphs, styled inline; no resources are made).
package com.belvovio.viewer.internal.layout4;

public class OneNoteHtmlSaveOptions extends OneNoteSaveOptions {

    private v imageHandler;
    private OneNoteFontSavingCallback fontHandler;
    private x cssHandler;
    private int fontMode;

    @Override
    public String getOutputKind() {
        return "html";
    }

    /** Sets how images are stored. */
    public void aqd(final int mode) {
        // the page holds no images
    }

    /** Sets how CSS is stored. */
    public void aqb(final int mode) {
        // styles are written inline
    }

    /** Sets how scripts are stored. */
    public void aqc(final int mode) {
        // the page holds no scripts
    }

    /** Sets how fonts are stored (0 none). */
    public void setFontMode(final int mode) {
        this.fontMode = mode;
    }

    public void a(final v handler) {
        this.imageHandler = handler;
    }

    public void setFontSavingCallback(final OneNoteFontSavingCallback handler) {
        this.fontHandler = handler;
    }

    public void a(final x handler) {
        this.cssHandler = handler;
    }
}
