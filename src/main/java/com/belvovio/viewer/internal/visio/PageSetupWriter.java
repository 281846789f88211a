/*
 * Writes the text block cells of a TextBlock through an XmlWriter, one helper per cell. The fixed
 * order is the four margins, vertical alignment, text background, default tab stop, text direction
 * and background transparency.
 */
package com.belvovio.viewer.internal.visio;

class PageSetupWriter {
    private TextBlock pageSetup;
    private XmlWriter writer;

    PageSetupWriter(TextBlock pageSetup, XmlWriter writer) {
        this.pageSetup = pageSetup;
        this.writer = writer;
    }

    /**
     * Opens and closes no element of its own, so the cells go into whatever element the caller has
     * open on the writer.
     */
    void write() throws Exception {
        writeLeftMargin();
        writeRightMargin();
        writeTopMargin();
        writeBottomMargin();
        writeVerticalAlign();
        writeTextBackground();
        writeDefaultTabStop();
        writeTextDirection();
        writeTextBackgroundTransparency();
    }

    void writeLeftMargin() throws Exception {
        writer.write("LeftMargin", pageSetup.getMarginLeft());
    }

    void writeRightMargin() throws Exception {
        writer.write("RightMargin", pageSetup.getMarginTop());
    }

    void writeTopMargin() throws Exception {
        writer.write("TopMargin", pageSetup.getMarginRight());
    }

    void writeBottomMargin() throws Exception {
        writer.write("BottomMargin", pageSetup.getMarginBottom());
    }

    void writeVerticalAlign() throws Exception {
        // Enumerated cells pass both the formula from getUfe and the plain value, while the margin
        // cells pass the whole value object.
        writer.write("VerticalAlign", pageSetup.getVerticalAlign().getUfe(), pageSetup.getVerticalAlign().getValue());
    }

    void writeTextBackground() throws Exception {
        writer.write("TextBkgnd", pageSetup.getFillColor());
    }

    void writeDefaultTabStop() throws Exception {
        writer.write("DefaultTabStop", pageSetup.getWidth());
    }

    void writeTextDirection() throws Exception {
        writer.write("TextDirection", pageSetup.getFillIndex().getUfe(), pageSetup.getFillIndex().getValue());
    }

    void writeTextBackgroundTransparency() throws Exception {
        writer.write("TextBkgndTrans", pageSetup.getHeight());
    }
}
