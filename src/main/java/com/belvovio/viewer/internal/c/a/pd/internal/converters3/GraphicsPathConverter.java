/*
 * Builds an imaging Region from a list of path segments. The first segment seeds the region from a
 * path (type 3) or a rectangle (type 4); otherwise a default-constructed Region is used. Each
 * later segment is then applied in list order as a set operation on that region, and segments
 * holding a nested ImageSource are first converted by calling this method recursively. A null
 * source gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.BitmapFile;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PathRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * The converter class which converts a segmented region description to the
 * library based Region.
 */
public final class GraphicsPathConverter {
    /**
     * Prevents a default instance of the GraphicsPathConverter class from being created.
     */
    private GraphicsPathConverter() {
    }

    /**
     * Converts the segmented region description to the library based Region.
     *
     * @param path The region description.
     * @return Libray based region.
     */
    public static Region toGraphicsPath(
            ImageSource path) {
        Region result = null;
        // Null input returns null at once, so a nested null source is passed on to the set
        // operation as null.
        if (path == null) {
            return null;
        }

        PathSegment[] segments = path.getSegments();
        // Only types 3 and 4 count as a seed; a first segment of any other type, such as a union
        // (0), is neither used here nor replayed by the loop, which starts at index 1.
        if (segments.length > 0) {
            // The first segment initializes the region from a path (3) or a rectangle (4)
            if (segments[0].getType() == 3) {
                GraphicsPath graphicPath =
                        (GraphicsPath) segments[0].getValue();
                result = new Region(
                        PathRasterizer.renderPath(graphicPath));
            } else if (segments[0].getType() == 4) {
                RectangleF2 rect =
                        TypeHelper.castTo(
                                segments[0].getValue(),
                                RectangleF2.class);
                result = new Region(
                        GeometryConverter.toDoubleRect(rect));
            }
        }

        // Covers an empty segment list and an unrecognized first segment.
        if (result == null) {
            result = new Region();
        }

        // Order matters because the operations do not commute: uniting with A then intersecting
        // with B differs from intersecting with B then uniting with A. Codes 0 to 2 union, 5 to 7
        // intersect, 8 to 10 exclude, 14, 16 and 18 complement, and 15, 17 and 19 xor, each taking
        // a path, a rectangle or a nested source.
        for (int i = 1; i < segments.length; i++) {
            PathSegment segment = segments[i];
            switch (segment.getType()) {
                case 0:
                    result.union(
                            PathRasterizer.renderPath((GraphicsPath) segment.getValue()));
                    break;
                case 1:
                    result.union(
                            GeometryConverter.toDoubleRect(
                                    TypeHelper.castTo(segment.getValue(), RectangleF2.class)));
                    break;
                case 2:
                    // Nested sources are converted with these same rules, seed included, before
                    // being combined.
                    result.union(
                            toGraphicsPath((ImageSource) segment.getValue()));
                    break;
                case 5:
                    result.intersect(
                            toGraphicsPath((ImageSource) segment.getValue()));
                    break;
                case 6:
                    result.intersect(
                            PathRasterizer.renderPath((GraphicsPath) segment.getValue()));
                    break;
                case 7:
                    result.intersect(
                            GeometryConverter.toDoubleRect(
                                    TypeHelper.castTo(segment.getValue(), RectangleF2.class)));
                    break;
                case 8:
                    result.exclude(
                            PathRasterizer.renderPath((GraphicsPath) segment.getValue()));
                    break;
                case 9:
                    result.exclude(
                            GeometryConverter.toDoubleRect(
                                    TypeHelper.castTo(segment.getValue(), RectangleF2.class)));
                    break;
                case 10:
                    result.exclude(
                            toGraphicsPath((ImageSource) segment.getValue()));
                    break;
                case 11:
                    // Replaces whatever was built so far, and later segments then operate on the
                    // infinite region; code 12 likewise starts over from empty.
                    result.makeInfinite();
                    break;
                case 12:
                    result.makeEmpty();
                    break;
                case 13:
                    // Transforms only the region built so far; segments after this one are
                    // combined untransformed.
                    result.transform(
                            BitmapFile.toMatrix((Matrix2) segment.getValue()));
                    break;
                case 14:
                    result.complement(
                            PathRasterizer.renderPath((GraphicsPath) segment.getValue()));
                    break;
                case 15:
                    result.xor(
                            GeometryConverter.toDoubleRect(
                                    TypeHelper.castTo(segment.getValue(), RectangleF2.class)));
                    break;
                case 16:
                    result.complement(
                            toGraphicsPath((ImageSource) segment.getValue()));
                    break;
                case 17:
                    result.xor(
                            PathRasterizer.renderPath((GraphicsPath) segment.getValue()));
                    break;
                case 18:
                    result.complement(
                            GeometryConverter.toDoubleRect(
                                    TypeHelper.castTo(segment.getValue(), RectangleF2.class)));
                    break;
                case 19:
                    result.xor(
                            toGraphicsPath((ImageSource) segment.getValue()));
                    break;
                // Unknown codes, and the seed codes 3 and 4 after the first position, are skipped
                // without error.
                default:
                    break;
            }
        }

        return result;
    }
}
