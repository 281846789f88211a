/*
 * Reads gradient optional data from flags given by ImageRecordParser: a transform when bit 2 is
 * set, then up to two blend entries in a two-slot array.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.BlendPatternData;
import com.belvovio.viewer.internal.brush.BlendPositions;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.ColorPairData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ShapeFlagsParser extends RecordReader {
    private final long flags;

    public ShapeFlagsParser(long flags) {
        this.flags = flags;
    }

    public SizedRecord parse(BinaryReader reader) {
        BlendPatternData data = new BlendPatternData();
        // The transform comes first in the stream, so it must be read before any blend entry.
        if ((flags & 2) > 0) {
            data.setTransform(
                    (TransformMatrix) new SixFieldReader()
                            .parse(reader));
        }
        // Flags 4, 8 and 16 select which blend entries are present
        BlendPositions[] items = new BlendPositions[2];
        // Cases: with 4 clear, 8 alone fills slot 1 with a color pair and 8 with 16 fills both
        // slots; with 4 set and 8 clear, 16 clear reads a CurveParser blend into slot 0 and 16 set
        // reads a color pair into slot 0. With 4 and 8 both clear or both set, nothing is read and
        // both slots stay null.
        if ((flags & 4) == 0) {
            if ((flags & 8) == 0) {
                if ((flags & 16) == 0) {
                }
            } else if ((flags & 16) == 0) {
                items[1] = (ColorPairData) new ColorPairReader().parse(reader);
            } else {
                // The two color pairs are read in slot order, 0 then 1.
                items[0] = (ColorPairData) new ColorPairReader().parse(reader);
                items[1] = (ColorPairData) new ColorPairReader().parse(reader);
            }
        } else if ((flags & 8) == 0) {
            if ((flags & 16) == 0) {
                items[0] = (BlendBrush) new CurveParser().parse(reader);
            } else {
                items[0] = (ColorPairData) new ColorPairReader().parse(reader);
            }
        }
        data.setBlendPattern(items);
        return data;
    }
}
