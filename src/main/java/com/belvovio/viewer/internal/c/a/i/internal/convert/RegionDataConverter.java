/*
 * Builds a Region as the union of the rectangles stored in region data, then applies an optional
 * transform converted by GeometryConverter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.gdi.Region;

public final class RegionDataConverter {

    private RegionDataConverter() {
    }

    public static Region toRegionFromData(RegionData regionData, Matrix xformSrc) {
        // Null data throws, and a rectangle count that differs from the header's count is rejected
        // as corrupted before any region is built.
        if (regionData == null) {
            throw new ArgumentOutOfRangeException("regionData");
        }
        final Rectangle2[] data = regionData.getValues();
        if (data.length != regionData.getHeader().getCount()) {
            throw new ArgumentException("Corrupted data.", "regionData");
        }

        if (data.length == 0) {
            return null;
        }

        // Each rectangle is united into a region that starts empty, so rectangles spanning x 0 to
        // 10 and x 10 to 20 at the same height together cover x 0 to 20.
        Region result = new Region();
        result.setEmpty();

        for (Rectangle2 rect : data) {
            result.unite(GeometryConverter.toRectangle(rect));
        }

        if (xformSrc != null && !xformSrc.isIdentity()) {
            result.transform(GeometryConverter.convertMatrix(xformSrc));
        }
        return result;
    }
}
