/*
 * Fills a BezierPath with Matrix2 transforms read from a block that starts at the stream's current
 * position. Three header values give a final seek offset, an entry count and the offset of an
 * offset table. Each table entry points to a sub-record relative to the block start, and a
 * sub-record yields one matrix when its leading short equals 0x8. Field widths and layout depend
 * on the parse context's version and colour depth, and the stream always ends at start plus the
 * first header value.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class BezierPathRecordHandler extends RecordHandler {
    @Override
    protected void process(MetafileReader reader, ParseContext parseContext, ObjectContext objectContext, int size)  {
        BezierPath path = TypeHelper.<BezierPath>as(objectContext, BezierPath.class);
        if (path == null) return;

        Stream2 stream = reader.getStream();

        long start = stream.getPosition();
        long limit = stream.getLength();

        if (start >= limit) return;
        // When the declared size does not fit between start and the stream end, it is cut to the
        // bytes left after start; for example, start 100, length 150 and size 80 gives 70 < 100,
        // so size becomes 50.
        if (!(size <= limit) || !(limit - size >= start)) size = (int) (limit - start);

        int curveOffset = (int) reader.readSizedValue(parseContext.getColorDepth());
        int curveCount = (int) reader.readSizedValue(parseContext.getColorDepth());
        int offset = (int) reader.readSizedValue(parseContext.getColorDepth());

        // An offset table that starts at or past the clamped size leaves nothing to read, so the
        // path is left untouched and the stream is not repositioned.
        if (offset >= size) return;
        // Caps the count at four bytes per entry in the space after the table offset, so size 50
        // with offset 10 allows at most 10 entries; a negative count becomes zero so the array
        // allocation cannot fail.
        if (curveCount > (size - offset) / 4)
            curveCount = (size - offset) / 4;
        if (curveCount < 0)
            curveCount = 0;

        int[] offsets = new int[curveCount];
        // seek origin: 0 = begin, 1 = current
        stream.seek(start + offset, 0);
        for (int i = 0; i < offsets.length; i++) offsets[i] = (int) reader.readSizedValue(parseContext.getColorDepth());
        ItemList<Matrix2> items = new ItemList<Matrix2>();

        for (int i = 0; i < offsets.length; i++) {
            offset = offsets[i];
            // Each entry is relative to start, not to the previous entry, and from version 1300 an
            // extra 8 bytes precede the type short.
            stream.seek(start + offset, 0);
            if (parseContext.getVersion() >= 1300)
                stream.seek(8, 1);
            // Only sub-records whose short equals 0x8 add a matrix, so items may hold fewer
            // entries than curveCount.
            if (reader.readShort() == 0x8) {
                if (parseContext.getVersion() >= 600)
                    stream.seek(6, 1);

                double xx, xy, yx, yy, dx, dy;

                // From version 500 all six values are doubles; the translations are divided by
                // 1000 before version 600 and by 254000 from then on, so a stored 254000 becomes
                // 1.0.
                if (parseContext.getVersion() >= 500) {
                    xx = reader.readDouble();
                    xy = reader.readDouble();
                    dx = reader.readDouble();
                    if (parseContext.getVersion() < 600) dx /= 1000.0;
                    else dx /= 254000.0;
                    yx = reader.readDouble();
                    yy = reader.readDouble();
                    dy = reader.readDouble();
                    if (parseContext.getVersion() < 600) dy /= 1000.0;
                    else dy /= 254000.0;
                } else {
                    // Older versions store the four matrix terms with readFixed and the
                    // translations as ints scaled by 1000, so a stored 2500 gives 2.5.
                    xx = reader.readFixed();
                    xy = reader.readFixed();
                    dx = reader.readInt() / 1000.0;
                    yx = reader.readFixed();
                    yy = reader.readFixed();
                    dy = reader.readInt() / 1000.0;
                }

                items.addItem(new Matrix2((float) xx, (float) xy, (float) yx, (float) yy, (float) dx, (float) dy));
            }
        }

        path.setItems(items);
        // Repositions the stream to start plus the first header value, however far the loop read.
        stream.seek(start + curveOffset, 0);
    }
}
