/*
 * Reads a surface record whose first int also serves as a flag set: bit 0 picks the clip reader,
 * and the whole value goes to FlagDecoder.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.a.c.ba.GraphicRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Surface information record reader.
 */
class SurfaceReader {
    /**
     * Reads record information.
     *
     * @param reader Metafile reader.
     * @return Surface information record.
     */
    public static GraphicRecord readSurface(StreamReader2 reader) {
        GraphicRecord surface = new GraphicRecord();
        surface.setWidth(reader.readInt());
        surface.setHeight(reader.readInt());
        surface.setDepth(IntValueReader.readInt(reader));
        surface.applyMatrix(PointReader.readPointF(reader).toTransform());
        // The point count must be read first because it sizes the int array that follows.
        surface.setPointCount(reader.readInt());
        surface.setPoints(IntValueReader.readIntArray(surface.getPointCount(), reader));
        AdaptiveResampler clip;
        // For example, 71 (64+4+2+1) is odd, so a bounded object is read as the clip, and
        // FlagDecoder then reads a rect, a path and the extra point.
        if ((surface.getWidth() & 1) == 1) {
            clip = BoundedObjectReader.read(reader);
        } else {
            clip = RegionReader.readRegion(reader);
        }
        surface.setClip(clip);
        surface.setText(new FlagDecoder(surface.getWidth()).decodeFlags(reader));
        return surface;
    }
}
