package com.belvovio.viewer.internal.c.a.cd.core.objects;

/**
 * Class Matrix3.
 */
public class Matrix3 {
    //region Property Definitions

    private double[][] matrix;
    public double[][] getMatrix() { return matrix; }
    protected void setMatrix(double[][] value) { matrix = value; }

    //endregion Property Definitions

    //region Constructors

    /**
     * Initializes a new instance of the {@link Matrix3} class.
     */
    public Matrix3() {
        this.setMatrix(new double[3][3]);
        this.setIdentity();
    }

    public void setIdentity() {
        this.getMatrix()[0][0] = 1D;
        this.getMatrix()[1][1] = 1D;
        this.getMatrix()[2][2] = 1D;
        this.getMatrix()[0][1] = 0D;
        this.getMatrix()[0][2] = 0D;
        this.getMatrix()[1][0] = 0D;
        this.getMatrix()[1][2] = 0D;
        this.getMatrix()[2][0] = 0D;
        this.getMatrix()[2][1] = 0D;
    }

    //endregion Constructors
}
