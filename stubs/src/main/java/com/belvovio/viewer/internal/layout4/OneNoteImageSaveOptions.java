// Stand-in for an absent class of the bundled engine: saves a OneNote page as an image (3 JPEG, else PNG).
package com.belvovio.viewer.internal.layout4;

public class OneNoteImageSaveOptions extends OneNoteSaveOptions {

    private final int format;
    private int quality = 90;

    public OneNoteImageSaveOptions(final int format) {
        this.format = format;
    }

    @Override
    public String getOutputKind() {
        return this.format == 3 ? "jpeg" : "png";
    }

    /** Sets the JPEG quality. */
    public void setQuality(final int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return this.quality;
    }
}
