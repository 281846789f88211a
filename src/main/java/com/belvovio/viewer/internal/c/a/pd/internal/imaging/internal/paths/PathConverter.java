/*
 * Converts an ImageSource into a graphics path, then into an array of closed path sources. From
 * that array it builds one of three results: clip-path info holding one rounded rectangle per
 * source, their combined bounds and the source count; a color-table record with one fixed-point
 * entry per source; or plain float bounds. When no sources come back, rectangles built from
 * extreme float values stand in for the bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.ClosedPathSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fixedpoint.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.GraphicsPathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GraphicsSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TileSet;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;

public final class PathConverter {
    /**
     * Returned directly by getDefaultBounds and getBounds, so every caller receives this same
     * instance.
     */
    private static final RectangleF2 defaultBounds = new RectangleF2(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);

    /**
     * Its values are copied into a new object in the no-source case of toPathData, rather than the
     * constant itself being used.
     */
    private static final ClosedPathSource emptyRectangle = new ClosedPathSource(-Float.MAX_VALUE, -Float.MAX_VALUE,
            Float.MAX_VALUE, Float.MAX_VALUE);

    
    public static RectangleF2 getDefaultBounds() {
        return defaultBounds;
    }

    /**
     * Converts with the default matrix. Each segment holds the rounded left, top, right and bottom
     * of one source, and the bounds are the union of all sources.
     */
    public static ClipPathInfo toPathData(ImageSource imageSource) {
        ClosedPathSource bnd;
        Rectangle2[] segments;
        int cmd;

        ClosedPathSource[] convertedData = GraphicsPathConverter.toGraphicsPath(imageSource).toSources(MatrixUtils.getDefaultMatrix());
        // No sources gives a count of 0, the extreme-value bounds and an empty segment array.
        if ((convertedData == null) || (convertedData.length == 0)) {
            cmd = 0;
            bnd = new ClosedPathSource();
            emptyRectangle.copyTo(bnd);
            segments = new Rectangle2[0];
        } else {
            cmd = convertedData.length;
            bnd = new ClosedPathSource();
            // A single source supplies both the only segment and the bounds directly.
            if (convertedData.length == 1) {
                segments = new Rectangle2[]{new Rectangle2(
                        TypeHelper.roundToInt(convertedData[0].getLeft()),
                        TypeHelper.roundToInt(convertedData[0].getTop()),
                        TypeHelper.roundToInt(convertedData[0].getRight()),
                        TypeHelper.roundToInt(convertedData[0].getBottom()))
                };

                convertedData[0].copyTo(bnd);
            } else {
                segments = new Rectangle2[convertedData.length];
                // The bounds start as a copy of the first source and are widened by a union with
                // each later source.
                convertedData[0].copyTo(bnd);
                segments[0] = new Rectangle2(TypeHelper.roundToInt(convertedData[0].getLeft()),
                        TypeHelper.roundToInt(convertedData[0].getTop()),
                        TypeHelper.roundToInt(convertedData[0].getRight()),
                        TypeHelper.roundToInt(convertedData[0].getBottom()));
            
                // For example, three sources give three segments and two union steps.
                for (int index = 1; index < convertedData.length; index +=1) {
                    ClosedPathSource.union(bnd, convertedData[index]).copyTo(bnd);
                    segments[index] = new Rectangle2(
                            TypeHelper.roundToInt(convertedData[index].getLeft()),
                            TypeHelper.roundToInt(convertedData[index].getTop()),
                            TypeHelper.roundToInt(convertedData[index].getRight()),
                            TypeHelper.roundToInt(convertedData[index].getBottom()));
                }
            }
        }

        ClipPathInfo pathData = new ClipPathInfo();
        pathData.setPathSegments(segments);
        pathData.setClipPath(new GraphicsSettings());
        // The compression field receives the number of sources, so an empty result carries 0.
        pathData.getClipPath().setCompression(cmd);
        pathData.getClipPath()
            .setBounds(new Rectangle2(
                TypeHelper.roundToInt(bnd.getLeft()),
                TypeHelper.roundToInt(bnd.getTop()),
                TypeHelper.roundToInt(bnd.getRight()),
                TypeHelper.roundToInt(bnd.getBottom())));
        return pathData;
    }

    /**
     * Converts with a new empty IntCollection instead of the default matrix, and getBounds repeats
     * the conversion separately for the record's rounded bounds.
     */
    public static ColorTableRecord toPathShape(ImageSource imageSource) {
        ClosedPathSource[] convertedData = GraphicsPathConverter.toGraphicsPath(imageSource).toSources(new IntCollection());
        RectangleF2 rect2 = getBounds(imageSource);
        ColorTableRecord shape = new ColorTableRecord();
        shape.setMatrix(Rectangle2.round(rect2));
        shape.setVersion((short) 0x06);

        // With no sources the record keeps only its bounds and version, and its entries stay
        // unset.
        if (convertedData.length == 0) {
            return shape;
        }

        shape.setEntries(new TileSet[convertedData.length]);

        TileSet[] shapeEntries = shape.getEntries();
        
        // Each source becomes one entry holding a single point at the source location, with height
        // and width stored as columns, all in fixed point.
        for (int index = 0; index < convertedData.length; index += 1) {
            TileSet entry = new TileSet();
            shapeEntries[index] = entry;
            entry.setTiles(new Point2[1]);
            Point2 pt = new Point2(
                    FixedPointConverter.toFixed(convertedData[index].getLocation().getX()),
                    FixedPointConverter.toFixed(convertedData[index].getLocation().getY()));
            // shapeEntries[index] is the same entry object created above, so this fills its single
            // tile.
            shapeEntries[index].getTiles()[0] = pt;
            entry.setTileHeight(FixedPointConverter.toFixed(convertedData[index].getHeight()));
            entry.setColumns(FixedPointConverter.toFixed(convertedData[index].getWidth()));
        }

        return shape;
    }

    /**
     * No sources returns the shared defaultBounds instance, and one source returns its edges as
     * they are.
     */
    public static RectangleF2 getBounds(ImageSource imageSource) {
        ClosedPathSource bounds;

        ClosedPathSource[] convertedData = GraphicsPathConverter.toGraphicsPath(imageSource).toSources(new IntCollection());
        if ((convertedData == null) || (convertedData.length == 0)) {
            return defaultBounds;
        } else if (convertedData.length == 1) {
            return new RectangleF2(
                convertedData[0].getLeft(),
                convertedData[0].getTop(),
                convertedData[0].getRight(),
                convertedData[0].getBottom());
        } else {
            // Working on a copy keeps the union from writing into the first source object.
            bounds = convertedData[0].copy();
            for (int index = 1; index < convertedData.length; index +=1) {
                ClosedPathSource.union(bounds, convertedData[index]).copyTo(bounds);
            }
        }

        return new RectangleF2(
            bounds.getLeft(),
            bounds.getTop(),
            bounds.getRight(),
            bounds.getBottom());
    }

    /**
     * Only static members are used, so instances are never created.
     */
    private PathConverter() {
    }
}
