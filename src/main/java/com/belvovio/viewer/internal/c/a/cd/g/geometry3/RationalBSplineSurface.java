/*
 * Reads a rational B-spline surface from parameter fields into knot lists, a weight grid, a
 * control point grid and parameter bounds, then draws it by tessellating the control point grid
 * directly. readExtraData consumes fields in one strict sequence through a running index, so every
 * read depends on the counts read before it. toDrawables uses only the control points; knots,
 * weights, flags and bounds are stored but not consulted when drawing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.RegionEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.Polygon2;

public class RationalBSplineSurface extends EntityBase implements RegionEntity {
    private boolean closedU;
    private boolean closedV;
    private boolean polynomialU;
    private boolean polynomialV;
    private boolean rational;
    private ItemList<Double> knotsU;
    private ItemList<Double> knotsV;
    private double[][] weights;
    private Point3D[][] controlPoints;
    private double startU;
    private double endU;
    private double startV;
    private double endV;

    public final void setClosedU(boolean value) {
        this.closedU = value;
    }

    public final void setClosedV(boolean value) {
        this.closedV = value;
    }

    public final void setPolynomialU(boolean value) {
        this.polynomialU = value;
    }

    public final void setPolynomialV(boolean value) {
        this.polynomialV = value;
    }

    public final void setRational(boolean value) {
        this.rational = value;
    }

    public final ItemList<Double> getKnotsU() {
        return this.knotsU;
    }

    private void setKnotsU(ItemList<Double> value) {
        this.knotsU = value;
    }

    public final ItemList<Double> getKnotsV() {
        return this.knotsV;
    }

    private void setKnotsV(ItemList<Double> value) {
        this.knotsV = value;
    }

    public final double[][] getWeights() {
        return this.weights;
    }

    public final void setWeights(double[][] value) {
        this.weights = value;
    }

    public final Point3D[][] getControlPoints() {
        return this.controlPoints;
    }

    public final void setControlPoints(Point3D[][] value) {
        this.controlPoints = value;
    }

    public final void setStartU(double value) {
        this.startU = value;
    }

    public final void setEndU(double value) {
        this.endU = value;
    }

    public final void setStartV(double value) {
        this.startV = value;
    }

    public final void setEndV(double value) {
        this.endV = value;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        return 0;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        // index advances after each read, so the field of any value depends on every count before
        // it; with upper indices 1 and 1 and degrees 1 and 1, U knots sit in fields 10 to 13, V
        // knots in 14 to 17, weights in 18 to 21, control points in 22 to 33 and the four bounds
        // in 34 to 37.
        int index = 1;
        int upperIndexU = this.dataReader.getIntField(intermediateForm, index++);
        int upperIndexV = this.dataReader.getIntField(intermediateForm, index++);
        int degreeU = this.dataReader.getIntField(intermediateForm, index++);
        int degreeV = this.dataReader.getIntField(intermediateForm, index++);
        // Fields 5 to 9 are flags where any non-zero value means true.
        this.setClosedU(this.dataReader.getIntField(intermediateForm, index++) != 0);
        this.setClosedV(this.dataReader.getIntField(intermediateForm, index++) != 0);
        this.setPolynomialU(this.dataReader.getIntField(intermediateForm, index++) != 0);
        this.setPolynomialV(this.dataReader.getIntField(intermediateForm, index++) != 0);
        this.setRational(this.dataReader.getIntField(intermediateForm, index++) != 0);
        // The knot count per direction is lastKnot + 1, which works out to upper index + degree +
        // 2; for upper index 3 and degree 3, segments is 1, lastKnot is 7 and eight knots are
        // read.
        int segmentsU = 1 + upperIndexU - degreeU;
        int segmentsV = 1 + upperIndexV - degreeV;
        int lastKnotU = segmentsU + 2 * degreeU;
        int lastKnotV = segmentsV + 2 * degreeV;
        this.setKnotsU(new ItemList<Double>());

        int i;
        for (i = 0; i < lastKnotU + 1; ++i) {
            this.getKnotsU().addItem(this.dataReader.getRealField(intermediateForm, index++));
        }

        this.setKnotsV(new ItemList<Double>());

        for (i = 0; i < lastKnotV + 1; ++i) {
            this.getKnotsV().addItem(this.dataReader.getRealField(intermediateForm, index++));
        }

        // Weights are stored as [u][v] but read with u varying fastest, so for a 2 by 2 grid the
        // order is [0][0], [1][0], [0][1], [1][1].
        this.setWeights(new double[upperIndexU + 1][upperIndexV + 1]);

        int j;
        for (j = 0; j < upperIndexV + 1; ++j) {
            for (i = 0; i < upperIndexU + 1; ++i) {
                this.getWeights()[i][j] = this.dataReader.getRealField(intermediateForm, index++);
            }
        }

        this.setControlPoints((Point3D[][]) ((Point3D[][]) ArrayUtils2
                .unwrap(ArrayUtils2
                        .createInstance(TypeHelper.getType(Point3D.class), upperIndexU + 1, upperIndexV + 1))));

        // Control points follow the same u-fastest order as the weights, taking three consecutive
        // fields for x, y and z each.
        for (j = 0; j < upperIndexV + 1; ++j) {
            for (i = 0; i < upperIndexU + 1; ++i) {
                double x = this.dataReader.getRealField(intermediateForm, index++);
                double y = this.dataReader.getRealField(intermediateForm, index++);
                double z = this.dataReader.getRealField(intermediateForm, index++);
                this.getControlPoints()[i][j] = new Point3D(x, y, z);
            }
        }

        // The last four fields are the start and end of U, then the start and end of V.
        this.setStartU(this.dataReader.getRealField(intermediateForm, index++));
        this.setEndU(this.dataReader.getRealField(intermediateForm, index++));
        this.setStartV(this.dataReader.getRealField(intermediateForm, index++));
        this.setEndV(this.dataReader.getRealField(intermediateForm, index++));
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties iDrawableProperties) {
        ItemList<IDrawable> itemList = new ItemList<IDrawable>();
        Point3D[][] points = this.getControlPoints();
        // rows is the upper index in U plus one and columns the upper index in V plus one, as
        // sized in readExtraData.
        int rows = ArrayUtils2.wrapRanked(points, 2).getLength(0);
        int columns = ArrayUtils2.wrapRanked(points, 2).getLength(1);
        // A 2 by 2 grid becomes one quadrilateral whose corners [0][0], [1][0], [1][1], [0][1]
        // walk around the cell instead of crossing it.
        if (rows * columns == 4) {
            itemList.addItem(new Polygon2(iDrawableProperties,
                    new Point3D[]{this.getControlPoints()[0][0], this.getControlPoints()[1][0],
                            this.getControlPoints()[1][1], this.getControlPoints()[0][1]}));
        } else {
            new ItemList();

            // Each grid cell is split into two triangles
            ItemList triangle;
            // Cell (i, j) yields triangles (i, j), (i + 1, j), (i + 1, j + 1) and (i, j), (i + 1,
            // j + 1), (i, j + 1), which share the diagonal; a 3 by 3 grid has 4 cells and gives 8
            // triangles.
            for (int i = 0; i < rows - 1; ++i) {
                for (int j = 0; j < columns - 1; ++j) {
                    triangle = new ItemList();
                    triangle.addItem(this.getControlPoints()[i][j].Clone());
                    triangle.addItem(this.getControlPoints()[i + 1][j].Clone());
                    triangle.addItem(this.getControlPoints()[i + 1][j + 1].Clone());
                    itemList.addItem(new Polygon2(iDrawableProperties, (Point3D[]) ((Point3D[]) triangle.toArray(new Point3D[0]))));
                    triangle = new ItemList();
                    triangle.addItem(this.getControlPoints()[i][j].Clone());
                    triangle.addItem(this.getControlPoints()[i + 1][j + 1].Clone());
                    triangle.addItem(this.getControlPoints()[i][j + 1].Clone());
                    itemList.addItem(new Polygon2(iDrawableProperties, (Point3D[]) ((Point3D[]) triangle.toArray(new Point3D[0]))));
                }
            }
        }

        return (IDrawable[]) ((IDrawable[]) itemList.toArray(new IDrawable[0]));
    }
}
