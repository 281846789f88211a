/*
 * Reads a graphics state as three ints in a fixed order: flags, smoothing mode and compositing
 * mode. Only reading is provided.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.GraphicsStateData;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class GraphicsStateCodec {
    private GraphicsStateCodec() {
    }

    public static GraphicsStateData readGraphicsState(BinaryReader reader) {
        GraphicsStateData state = new GraphicsStateData();
        state.setFlags(reader.readInt());
        state.setSmoothingMode(reader.readInt());
        state.setCompositingMode(reader.readInt());
        return state;
    }
}
