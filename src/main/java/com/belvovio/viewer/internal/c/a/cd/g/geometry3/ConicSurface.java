/*
 * Reads three planar points from an entity's fields and renders them as an arc made of Bezier
 * curves. readExtraData fills the start, center and end points. toDrawables then hands clones of
 * them to BezierConverter.convertArc and wraps each returned control-point array in a BezierCurve.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ImageEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.BezierConverter;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.iges.drawables.impl.BezierCurve;

/**
 * Conic Surface
 */
public class ConicSurface extends EntityBase implements ImageEntity {
    private Point3D startPoint = new Point3D();
    private Point3D endPoint = new Point3D();
    private Point3D centerPoint = new Point3D();

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder decoder) {
        return 7;
    }

    /**
     * Field 1 is one z shared by all three points: fields 2-3 give the start x and y, 4-5 the
     * center and 6-7 the end, which accounts for the count of 7.
     */
    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        this.startPoint = new Point3D(dataReader.getRealField(intermediateForm, 2), dataReader.getRealField(intermediateForm, 3), dataReader.getRealField(intermediateForm, 1));
        this.centerPoint = new Point3D(dataReader.getRealField(intermediateForm, 4), dataReader.getRealField(intermediateForm, 5), dataReader.getRealField(intermediateForm, 1));
        this.endPoint = new Point3D(dataReader.getRealField(intermediateForm, 6), dataReader.getRealField(intermediateForm, 7), dataReader.getRealField(intermediateForm, 1));
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {
        ItemList<IDrawable> drawables = new ItemList<IDrawable>();
        // Clones are passed, so the stored points are not the objects handed to the converter; the
        // number of drawables equals the number of arrays it returns.
        for (Point3D[] curve : BezierConverter.convertArc(this.startPoint.Clone(), this.centerPoint.Clone(), this.endPoint.Clone())) {
            drawables.addItem(new BezierCurve(properties, curve));
        }
        return drawables.toArray(new IDrawable[0]);
    }
}
