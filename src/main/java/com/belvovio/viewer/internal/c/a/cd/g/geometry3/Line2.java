/*
 * Reads two 3D points from six fields and draws them as a single PolyLine with two vertices.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PrintableEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

/**
 * Line
 */
public class Line2 extends EntityBase implements PrintableEntity {
    private Point3D startPoint = new Point3D();
    private Point3D endPoint = new Point3D();

    /**
     * Six fields, holding x, y and z for each of the two points.
     */
    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        return 6;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        // The first triple, fields 1-3, goes to endPoint, and the second, fields 4-6, to
        // startPoint.
        this.endPoint = new Point3D(dataReader.getRealField(data, 1), dataReader.getRealField(data, 2), dataReader.getRealField(data, 3));
        this.startPoint = new Point3D(dataReader.getRealField(data, 4), dataReader.getRealField(data, 5), dataReader.getRealField(data, 6));
    }

    /**
     * The PolyLine runs from endPoint to startPoint, so the first triple read is the first vertex.
     * The stored point objects are passed without cloning, unlike the Bezier-based entities in
     * this package.
     */
    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {
        IDrawable polyLine = new PolyLine(properties, new Point3D[]
                {
                        this.endPoint, this.startPoint
                });
        return new IDrawable[]
                {
                        polyLine
                };
    }
}
