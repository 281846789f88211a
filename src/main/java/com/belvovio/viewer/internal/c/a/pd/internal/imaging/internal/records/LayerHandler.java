/*
 * Reads a PolygonShape record holding bounds, three points, placement and color fields, and two
 * bitmaps located by offsets. Fixed fields are read in stream order; each bitmap's offset and size
 * values stay in locals and go, with a base position and the record size, to a DibRecord that
 * reads the bitmap. The class overrides only read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolygonShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.ColorIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;

public class LayerHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        // base position for the bitmap offsets read below
        long baseOffset = reader.getBaseStream().getPosition() - 8;

        PolygonShape polygonShape = new PolygonShape(superRecord[0]);

        polygonShape.setBounds(RectangleSerializer.readRectangle(reader));
        polygonShape.setPoints(new Point2[]{PointIo.readPoint(reader), PointIo.readPoint(reader), PointIo.readPoint(reader)});
        polygonShape.setGdiImageX(reader.readInt32());
        polygonShape.setGdiImageY(reader.readInt32());
        polygonShape.setGdiImageWidth(reader.readInt32());
        polygonShape.setGdiImageHeight(reader.readInt32());
        polygonShape.setColor(ColorIo.read(reader));
        polygonShape.setBackgroundColor(ColorCodec.readColor(reader));
        polygonShape.setGdiImageUsage(reader.readInt32());

        // These four values locate the first bitmap and its halftoning data; they are not stored
        // on the shape.
        int gdiImageOffset = reader.readInt32();
        int gdiImageSize = reader.readInt32();
        int gdiImageHalftoningOffset = reader.readInt32();
        int gdiImageHalftoningSize = reader.readInt32();
        // The second block carries only X, Y and usage before its four locating fields, with no
        // width or height.
        polygonShape.setBitmapImageX(reader.readInt32());
        polygonShape.setBitmapImageY(reader.readInt32());
        polygonShape.setBitmapImageUsage(reader.readInt32());
        int bitmapImageOffset = reader.readInt32();
        int bitmapImageSize = reader.readInt32();
        int bitmapImageHalftoningOffset = reader.readInt32();
        int bitmapImageHalftoningSize = reader.readInt32();

        // Bitmaps are read only after all fixed fields; the two calls differ only in which four
        // values they pass.
        polygonShape.setGdiImage(new DibRecord(baseOffset, polygonShape.getSize(), gdiImageOffset, gdiImageSize, gdiImageHalftoningOffset, gdiImageHalftoningSize).readBitmap(reader));
        polygonShape.setBitmapImage(new DibRecord(baseOffset, polygonShape.getSize(), bitmapImageOffset, bitmapImageSize, bitmapImageHalftoningOffset, bitmapImageHalftoningSize).readBitmap(reader));

        superRecord[0] = polygonShape;

        return true;
    }
}
