/*
 * Carries a six-number text matrix as a Matrix2, filled from the first six command parameters or
 * from numbers or a matrix given in code, and writes it back either as a SetTextMatrixOperator or
 * as text ending in Tm.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textoperators.SetTextMatrixOperator;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class TextMatrixOperator extends TextStateOp {
    private Matrix2 matrix;

    public Matrix2 getMatrix() {
        return matrix;
    }

    public TextMatrixOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public TextMatrixOperator(double a, double b, double c, double d, double e, double f) {
        // The six numbers go into a temporary Matrix2, which the next constructor then wraps in
        // another new Matrix2.
        this(new Matrix2(a, b, c, d, e, f));
    }

    public TextMatrixOperator(Matrix2 matrix) {
        super(-1, null);
        // Stores a new Matrix2 built from the argument, not the argument reference itself.
        this.matrix = new Matrix2(matrix);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Without raw data the six components are printed in a to f order through formatNumber,
        // followed by Tm.
        if (getRawData() != null) {
            return super.toString();
        } else {
            return StringHelper.format("{0} {1} {2} {3} {4} {5} Tm", new Object[]{formatNumber(matrix.getA()),
                    formatNumber(matrix.getB()),
                    formatNumber(matrix.getC()), formatNumber(matrix.getD()), formatNumber(matrix.getE()),
                    formatNumber(matrix.getF())});
        }
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Fewer than six parameters leave matrix as it was; parameters beyond the sixth are
        // ignored.
        if (operands.getParameterCount() >= 6) {
            double[] numbers = new double[6];

            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = operands.getParameter(i).getValue();
            }

            matrix = new Matrix2(numbers);
        }
    }

    @Override
    protected CommandBase createOperands() {
        return new SetTextMatrixOperator(
                matrix.getA(),
                matrix.getB(),
                matrix.getC(),
                matrix.getD(),
                matrix.getE(),
                matrix.getF()
        );
    }
}
