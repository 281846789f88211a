/*
 * Reads a frame as a 32-bit id followed by rectangles read through RectIo.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.ElementGroup;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class StyleCodec {
    /**
     * Reads frame
     */
    public static ElementGroup readFrame(InputStreamReader2 reader) {
        ElementGroup frame = new ElementGroup();
        frame.setId(reader.readInt32());
        // The id just read doubles as the rectangle count passed to RectIo.readRects.
        frame.setChildren(RectIo.readRects(frame.getId(), reader));
        return frame;
    }
}
