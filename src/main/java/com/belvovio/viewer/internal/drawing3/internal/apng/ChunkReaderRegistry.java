/*
 * Picks, from a fixed list of readers for the three animation chunk kinds, the first one whose
 * type code matches the chunk at the start of a stream's buffer. The readers are probed in
 * registration order on a second stream built over the caller's buffer, and the second stream is
 * closed afterwards. A null result means no reader matched.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class ChunkReaderRegistry {
    private static final ObjectList<PngChunkReader> readers = new ObjectList<PngChunkReader>();

    static {
        readers.addItem(new AnimationControlChunkReader());
        readers.addItem(new FrameControlChunkReader());
        readers.addItem(new FrameDataChunkReader());
    }

    private ChunkReaderRegistry() {
    }

    public static PngChunkReader detectChunkReader(BigEndianStream stream) {
        PngChunkReader result = null;
        BigEndianStream readerStream = new BigEndianStream(stream.getBuffer(), false);
        try {
            Iterator<PngChunkReader> iterator = readers.iterator();
            try {
                while (iterator.hasNext()) {
                    PngChunkReader item = iterator.next();

                    // matchesType moves past the length and type fields, so rewinding before each
                    // probe makes every reader inspect the same bytes from offset 0.
                    readerStream.seekBegin();
                    if (item.matchesType(readerStream)) {
                        result = item;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and this happens even
                // when a probe throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            readerStream.seekBegin();
        } finally {
            readerStream.close();
        }

        return result;
    }
}
