/*
 * Reads twelve real parameter fields into a 3 by 3 matrix and a separate point, exposing both
 * through getMatrix and getStart.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CurveEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;

public class TransformationMatrix extends EntityBase implements CurveEntity {
    private Point3D start = new Point3D();
    /**
     * Both fields are allocated up front, so the getters return a zero-filled matrix and a
     * default-constructed point before readExtraData runs.
     */
    private double[][] matrix = new double[3][3];

    @Override
    public final double[][] getMatrix() {
        return this.matrix;
    }

    @Override
    public final Point3D getStart() {
        return this.start;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        // Returns twelve, the number of fields readExtraData reads.
        return 12;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        // Fields 4, 8 and 12 form the last column; the others fill the 3x3 matrix row by row
        this.start = new Point3D(this.dataReader.getRealField(intermediateForm, 4),
                this.dataReader.getRealField(intermediateForm, 8), this.dataReader.getRealField(intermediateForm, 12));
        // Fields 1 to 12 holding 1, 0, 0, 10, 0, 1, 0, 20, 0, 0, 1, 30 give the identity matrix
        // and a start of (10, 20, 30).
        this.matrix[0][0] = this.dataReader.getRealField(intermediateForm, 1);
        this.matrix[0][1] = this.dataReader.getRealField(intermediateForm, 2);
        this.matrix[0][2] = this.dataReader.getRealField(intermediateForm, 3);
        this.matrix[1][0] = this.dataReader.getRealField(intermediateForm, 5);
        this.matrix[1][1] = this.dataReader.getRealField(intermediateForm, 6);
        this.matrix[1][2] = this.dataReader.getRealField(intermediateForm, 7);
        this.matrix[2][0] = this.dataReader.getRealField(intermediateForm, 9);
        this.matrix[2][1] = this.dataReader.getRealField(intermediateForm, 10);
        this.matrix[2][2] = this.dataReader.getRealField(intermediateForm, 11);
    }
}
