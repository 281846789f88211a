/*
 * Passes each block of pixels to a pluggable color transform, and refuses to initialize if no
 * transform is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.core.imaging.shared.exceptions.ArgumentNullException3;

public class CustomColorConverter extends ColorConverter2 {
    @Override
    protected void onInitialized() {
        // The check runs once at initialization, so convertLine can call the transform without
        // testing for null.
        if (this.colorTransform == null) {
            throw new ArgumentNullException3("customColorConverter");
        }
    }

    @Override
    protected void convertLine(byte[] input, int inputOffset, int inputstart, int width, int height, byte[] output, int inputstart2, int outputlinesize) {
        // The whole block goes through in a single call, and the output row stride is not passed
        // on.
        this.colorTransform.convert(this.inputColorModel, input, inputOffset, inputstart, width, height, this.outputColorModel, output, inputstart2);
    }
}
