/*
 * Solves a square system of linear equations in place by Gaussian elimination with partial
 * pivoting. Callers fill coefficients, one row per equation, and constants, then call solve. The
 * solution is read from constants, and coefficients end up as the identity matrix.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.EmptyException;

import java.security.InvalidParameterException;

public final class LinearSystem {
    public double[][] coefficients;
    public double[] constants;
    
    public LinearSystem(int numberOfEquations) {
        // Zero equations is allowed and gives an empty system, which solve leaves as it is.
        if(numberOfEquations < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }
        
        coefficients = new double[numberOfEquations][];
        for(int i = 0; i < numberOfEquations; ++i) {
            coefficients[i] = new double[numberOfEquations];
        }
        
        constants = new double[numberOfEquations];
    }

    /**
     * Throws EmptyException when the best pivot's absolute value is below 1E-6, leaving the arrays
     * partly reduced. Example: 2x + y = 5, x + 3y = 10 reduces to y = 3, then back substitution
     * gives x = 2.5 - 3 * 0.5 = 1.
     */
    public void solve() throws EmptyException {
        int i, j, k, maxpos;
        double v;
        int N = coefficients.length;
        for(i = 0; i < N; ++i) {
            // Picks the row with the largest value in column i as the pivot, which limits rounding
            // error.
            maxpos = i;
            v = Math.abs(coefficients[i][i]);
            for(j = i + 1; j < N; ++j) {
                if(Math.abs(coefficients[j][i]) > v) {
                    v = Math.abs(coefficients[j][i]);
                    maxpos = j;
                }
            }
            
            if(v < 1E-6) {
                throw new EmptyException();
            }
            
            swapRows(i, maxpos);
            // Only the entries right of the diagonal are divided first, because the diagonal value
            // is still needed to divide the constant.
            for(j = i + 1; j < N; j++) {
                coefficients[i][j] /= coefficients[i][i];
            }
            constants[i] /= coefficients[i][i];
            coefficients[i][i] = 1;

            for(j = i + 1; j < N; j++) {
                v = coefficients[j][i];
                for(k = i; k < N; k++) {
                    coefficients[j][k] = coefficients[j][k] - coefficients[i][k] * v;
                }
                constants[j] -= constants[i] * v;
            }
        }

        // Back substitution: each finished value is removed from the rows above it, clearing the
        // upper triangle.
        for(i = N - 1; i >= 0; i--) {
            for(j = i - 1; j >= 0; j--) {
                constants[j] -= constants[i] * coefficients[j][i];
                coefficients[j][i] = 0;
            }
        }
    }

    /**
     * Swaps row array references together with their constants; equal indices change nothing.
     */
    void swapRows(int lineA, int lineB) {
        double[] aLine = coefficients[lineA];
        double aConst = constants[lineA];
        coefficients[lineA] = coefficients[lineB];
        constants[lineA] = constants[lineB];
        coefficients[lineB] = aLine;
        constants[lineB] = aConst;
    }
}
