/*
 * Reads a Frame whose total encoded size is given to the constructor: a header, a reserved int and
 * a body come first, and the bytes that remain go to the brush reader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Frame;

public class FrameReader {
    private final int size;

    public FrameReader(int size) {
        this.size = size;
    }

    public final Frame read(BinaryReader reader) {
        Frame frame = new Frame();
        long startPosition = reader.getStream().getPosition();
        frame.setHeader(TextReader.read(reader));
        frame.setReserved(reader.readInt());
        frame.setBody(BodyReader.read(reader));
        // This is size minus the bytes consumed since startPosition; a size of 40 with 28 bytes
        // already read leaves 12 for the brush.
        int remaining = this.size - (int) (reader.getStream().getPosition() - startPosition);
        BrushReader brushReader = new BrushReader(remaining);
        frame.setBrush(brushReader.readBrush(reader));
        return frame;
    }
}
