/*
 * Reads a binary table of rectangles into a Region2, and turns a region's rectangles back into a
 * FigureSet with one rectangle figure per rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.drawing6.Region2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.paths.FigureSet;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.patterns.Matrix;

public final class FontTableParser {
    /**
     * Layout: four longs (header size 32, record type 1, record count, one ignored value), one
     * skipped record, then count records of four floats each. The asserts are checked only when
     * assertions are enabled.
     */
    public static Region2 readTable(BinaryReader reader) {
        long headerSize = reader.readLong();
        assert headerSize == 32L;

        long recordType = reader.readLong();
        assert recordType == 1L;

        long resBounds = reader.readLong();
        reader.readLong();
        // the first record is read and ignored
        readRecord(reader);
        GraphicsPath res = new GraphicsPath();

        for(int i = 0; i < resBounds; ++i) {
            res.addRectangle(readRecord(reader));
        }

        return new Region2(res);
    }

    /**
     * Fields are read in x, y, width, height order, 16 bytes per record.
     */
    private static RectF readRecord(BinaryReader reader) {
        float x = reader.readFloat();
        float y = reader.readFloat();
        float w = reader.readFloat();
        float h = reader.readFloat();
        return RectF.create(x, y, w, h);
    }

    /**
     * A null region gives an empty set; rectangles are taken under the identity matrix, so they
     * are not transformed.
     */
    public static FigureSet toGlyphs(Region2 glyphBounds) {
        FigureSet res = new FigureSet();
        if (glyphBounds != null) {
            RectF[] tmp = glyphBounds.getRectangles(Matrix.IDENTITY);
            for (RectF rect : tmp) {
                res.addFigure(Figure.fromRectangle(rect));
            }
        }

        return res;
    }

    private FontTableParser() {
    }
}
