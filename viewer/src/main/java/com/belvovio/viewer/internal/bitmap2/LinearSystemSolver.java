package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.ParseException2;

import java.security.InvalidParameterException;

/**
 * This class represents solver for linear system. 
 */
public final class LinearSystemSolver
{



    public double[][] matrix;
    public double[] vector;

    /** Create instance with specified number of equation.
     * 
     * @param number - Number of equations.
     * @throws InvalidParameterException if number is negative.
     */
    public LinearSystemSolver(int number) 
    {
        if (number < 0)
        {
            throw new InvalidParameterException("number must be greater than zero");
        }       
        
                
        this.matrix = new double[number][];
        for(int i=0; i<number; i++) 
        {
            this.matrix[i] = new double[number];
        }

        this.vector = new double[number];
    }

    
    /** Solve current system of linear equation. For using this function, specification of equations must be specified prior by direct
     * manipulation with this.matrix[][] field and this.vector[] field.
     * 
     * @throws ParseException2 if the system cannot be solved.
     */
    public void solve() throws ParseException2 
    {
        final double epsilon = 1e-6;
        double a;
        
        int size = this.matrix.length;
 
        for(int i=0; i<size; i++) 
        {
            int max = i;
            double max_value = Math.abs(this.matrix[i][i]);
            
            // find max
            for(int j=i+1; j<size; j++) 
            {
                if (Math.abs(this.matrix[j][i]) > max_value) 
                {
                    max_value = Math.abs(this.matrix[j][i]);
                    max = j;
                }
            }
 
            if (max_value < epsilon)
            {
                // cannot solve the system
                throw new ParseException2();
            }
 
            // swap the rows
            swapRows(i, max);
 
            // normalize
            for(int k=i+1; k<size; k++) 
            {
                this.matrix[i][k] /= this.matrix[i][i];
            }
            this.vector[i] /= this.matrix[i][i];
            
            this.matrix[i][i] = 1.0;
 
            // row echelon form
            for(int k=i+1; k<size; k++) 
            {
                a = this.matrix[k][i];
                 
                for(int j=i; j<size; j++) 
                {
                    this.matrix[k][j] -= this.matrix[i][j] * a;
                }
                this.vector[k] -= this.vector[i] * a;
            }
        }
 
 
        // reduced row echelon form
        for(int i=size-1; i>=0; i--) 
        {
            for(int j=i-1; j>=0; j--) 
            {
                this.vector[j] -= this.vector[i] * this.matrix[j][i];
                this.matrix[j][i] = 0.0;
            }
        }
    }
    
    /** Swaps specified rows. 
     * 
     * @param row1 - First row
     * @param row2 - Second row
     */
    void swapRows(int row1, int row2) 
    {
        double[] La;
        double Lb;
        
        La = this.matrix[row1];
        Lb = this.vector[row1];
        
        this.matrix[row1] = this.matrix[row2];
        this.vector[row1] = this.vector[row2];
        
        this.matrix[row2] = La;
        this.vector[row2] = Lb;
    }
}
