package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.ColorChannels;

public final class QuadRecordCodec {

    /**
     * Reads the Quad object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of the Quad object.
     */
    public static ColorChannels readQuadRecord(InputStreamReader2 reader) {
        // Channels are read in red, green, blue, alpha order, each with the argument 256. The
        // order must follow the stream layout.
        ColorChannels quad = new ColorChannels();
        quad.setRed(reader.readChannel(256));
        quad.setGreen(reader.readChannel(256));
        quad.setBlue(reader.readChannel(256));
        quad.setAlpha(reader.readChannel(256));
        return quad;
    }
}
