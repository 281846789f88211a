/*
 * Image resource block set apart only by its getKey value; it reads, flags and saves through
 * ImageResourceBlock.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public class ShapeStrokeResource extends ImageResourceBlock {
    public ShapeStrokeResource() {
    }

    public ShapeStrokeResource(byte[] tagData) {
        super(tagData);
    }

    // 'vsms'
    @Override
    public int getKey() {
        return 1987276147;
    }
}
