/*
 * Reads an optional transform and an optional image, using flags and a remaining-byte size from
 * the caller to decide which ones are present.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.ImageObject;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.metafiles.brush.TransformMatrix;
import com.belvovio.viewer.internal.brush.TransformedImage;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PathFillRecordParser extends RecordReader {
    private final long flags;
    /**
     * Bytes left in the enclosing record when parse starts; PatternBrushParser passes its own size
     * less 8.
     */
    private final int size;

    public PathFillRecordParser(long flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public SizedRecord parse(BinaryReader reader) {
        // The start position lets the size check subtract whatever the transform consumed.
        long pos = reader.getBaseStream().getPosition();
        TransformedImage data = new TransformedImage();
        if ((flags & 2) > 0) {
            data.setTransformMatrix(
                    (TransformMatrix) new SixFieldReader()
                            .parse(reader));
        }
        // An image object follows only if more than 24 bytes of the record remain
        if (this.size - (int) (reader.getBaseStream().getPosition() - pos) > 0x18) {
            data.setImageObject(
                    (ImageObject) new ImageDispatchReader()
                            .parse(reader));
        }
        return data;
    }
}
