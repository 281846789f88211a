/*
 * Reads and writes solid fill path data as a length-prefixed block, serializing into a temporary
 * buffer first so the length can be written before the bytes.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.SolidFill;
import com.belvovio.viewer.internal.emf.support.exceptions.CodecException;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class StreamBlockIo {
    public static SolidFill readStreamBlock(InputStreamReader2 s) {
        SolidFill ac = new SolidFill();
        // The size prefix bounds how many bytes the path data may consume.
        int size = s.readInt();
        long start = s.getStream().getPosition();
        ac.setColor(PathPointsCodec.readPathPoints(s, true, size));
        // Only an overrun is rejected; consuming fewer bytes than size is accepted.
        if ((int) (s.getStream().getPosition() - start) > size) {
            throw new CodecException("Stream position is out of object bounds.");
        }
        return ac;
    }

    public static void writeStreamBlock(SolidFill ac, BinaryWriter bw) {
        // The data goes to a memory stream first, because its length is needed before anything
        // reaches bw.
        ByteStream ms = new ByteStream();
        byte[] data;
        try {
            BinaryWriter s = new BinaryWriter(ms);
            try {
                PathPointsCodec.writePathPoints(ac.getColor(), s, true);
            } finally {
                // The writer is disposed before the buffer is copied out, even when writing fails.
                s.dispose();
            }
            data = ms.toArray();
        } finally {
            ms.dispose();
        }
        // The length prefix written here is the size that readStreamBlock reads back.
        bw.writeInt(data.length);
        bw.writeBytes(data, 0, data.length);
    }
}
