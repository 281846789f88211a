/*
 * Describes one column header of a data table and reads it from a stream of DXF tags. The
 * constructor gives each field a parameter with its group code, so defaults exist even when no
 * tags match. readTags takes the tag the caller has already fetched, consumes an optional run of
 * tags in a fixed order and hands back the first tag it did not use, which the caller must process
 * next.
 */
package com.belvovio.viewer.internal.cad.drawing.dxf.internal.datatable;

import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.reading.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;

public class DataTableHeader {
    private IntegerParameter headerFlags;
    private StringParameter name;
    private ShortParameter colorIndex;
    private IntegerParameter lineWeight;
    private DoubleParameter scale;
    private StringParameter type;
    private Point2D2 point2d;
    private Point3d point3d;

    public DataTableHeader() {
        headerFlags = new IntegerParameter(92);
        name = new StringParameter(2);
        colorIndex = new ShortParameter(71);
        lineWeight = new IntegerParameter(93);
        scale = new DoubleParameter(40);
        type = new StringParameter(3);
        // The default points carry codes 10/20 and 11/21/31; readTags replaces these objects
        // rather than filling them.
        point2d = Point2D2.create(10, 20);
        point3d = Point3d.create(11, 21, 31);
    }

    public final IntegerParameter getHeaderFlags() {
        return headerFlags;
    }

    public final void setHeaderFlags(IntegerParameter value) {
        headerFlags = value;
    }

    public final StringParameter getName() {
        return name;
    }

    public final void setName(StringParameter value) {
        name = value;
    }

    public final ShortParameter getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortParameter value) {
        colorIndex = value;
    }

    public final IntegerParameter getLineWeight() {
        return lineWeight;
    }

    public final void setLineWeight(IntegerParameter value) {
        lineWeight = value;
    }

    public final DoubleParameter getScale() {
        return scale;
    }

    public final void setScale(DoubleParameter value) {
        scale = value;
    }

    public final StringParameter getType() {
        return type;
    }

    public final void setType(StringParameter value) {
        type = value;
    }

    public final Point2D2 getPoint2d() {
        return point2d;
    }

    public final void setPoint2d(Point2D2 value) {
        point2d = value;
    }

    public final Point3d getPoint3d() {
        return point3d;
    }

    public final void setPoint3d(Point3d value) {
        point3d = value;
    }

    /**
     * Each code is tested once, in the order 92, 2, 71, 93, 40, 3, 10, 11, so a tag that arrives
     * after its slot has passed is not read. For example, tags 92, 40, 2 read the flags and the
     * scale, then return the 2 tag because the name check has already run.
     */
    public final Variant readTags(Variant current, RenderState reader) {
        // The reader advances only after a match, which keeps an unmatched tag as current for the
        // later checks.
        if (current.getHandle() == 92) {
            headerFlags.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 2) {
            name.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 71) {
            colorIndex.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 93) {
            lineWeight.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 40) {
            scale.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 3) {
            type.read(current);
            current = reader.readNext();
        }

        if (current.getHandle() == 10) {
            // The tag after the 10 tag is read as Y without checking its code, so if the 20 tag is
            // missing, whatever tag follows is taken as Y.
            Point2D2 point = Point2D2.create(10, 20);


            point.getXHandle().read(current);

            Variant next = reader.readNext();

            point.getYHandle().read(next);

            // One more read moves past the Y tag, so current again holds an unprocessed tag.
            current = reader.readNext();

            point2d = point;
        }

        if (current.getHandle() == 11) {
            // Three tags in a row fill X, Y and the point's getData parameter, again without
            // checking the codes of the second and third.
            Point3d point = Point3d.create(11, 21, 31);

            point.getXHandle().read(current);

            Variant next = reader.readNext();

            point.getYHandle().read(next);

            Variant last = reader.readNext();

            point.getData().read(last);

            current = reader.readNext();

            point3d = point;
        }


        // The returned tag has not been consumed; when no code matched, it is the same tag that
        // was passed in.
        return current;
    }
}
