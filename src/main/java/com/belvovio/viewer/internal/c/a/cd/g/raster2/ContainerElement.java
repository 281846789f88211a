/*
 * Places or disposes child images only when the element has an image sequence; without one, both
 * calls do nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public abstract class ContainerElement extends PhysicalSizeElement implements Sequence {

    private ImageSequence container;

    @Override
    public ImageSequence getStyle() {
        return this.container;
    }

    /**
     * Stores image at index in the sequence returned by getStyle.
     */
    public final void insertChild(int index, ConverterFactory image) {
        ImageSequence sequence = this.getStyle();
        if (sequence != null) {
            sequence.setImageAt(index, image);
        }

    }

    public final void disposeChild(int index, ConverterFactory image) {
        if (this.getStyle() != null) {
            image.dispose();
        }

    }
}
