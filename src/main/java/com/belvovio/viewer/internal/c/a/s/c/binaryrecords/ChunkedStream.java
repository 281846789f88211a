/*
 * Collects EmfRecord segments and joins their data into one byte array. addSegment appends each
 * segment and resets the complete flag from that latest segment alone. assemble, only when
 * complete, writes every segment's bytes in the order they were added into a BufferStream and
 * returns its array; otherwise it returns null. The iterator and the stream are disposed in
 * finally blocks, so this runs even if a write throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.binaryrecords;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ChunkedStream extends FormatRecord {
    private ItemList<EmfRecord> segments;
    private boolean complete;

    public final boolean isComplete() {
        return complete;
    }

    private void setComplete(boolean complete) {
        this.complete = complete;
    }

    public ChunkedStream() {
        setSize(65535);
        segments = new ItemList<>();
    }

    public final byte[] assemble() {
        if (isComplete()) {
            BufferStream stream = new BufferStream();
            try {
                Iterator iterator = segments.getIterator();
                try {
                    while (iterator.hasNext()) {
                        EmfRecord segment = (EmfRecord) iterator.next();
                        stream.write(segment.getData(), 0, segment.getData().length);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                return stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        return null;
    }

    public final void addSegment(EmfRecord segment) {
        segments.addItem(segment);
        // Complete once the added segment has no flags set and all announced segments are present.
        setComplete((segment.getFlags() & 0xFFFFFFFFL) == 0L && segments.size() == (segment.getSegmentCount() & 0xFFFFFFFFL));
    }
}
