// Stand-in for an absent class of the bundled engine: the options of a text stamp (position, rotation, opacity, page, text), drawn by TextStamper with Apache PDFBox.
package com.belvovio.viewer.internal.pdf.converter;

/**
 * Text stamp options.
 */
public class TextStampOptions {
    private float rotation;
    private float x;
    private float y;
    private float opacity = 1f;
    private int layer;
    private int page;
    private StampText text;

    /** @param value the rotation in degrees, counter-clockwise */
    public void setRotation(final float value) { this.rotation = value; }

    /**
     * Sets the origin of the stamp from the lower-left corner of the page as seen.
     *
     * @param originX x in points
     * @param originY y in points
     */
    public void setOrigin(final float originX, final float originY) {
        this.x = originX;
        this.y = originY;
    }

    /** @param value the opacity 0..1 */
    public void setOpacity(final float value) { this.opacity = value; }

    /** @param value the layer: 2 puts the stamp over the content */
    public void setLayer(final int value) { this.layer = value; }

    /** @param value the 1-based page number */
    public void setPageNumber(final int value) { this.page = value; }

    /** @param value the text */
    public void setText(final StampText value) { this.text = value; }

    float getRotation() { return this.rotation; }
    float getX() { return this.x; }
    float getY() { return this.y; }
    float getOpacity() { return this.opacity; }
    int getLayer() { return this.layer; }
    int getPage() { return this.page; }
    StampText getText() { return this.text; }
}
