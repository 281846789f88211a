/*
 * Represents a matrix-concatenation operator as six numbers held in a Matrix2. The matrix can come
 * from numeric constructors, from another matrix, or from a parsed operand command. toString
 * writes the six values and then cm, and createOperands turns the same values back into a
 * ConcatMatrixOperator. Both read the matrix field, so it must be set first.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ConcatMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.pdf.Matrix2;

public class ConcatenateMatrix extends AppearanceElement {
    /**
     * Stays null after the (index, data) constructor until readOperands receives six or more
     * parameters.
     */
    private Matrix2 matrix;

    public Matrix2 getMatrix() {
        return matrix;
    }

    public ConcatenateMatrix(int index, CommandBase data) {
        super(index, data);
    }

    public ConcatenateMatrix(double a, double b, double c, double d, double e, double f) {
        this(new Matrix2(a, b, c, d, e, f));
    }

    public ConcatenateMatrix(Matrix2 matrix) {
        super(-1, null);
        this.matrix = new Matrix2(matrix);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return StringHelper.format("{0} {1} {2} {3} {4} {5} cm", new Object[]{formatNumber(matrix.getA()), formatNumber(matrix.getB()),
                formatNumber(matrix.getC()), formatNumber(matrix.getD()), formatNumber(matrix.getE()), formatNumber(matrix.getF())});
    }

    @Override
    public void readOperands(CommandBase operands) {
        // With fewer than six parameters the current matrix is kept. Any parameters past the sixth
        // are ignored, and the first six fill a to f in order.
        if (operands.getParameterCount() >= 6) {
            double[] p = new double[6];
            for (int i = 0; i < 6; ++i) {
                p[i] = operands.getParameter(i).getReal();
            }
            this.matrix = new Matrix2(p);
        }
    }

    @Override
    public CommandBase createOperands() {
        return new ConcatMatrixOperator(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
    }
}
