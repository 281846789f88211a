/*
 * Writes arrays of Point2, Point16 and Rect2 to a RecordWriter. Each method hands every element,
 * in array order, to a matching element writer (PairWriter, ShortPairWriter or QuadWriter),
 * creating that writer once per call. None of the methods writes an element count, so the output
 * holds only the elements themselves, one after another. A null array produces no output.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.writers2.PairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.ShortPairWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Collection of Array Writers
 */
public class ArrayWriters {

    /**
     * Write array of Point2
     */
    public static void writeEntries(RecordWriter writer, Point2[] entries) {
        // A null array is skipped without error. The output then looks the same as for an empty
        // array, because no count or marker is written either way.
        if (entries != null) {
            // One PairWriter instance serves every element in this call; a new one is created on
            // each call.
            PairWriter pairWriter = new PairWriter();
            for (Point2 entry : entries) {
                pairWriter.write(writer, entry);
            }
        }
    }

    /**
     * Write array of Point16
     */
    public static void writeSegments(RecordWriter writer, Point16[] segments) {
        if (segments != null) {
            ShortPairWriter shortPairWriter = new ShortPairWriter();
            for (Point16 segment : segments) {
                shortPairWriter.write(writer, segment);
            }
        }
    }

    /**
     * Write array of Rect2
     */
    public static void writeTags(RecordWriter writer, Rect2[] tags) {
            // As in the other two methods, null produces no output and no element count is
            // written, so any length must be recorded separately by the caller.
            if (tags != null) {
                QuadWriter quadWriter = new QuadWriter();
                for (Rect2 tag : tags) {
                    quadWriter.write(writer, tag);
                }
            }
        }
}
