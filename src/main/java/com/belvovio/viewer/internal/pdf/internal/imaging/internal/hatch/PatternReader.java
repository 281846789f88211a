/*
 * Reads a hatch pattern header from a CodeReader, starting at the value passed in, and keeps a
 * scale, two points and a list of transform values. After the passed value, readPattern always
 * reads five more values and then, if the fifth is 79, that many more. Each value is applied only
 * when its getLength() matches the expected code; otherwise it is consumed and ignored.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.hatch;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.transform.Transform2;

/**
 * Reads PatternDefinition information.
 */
public class PatternReader implements PatternSettings {
    private final ShortValue count;
    private final DoubleValue scale;
    private Point2D2 firstPoint;
    private Point2D2 secondPoint;
    private Transform2 transform;

    public PatternReader() {
        this.scale = new DoubleValue();
        this.count = new ShortValue();
        this.firstPoint = new Point2D2();
        this.secondPoint = new Point2D2();
        this.transform = new Transform2();
    }

    @Override
    public final short getCount() {
        return this.count.getValue();
    }

    @Override
    public final void setCount(short value) {
        this.count.setValueObject(value);
    }

    @Override
    public final Transform2 getTransform() {
        return this.transform;
    }

    @Override
    public final void setTransform(Transform2 value) {
        // Keeps count equal to the size of the new transform. readPattern instead sets count from
        // the stream, so the two can differ when some slots are not 49.
        this.transform = value;
        this.setCount((short) value.getSize());
    }

    @Override
    public final double getScale() {
        return this.scale.getValue();
    }

    @Override
    public final void setScale(double value) {
        this.scale.setValueObject(value);
    }

    @Override
    public final Point2D2 getFirstPoint() {
        return this.firstPoint;
    }

    @Override
    public final void setFirstPoint(Point2D2 value) {
        this.firstPoint = value;
    }

    @Override
    public final Point2D2 getSecondPoint() {
        return this.secondPoint;
    }

    @Override
    public final void setSecondPoint(Point2D2 value) {
        this.secondPoint = value;
    }

    public final TypedValue readPattern(TypedValue val, CodeReader reader) {
        // NaN marks an x coordinate that was not supplied: if 43 is missing but 44 arrives,
        // firstPoint gets x NaN with the real y. The same holds for 45 and 46.
        double p1x = Double.NaN;
        double p2x = Double.NaN;
        if (val.getLength() == 53) {
            this.scale.setValueObject(val.getDouble());
        }

        val = reader.read();
        if (val.getLength() == 43) {
            p1x = val.getDouble();
        }

        val = reader.read();
        // A point is set only when its y value arrives, so a lone x is discarded and the point
        // keeps its previous coordinates.
        if (val.getLength() == 44) {
            double p1y = val.getDouble();
            this.firstPoint.setX(p1x);
            this.firstPoint.setY(p1y);
        }

        val = reader.read();
        if (val.getLength() == 45) {
            p2x = val.getDouble();
        }

        val = reader.read();
        if (val.getLength() == 46) {
            double p2y = val.getDouble();
            this.secondPoint.setX(p2x);
            this.secondPoint.setY(p2y);
        }

        val = reader.read();
        if (val.getLength() == 79) {
            this.count.setValueObject(val.getInt16());

            // The loop bound is the stored count, and values are added to the existing transform,
            // so a second call appends to it rather than replacing it.
            for (int i = 0; i < this.count.getValue(); ++i) {
                val = reader.read();
                if (val.getLength() == 49) {
                    this.transform.addValue(val.getDouble());
                }
            }
        }

        // When 79 matched, the value returned has already been consumed: it is the last slot read,
        // or the 79 itself for a zero count. Otherwise it is the unmatched value, still unused.
        return val;
    }
}
