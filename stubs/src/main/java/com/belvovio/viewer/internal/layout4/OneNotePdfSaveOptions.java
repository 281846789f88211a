// Stand-in for an absent class of the bundled engine: saves OneNote pages as PDF.
package com.belvovio.viewer.internal.layout4;

public class OneNotePdfSaveOptions extends OneNoteSaveOptions {

    private int imageCompression;
    private U resolution = new U(96f);

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    public void setImageCompression(final int compression) {
        this.imageCompression = compression;
    }

    /** Sets the resolution pages are drawn at. */
    public void a(final U resolution) {
        this.resolution = resolution;
    }
}
