/*
 * Holds a surface reference with an optional outer boundary curve and inner curves read from
 * parameter data, and turns the outer boundary into filled triangles. readExtraData fills the
 * fields that getEntities and toDrawables read later. toDrawables expects the boundary to be a
 * SurfaceOfRevolution whose curve is a SplineCurve made of CurveSegment parts; it joins the points
 * of their drawables into one outline, triangulates it and emits one Polygon2 per triangle. Inner
 * curves are listed by getEntities but not drawn by toDrawables.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.GroupedEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.internal.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.internal.triangulation.Triangulator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.Polygon2;

import java.util.Iterator;

public class CompositeSurface extends EntityBase implements GroupedEntity {
    private DrawableEntity surface;
    private boolean defaultBoundary;
    /**
     * Stays null when the inner curve count read from field 3 is zero or negative; getEntities
     * checks for that.
     */
    private ItemList<DrawableEntity> innerCurves;
    private DrawableEntity boundaryCurve;

    private void setSurface(DrawableEntity value) {
        this.surface = value;
    }

    private void setDefaultBoundary(boolean value) {
        this.defaultBoundary = value;
    }

    public final ItemList<DrawableEntity> getInnerCurves() {
        return this.innerCurves;
    }

    private void setInnerCurves(ItemList<DrawableEntity> value) {
        this.innerCurves = value;
    }

    public final DrawableEntity getBoundaryCurve() {
        return this.boundaryCurve;
    }

    private void setBoundaryCurve(DrawableEntity value) {
        this.boundaryCurve = value;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        // Returns zero even though readExtraData reads fields 1 to 4 and one more field per inner
        // curve.
        return 0;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        this.setSurface(this.readOptionalRef(DrawableEntity.class, intermediateForm, 1));
        // A field 2 value of 0 sets defaultBoundary; any other value clears it.
        this.setDefaultBoundary(this.dataReader.getIntField(intermediateForm, 2) == 0);
        // Fields 1 to 4 are fixed and inner curve i sits in field 5 + i, so a count of 2 means
        // fields 5 and 6; each result is added whether or not it is null.
        int innerCount = this.dataReader.getIntField(intermediateForm, 3);
        this.setBoundaryCurve(this.readOptionalRef(DrawableEntity.class, intermediateForm, 4));
        if (innerCount > 0) {
            this.setInnerCurves(new ItemList<DrawableEntity>());
        }

        for (int i = 0; i < innerCount; ++i) {
            this.getInnerCurves().addItem(this.readOptionalRef(DrawableEntity.class, intermediateForm, 5 + i));
        }

    }

    @Override
    public final DrawableEntity[] getEntities() {
        // The boundary curve, when present, comes first, followed by the inner curves in field
        // order; the result is empty when neither exists.
        ItemList<DrawableEntity> sequence = new ItemList<>();
        if (this.getBoundaryCurve() != null) {
            sequence.addItem(this.getBoundaryCurve());
        }

        if (this.getInnerCurves() != null) {
            sequence.addRange(this.getInnerCurves());
        }

        return (DrawableEntity[]) sequence.toArray(new DrawableEntity[0]);
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {
        ItemList<IDrawable> drawables = new ItemList<>();
        if (this.getBoundaryCurve() != null) {
            // Any RuntimeException in this block, such as a ClassCastException when the boundary
            // is not a SurfaceOfRevolution, makes the method return null, whereas a missing
            // boundary curve yields an empty array.
            try {
                SplineCurve curve = (SplineCurve) ((SurfaceOfRevolution) this.getBoundaryCurve()).getCurve();
                ItemList<Point3D> outline = new ItemList<>();
                DrawableEntity[] segments = curve.getEntities();
                int length = segments.length;

                for (int i = 0; i < length; ++i) {
                    DrawableEntity segment = segments[i];

                    for (IDrawable drawable : ((CurveSegment) segment).toDrawables(properties)) {
                        ItemList<Point3D> segmentPoints = new ItemList<Point3D>(ArrayUtils2.wrap(drawable.getAllPoints()));
                        // Only the first point of each drawable is compared with the outline's
                        // current last point; segments ending and starting at (1, 0, 0) contribute
                        // that point once.
                        Point3D first = (segmentPoints.get_Item(0)).Clone();
                        // Skip a start point that repeats the end of the previous segment
                        if (outline.size() > 0 && this.isSamePoint((outline.get_Item(outline.size() - 1)).Clone(), first.Clone())) {
                            segmentPoints.removeAt(0);
                        }

                        outline.addRange(segmentPoints);
                    }
                }

                // Drop a closing point that repeats the first one
                if (this.isSamePoint((outline.get_Item(outline.size() - 1)).Clone(), (outline.get_Item(0)).Clone())) {
                    outline.removeAt(outline.size() - 1);
                }

                ItemList<Vector3> vertices = new ItemList<>();

                // The iterator is disposed in the finally block when it implements Disposable,
                // even if the loop throws.
                Iterator iterator = outline.iterator();
                try {
                    while (iterator.hasNext()) {
                        Point3D point = (Point3D) iterator.next();
                        vertices.addItem(new Vector3(point.X, point.Y, point.Z));
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                Triangulator triangulator = new Triangulator();
                triangulator.triangulate(vertices);
                ItemList triangles = triangulator.getTriangles();

                // The triangulator's list is read three entries at a time, each triple becoming
                // one Polygon2, so six entries give two triangles.
                for (int i = 0; i < triangles.size(); i += 3) {
                    drawables.addItem(new Polygon2(properties, new Point3D[]{new Point3D(((Vector3) triangles.get_Item(i + 0)).getX(), ((Vector3) triangles.get_Item(i + 0)).getY(), ((Vector3) triangles.get_Item(i + 0)).getZ()), new Point3D(((Vector3) triangles.get_Item(i + 1)).getX(), ((Vector3) triangles.get_Item(i + 1)).getY(), ((Vector3) triangles.get_Item(i + 1)).getZ()), new Point3D(((Vector3) triangles.get_Item(i + 2)).getX(), ((Vector3) triangles.get_Item(i + 2)).getY(), ((Vector3) triangles.get_Item(i + 2)).getZ())}));
                }
            } catch (RuntimeException e) {
                return null;
            }
        }

        return (IDrawable[]) drawables.toArray(new IDrawable[0]);
    }

    /**
     * Points match when every coordinate differs by strictly less than 1.0E-4; x values 0.0 and
     * 0.00005 match, while 0.0 and 0.0002 do not.
     */
    private boolean isSamePoint(Point3D first, Point3D second) {
        double tolerance = 1.0E-4D;
        return MathOps.abs(first.X - second.X) < tolerance && MathOps.abs(first.Y - second.Y) < tolerance && MathOps.abs(first.Z - second.Z) < tolerance;
    }
}
