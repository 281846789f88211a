/*
 * Hands every block to the configured paletteMap, passing it both pixel formats and the source
 * position. Initialization throws when no map is set.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.exceptions.ArgumentNullException3;

public class CustomColorConverter extends ColorConverter2 {
    @Override
    protected void onInitialize() {
        if (this.paletteMap == null) {
            throw new ArgumentNullException3("customColorConverter");
        }
    }

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationStride) {
        this.paletteMap.convertBlock(this.sourceFormat, source, sourceOffset, sourceBitOffset, width, height,
                this.destinationFormat, destination, destinationOffset);
    }
}
