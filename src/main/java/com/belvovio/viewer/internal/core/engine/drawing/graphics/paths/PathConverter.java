/*
 * Converts a Region into three forms, each starting from an array of float rectangles produced by
 * the conversion package's PathConverter and a transform. toPath builds a ContainerRecord holding
 * one rounded rectangle per piece, plus a header with the piece count and the rounded union.
 * toPathData builds a PageLayout with one unit-converted tile per piece. getBounds returns the
 * float union. toPath transforms with MatrixHelper's default instance and the other two with a new
 * AffineMatrix; toPathData also calls getBounds, so it converts the region twice.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.paths;

import com.belvovio.viewer.internal.core.engine.drawing.Point2;
import com.belvovio.viewer.internal.core.engine.drawing.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry.MatrixHelper;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageLayout;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TileSet;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.units.UnitConverter;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;

public final class PathConverter {
    /**
     * Both constants span from the negative of Float.MAX_VALUE with width and height
     * Float.MAX_VALUE, and are used when conversion yields no pieces.
     */
    private static final RectangleF2 EMPTY_RECT = new RectangleF2(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);
    private static final FloatRectangle EMPTY_VECTOR = new FloatRectangle(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);

    public static ContainerRecord toPath(Region sourceRegion) {
        FloatRectangle[] rect = com.belvovio.viewer.internal.core.engine.drawing.graphics.conversion.PathConverter.convertPath(sourceRegion).transform(MatrixHelper.getDefaultInstance());
        FloatRectangle combined = new FloatRectangle();
        int numberOfGeoms = 0;
        Rectangle2[] geomArray = null;
        // With no pieces the container gets zero items and its header range comes from the rounded
        // EMPTY_VECTOR extent.
        if (rect == null || rect.length == 0) {
            numberOfGeoms = 0;
            EMPTY_VECTOR.copyTo(combined);
            geomArray = new Rectangle2[0];
        } else {
            numberOfGeoms = rect.length;
            if (rect.length == 1) {
                rect[0].copyTo(combined);
                geomArray = new Rectangle2[]{new Rectangle2(TypeHelper.round(rect[0].getX()), TypeHelper.round(rect[0].getY()), TypeHelper.round(rect[0].getWidth()), TypeHelper.round(rect[0].getHeight()))};
            } else {
                // Seeds the union with the first piece, then widens it with each later piece while
                // storing that piece, rounded, at the same position in geomArray.
                rect[0].copyTo(combined);
                geomArray = new Rectangle2[numberOfGeoms];
                geomArray[0] = new Rectangle2(TypeHelper.round(rect[0].getX()), TypeHelper.round(rect[0].getY()), TypeHelper.round(rect[0].getWidth()), TypeHelper.round(rect[0].getHeight()));
                int idx = 1;
                while (idx < rect.length) {
                    FloatRectangle.union(combined, rect[idx]).copyTo(combined);
                    geomArray[idx] = new Rectangle2(TypeHelper.round(rect[idx].getX()), TypeHelper.round(rect[idx].getY()), TypeHelper.round(rect[idx].getWidth()), TypeHelper.round(rect[idx].getHeight()));
                    idx++;
                }
            }
        }
        // The header's entry count always equals the length of the item array.
        ContainerRecord ctnr = new ContainerRecord();
        ctnr.setItems(geomArray);
        ctnr.setHeader(new HeaderRecord());
        ctnr.getHeader().setEntryCount(numberOfGeoms);
        ctnr.getHeader().copyRangeTo(new Rectangle2(TypeHelper.round(combined.getX()), TypeHelper.round(combined.getY()), TypeHelper.round(combined.getWidth()), TypeHelper.round(combined.getHeight())));
        return ctnr;
    }

    public static PageLayout toPathData(Region sourceRegion) {
        FloatRectangle[] rect = com.belvovio.viewer.internal.core.engine.drawing.graphics.conversion.PathConverter.convertPath(sourceRegion).transform(new AffineMatrix());
        RectangleF2 region = getBounds(sourceRegion);
        PageLayout pathData = new PageLayout();
        pathData.setBounds(Rectangle2.fromRectangleF(region));
        // Format code 6 is set on every result, including empty ones.
        pathData.setFormat((short) 6);
        // No pieces: the layout keeps its bounds and format, but no tile array is set.
        if (rect.length == 0) {
            return pathData;
        }
        pathData.setTiles(new TileSet[rect.length]);
        TileSet[] pieceArray = pathData.getTiles();
        int idx = 0;
        while (idx < rect.length) {
            TileSet piece = new TileSet();
            pieceArray[idx] = piece;
            // Each tile holds a single corner, the piece's location; location, width and height
            // all pass through UnitConverter.
            piece.setCorners(new Point2[1]);
            Point2 startPoint = new Point2(UnitConverter.convert(rect[idx].getLocation().getX()), UnitConverter.convert(rect[idx].getLocation().getY()));
            piece.getCorners()[0] = startPoint;
            piece.setWidth(UnitConverter.convert(rect[idx].getWidth()));
            piece.setHeight(UnitConverter.convert(rect[idx].getHeight()));
            idx++;
        }
        return pathData;
    }

    public static RectangleF2 getBounds(Region sourceRegion) {
        FloatRectangle[] rect = com.belvovio.viewer.internal.core.engine.drawing.graphics.conversion.PathConverter.convertPath(sourceRegion).transform(new AffineMatrix());
        if (rect == null || rect.length == 0) {
            // Returns the shared constant itself, not a new rectangle.
            return EMPTY_RECT;
        }
        // A single piece becomes a new RectangleF2 with no union step.
        if (rect.length == 1) {
            return new RectangleF2(rect[0].getX(), rect[0].getY(), rect[0].getWidth(), rect[0].getHeight());
        }
        // Starts from the first piece and widens the union with each later one.
        FloatRectangle combined = rect[0].copy();
        int idx = 1;
        while (idx < rect.length) {
            FloatRectangle.union(combined, rect[idx]).copyTo(combined);
            idx++;
        }
        return new RectangleF2(combined.getX(), combined.getY(), combined.getWidth(), combined.getHeight());
    }
}
