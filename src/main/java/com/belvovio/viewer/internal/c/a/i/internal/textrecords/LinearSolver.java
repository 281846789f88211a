package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.SingularMatrixException;

import java.security.InvalidParameterException;

/**
 * Solves linear systems of form Ax = b, where A is a matrix
 * of coeffs, x and b are column vectors.
 */
public final class LinearSolver
{
    // Fields
    static final double tolerance = 0.000001;
    /**
     * Both arrays are solved in place. After solve, matrix is the identity and rhs holds x.
     */
    public double[][] matrix;
    public double[] rhs;

    // Constructors
    /**
     * Creates new linear solver.
     *
     * @param aSize size of incoming matrix A
     */
    public LinearSolver(int aSize) 
    {
        // Size 0 is accepted and solve then does nothing. Only negative sizes are rejected.
        if (aSize < 0) 
        {
            throw new InvalidParameterException("number must be greater than zero");
        }
        matrix = new double[aSize][];
        for (int i = 0; i < aSize; i++) 
        {
            matrix[i] = new double[aSize];
        }
        rhs = new double[aSize];
    }
    
    // Methods
    /**
     * Solves linear systems of form Ax = b, where A is a
     * nXn(square) matrix of coeffs, x and b are n by 1(column)
     * vectors.
     */
    public void solve() throws SingularMatrixException 
    {
        int n = matrix.length;
        
        // Gaussian elimination with partial pivoting. For example, rows [2,4|10] and [1,3|7]
        // reduce to [1,2|5] and [0,1|2], and back substitution gives x = (1, 2).
        for (int i = 0; i < n; i++) 
        {
            int pivot = i;                            // finding pivot row
            double largest = Math.abs(matrix[i][i]);  //   along with its
            
            for (int ii = i + 1; ii < n; ii++) 
            {           // elem
                if (Math.abs(matrix[ii][i]) > largest) 
                {
                    largest = Math.abs(matrix[ii][i]);
                    pivot = ii;
                }
            }
            // If even the largest candidate is below 1e-6 the system counts as singular, and
            // matrix and rhs are left partly reduced.
            if (largest < tolerance) 
            {                 // matrix is
                throw new SingularMatrixException();  //   singular since
            }                                         //   all elements in  
             
            this.swapRows(i, pivot);                   // column are < eps
            for (int ii = i + 1; ii < n; ii++) 
            {            // normalizing
                // The diagonal entry is set to 1 only after the row and rhs have been divided by
                // it, so it must stay last.
                matrix[i][ii] /= matrix[i][i];         //   row with pivot
            }                                          //   value
            rhs[i] /= matrix[i][i];
            matrix[i][i] = 1.0;                        // putting 1 on main
            
            for (int ii = i + 1; ii < n; ii++)        // eliminating i'th
            {                           //   column elems
                double f = matrix[ii][i];               //   below pivot row

                // Columns left of i are already zero in both rows, so the elimination starts at i.
                for (int v = i; v < n; v++) 
                {
                    matrix[ii][v] -= matrix[i][v] * f;
                }                                       //   includ in rhs
                rhs[ii] -= rhs[i] * f;
            }
        }

        /* Going up, eliminating all the elements above main diagonal  */
        for (int i = n - 1; i >= 0; i--) 
        {
            // Each row is normalised, so subtracting the solved value times the column entry
            // clears everything above the diagonal.
            for (int ii = i - 1; ii >= 0; ii--) 
            {
                rhs[ii] -= rhs[i] * matrix[ii][i];
                matrix[ii][i] = 0.0;
            }
        }
    }

    /**
     * Swaps rows i and row in matrix and rhs.
     */
    void swapRows(int i, int row)
    {
        // Only row references are swapped, and swapping a row with itself changes nothing.
        double[] m = matrix[i];
        double r = rhs[i];
        matrix[i] = matrix[row];
        rhs[i] = rhs[row];
        matrix[row] = m;
        rhs[row] = r;
    }
}
