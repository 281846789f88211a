/*
 * Builds a Region from an EMF+ region object using only the first part whose type is known: a
 * rectangle, a path, an empty region or an infinite region. Parts of other types are skipped, and
 * if no part has a known type, a Region from the default constructor is returned. With a
 * non-identity matrix, rectangles and paths are mapped through it before the region is built,
 * while empty and infinite regions come out the same either way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.RegionObject;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.RegionPart;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.RegionPath;
import com.belvovio.viewer.internal.common.graphics.imaging.formats.metafile.emfplus.objects.RegionRect;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.gdi.Region;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.paths.GraphicsPath;

/**
 * Converts regions
 */
public final class RegionConverter {

    private RegionConverter() {
    }

    /**
     * Converts region
     *
     * @param emfPlusRegion Emf+ region.
     * @return Region.
     */
    public static Region toRegion(RegionObject emfPlusRegion, Matrix matrix) {
        // A null region throws, while a region with no parts returns null rather than an empty
        // Region.
        if (emfPlusRegion == null) {
            throw new ArgumentNullException("region");
        }
        RegionPart[] parts = emfPlusRegion.getParts();
        if (parts.length == 0) {
            return null;
        }
        // part types: 0x10000000 rectangle, 0x10000001 path, 0x10000002 empty, 0x10000003 infinite
        if (matrix != null && !matrix.isIdentity()) {
            GraphicsPath tmpPath;
            RectF rect;
            // Each case returns, so no part after the first known one is read; for parts of an
            // unknown type, then a rectangle, then a path, the rectangle alone decides the result.
            for (int i = 0; i < parts.length; i++) {
                switch (parts[i].getType()) {
                    case 0x10000000: {
                        rect = GeometryConverter.toRectangleF(((RegionRect) parts[i].getData()).getRect());
                        // The rectangle is mapped with matrix.transformRect before the region is
                        // created from it.
                        return new Region(matrix.transformRect(rect));
                    }
                    case 0x10000001: {
                        tmpPath = PathConverter.toGraphicsPath(((RegionPath) parts[i].getData()).getPath());
                        // The path is rendered through the matrix in place, then converted to a
                        // region.
                        tmpPath.render(matrix);
                        return GeometryConverter.fromGraphicsPath(tmpPath);
                    }
                    case 0x10000002: {
                        Region tmpRegion = new Region();
                        tmpRegion.setEmpty();
                        return tmpRegion;
                    }
                    case 0x10000003: {
                        Region tmpRegion = new Region();
                        tmpRegion.setInfinite();
                        return tmpRegion;
                    }
                }
            }

            return new Region();
        } else {
            // Without a transform the same first-known-part rule applies, and rectangle and path
            // data are converted directly.
            for (int i = 0; i < parts.length; i++) {
                switch (parts[i].getType()) {
                    case 0x10000000: {
                        RegionRect rect = (RegionRect) parts[i].getData();
                        return new Region(GeometryConverter.toRectangleF(rect.getRect()));
                    }
                    case 0x10000001:
                        return GeometryConverter.fromGraphicsPath(PathConverter.toGraphicsPath(((RegionPath) parts[i].getData()).getPath()));
                    case 0x10000002: {
                        Region tmpRegion = new Region();
                        tmpRegion.setEmpty();
                        return tmpRegion;
                    }
                    case 0x10000003: {
                        Region tmpRegion = new Region();
                        tmpRegion.setInfinite();
                        return tmpRegion;
                    }
                }
            }

            return new Region();
        }
    }
}
