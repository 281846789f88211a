/*
 * Turns the records of a PictureSource into a Region, optionally transformed by a Matrix2. The
 * first record whose type matches one of four type codes decides the result: a rectangle record, a
 * path record rebuilt through PathBatch, an empty region or an infinite region. Records with other
 * codes are skipped. A non-identity matrix is applied to the rectangle or path before the region
 * is made, while empty and infinite results ignore it. An empty record array gives null, and an
 * array with no matching record gives a default-constructed Region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PictureSource;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;

public final class PhotoshopRegionConverter {
    private PhotoshopRegionConverter() {
        // nothing to do
    }

    public static Region convertRegion(PictureSource pictureSource, Matrix2 matrix) {
        if (pictureSource == null) {
            throw new ArgumentNullException("region");
        }

        BitmapRecord[] records = pictureSource.getRecords();
        if (records.length == 0) {
            // no records, so there is no region
            return null;
        }

        // A null or identity matrix takes the second loop, which builds the same regions without
        // the transform step.
        if (matrix != null && !matrix.isIdentity()) {
            for (int i = 0; i < records.length; i++) {
                switch (records[i].getRecordType()) {
                    // Only the first matching record counts: every case returns, so later records
                    // are never read.
                    case 268435456:
                        RectangleRecord rectangleRecord = (RectangleRecord) records[i].getRecordData();
                        RectangleF2 rectangle = GeometryConverter.toRectangle(rectangleRecord.getRectangle());
                        return new Region(matrix.transform(rectangle));

                    case 268435457:
                        PathRecord pathRecord = (PathRecord) records[i].getRecordData();
                        // The path is transformed in place before conversion, so the region is
                        // built from the transformed coordinates.
                        GraphicsPath2 path = PathBatch.createPath(pathRecord.getPath());
                        path.applyTransform(matrix);
                        return GeometryConverter.toRegion(path);

                    case 268435458:
                        Region regionEmpty = new Region();
                        regionEmpty.setEmpty();
                        return regionEmpty;

                    case 268435459:
                        Region regionInfinite = new Region();
                        regionInfinite.setInfinite();
                        return regionInfinite;
                }
            }

            // Reached only when no record has one of the four handled type codes.
            return new Region();
        }

        for (int i = 0; i < records.length; i++) {
            switch (records[i].getRecordType()) {
                case 268435456:
                    RectangleRecord rectangleRecord = (RectangleRecord) records[i].getRecordData();
                    RectangleF2 rectangle = GeometryConverter.toRectangle(rectangleRecord.getRectangle());
                    return new Region(rectangle);

                case 268435457:
                    PathRecord pathRecord = (PathRecord) records[i].getRecordData();
                    GraphicsPath2 path = PathBatch.createPath(pathRecord.getPath());
                    return GeometryConverter.toRegion(path);

                case 268435458:
                    Region regionEmpty = new Region();
                    regionEmpty.setEmpty();
                    return regionEmpty;

                case 268435459:
                    Region regionInfinite = new Region();
                    regionInfinite.setInfinite();
                    return regionInfinite;
            }
        }

        return new Region();
    }
}
