/*
 * Builds a Path2 using counts from a Metrics descriptor that is fixed at construction. The index
 * count sizes a float array of weights. The spacing count sets how many ranges follow.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Layout2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Metrics;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Path2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ColorTableReader {

    private final Metrics descriptor;

    public ColorTableReader(Metrics descriptor) {
        this.descriptor = descriptor;
    }

    public final Path2 readColorTable(BinaryReader reader) {
        Path2 model = new Path2();
        // With an index of zero or less, no floats are read and the weights are not set here. The
        // ranges then start at the current position.
        if (descriptor.getIndex() > 0) {
            model.setWeights(com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ValueTransform.readFloatArray(descriptor.getIndex(), reader));
        }
        if (descriptor.getSpacing() > 0) {
            // Each range is read in turn by RangeReader, so a spacing of 3 reads three consecutive
            // ranges.
            Layout2[] rangeArray = new Layout2[descriptor.getSpacing()];
            for (int rangeIdx = 0; rangeIdx < rangeArray.length; ++rangeIdx) {
                rangeArray[rangeIdx] = RangeReader.readRange(reader);
            }
            model.setSegments(rangeArray);
        }
        return model;
    }

}
