/*
 * Reads a draw-image record: a fixed header, a validated index array, and then image data. The
 * form of that image data and its optional tail both depend on the first integer read, which acts
 * as the flag word.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.model.EmptyRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ExtentRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class DrawImageReader {
    public static ExtentRecord readDrawImage(RecordReader reader) {
        ExtentRecord result = new ExtentRecord();
        result.setOriginX(reader.readInt32());
        result.setOriginY(reader.readInt32());
        result.setOriginZ(StreamHelpers.readInt(reader));
        result.copyOffsetPointTo(PointReader.readPoint(reader).cloneValue());
        result.setCount(reader.readInt32());
        // A negative count is rejected before it can size the index array; a count of zero is
        // allowed.
        if (result.getCount() < 0) {
            throw new FormatException2("Invalid index count.");
        }

        result.setIndices(StreamHelpers.readIntArray(result.getCount(), reader));

        EmptyRecord imgData;
        // Bit 1 of origin X selects poly data; otherwise palette data is read. For example, an
        // origin X of 6 reads a palette and 7 reads poly data.
        if ((result.getOriginX() & 1) == 1) {
            imgData = PolyReader.readPoly(reader);
        } else {
            imgData = PaletteReader2.readPalette(reader);
        }
        result.setParent(imgData);

        DrawImageFlagsReader drawImageReader = new DrawImageFlagsReader(result.getOriginX());
        result.setOwner(drawImageReader.readDrawImageFlags(reader));
        return result;
    }
}
