/*
 * Ordinary least-squares regression on plain double arrays, with x holding one row per observation
 * and one column per predictor. Each fit method builds the normal equations as an augmented matrix
 * and solves them with solveLinearSystem. It then derives fitted values, sums of squares and the F
 * statistic, and takes coefficient standard errors from the diagonal of the inverse of X
 * transposed times X, using transpose, multiply and invertMatrix. solveLinearSystem overwrites the
 * matrix it is given, so each fit builds a new one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class LinearRegressionSolver {
   // Least-squares fit with an intercept. Row 0 holds the coefficients (intercept last), row 1 their
   // standard errors, row 2 R squared and the standard error of the estimate, row 3 the F statistic and
   // the degrees of freedom, row 4 the regression and residual sums of squares.
   static double[][] fitWithIntercept(double[] y, double[][] x) {
      double[][] result = new double[5][];
      int n = y.length;
      // m comes from the first row and the loops read rows 0 to n - 1, so x needs at least n rows
      // of at least m values each.
      int m = x[0].length;
      double SSE = 0.0D;
      double SSM = 0.0D;
      double SY = 0.0D;

      for(int i = 0; i < 5; ++i) {
         result[i] = new double[m + 1];
      }

      double[] meanX = new double[m];

      int j;
      for(j = 0; j < m; ++j) {
         double sum = 0.0D;

         int i;
         for(i = 0; i < n; ++i) {
            sum += x[i][j];
         }

         meanX[j] = sum / (double)n;
      }

      for(j = 0; j < n; ++j) {
         SY += y[j];
      }

      SY /= (double)n;
      // SXX holds the centred cross-products of the predictors and SXY their centred products with
      // y; centring takes the intercept out, so the system solves only for the m slopes.
      double[][] SXX = new double[m][];

      int k;
      int i;
      for(k = 0; k < m; ++k) {
         SXX[k] = new double[m];

         for(i = 0; i < m; ++i) {
            double sum = 0.0D;

            for(j = 0; j < n; ++j) {
               sum += (x[j][k] - meanX[k]) * (x[j][i] - meanX[i]);
            }

            SXX[k][i] = sum;
         }
      }

      double[] SXY = new double[m];

      for(k = 0; k < m; ++k) {
         SXY[k] = 0.0D;

         for(i = 0; i < n; ++i) {
            SXY[k] += (x[i][k] - meanX[k]) * (y[i] - SY);
         }
      }

      double[][] MSol = new double[m][];

      for(k = 0; k < m; ++k) {
         MSol[k] = new double[m + 1];

         for(i = 0; i < m; ++i) {
            MSol[k][i] = SXX[k][i];
         }

         MSol[k][m] = SXY[k];
      }

      double[] b = solveLinearSystem(MSol);
      // Counts coefficients at the end of b that are exactly zero, which is what solveLinearSystem
      // returns for a near-zero pivot; the count is added back to the degrees of freedom and taken
      // off the F numerator.
      int unknowns = 0;

      for(k = b.length - 1; k >= 0 && b[k] == 0.0D; --k) {
         ++unknowns;
      }

      // The intercept is mean(y) minus the slopes times mean(x): for x = 0, 1, 2 and y = 1, 3, 5,
      // SXX = 2, SXY = 4, the slope is 2 and a = 3 - 2 * 1 = 1.
      double a = SY;

      for(i = 0; i < meanX.length; ++i) {
         a -= b[i] * meanX[i];
      }

      // Slopes are stored in reverse predictor order: with m = 2, result[0][0] is b[1],
      // result[0][1] is b[0] and result[0][2] is the intercept.
      for(k = 0; k < m; ++k) {
         result[0][k] = b[m - k - 1];
      }

      result[0][m] = a;
      // When every slope is zero, for instance when y or every predictor is constant, fixed
      // statistics are returned without computing residuals.
      if(unknowns == b.length) {
         for(k = 0; k < m; ++k) {
            result[1][k] = 0.0D;
         }

         result[2][0] = 1.0D;
         result[2][1] = 0.0D;
         result[3][0] = Double.NaN;
         result[3][1] = (double)(n - m);
         result[4][0] = 0.0D;
         result[4][1] = 0.0D;
         return result;
      } else {
         double[] Yf = new double[n];

         for(k = 0; k < n; ++k) {
            Yf[k] = 0.0D;

            for(i = 0; i < m; ++i) {
               double BB = result[0][m - i - 1];
               Yf[k] += BB * x[k][i];
            }

            Yf[k] += result[0][m];
         }

         for(k = 0; k < n; ++k) {
            SSE += (y[k] - Yf[k]) * (y[k] - Yf[k]);
            SSM += (SY - Yf[k]) * (SY - Yf[k]);
         }

         // For the example above, df = 3 - 1 - 1 + 0 = 1; the fit is exact, so SSE and MSE are 0.
         double df = (double)(n - m) - 1.0D + (double)unknowns;
         double MSE = SSE / df;
         double Se = MathUtils.sqrt(MSE);
         result[2][1] = Se;
         // A leading column of ones puts the intercept at index 0 of the inverse, so after the
         // reversed store below the intercept's error lands in result[1][m] and predictor j's in
         // result[1][m - 1 - j], matching row 0. If the inversion returns null, row 1 stays zero.
         double[][] X = new double[x.length][];

         for(i = 0; i < x.length; ++i) {
            X[i] = new double[x[i].length + 1];

            for(j = 0; j < x[i].length + 1; ++j) {
               if(j == 0) {
                  X[i][j] = 1.0D;
               } else {
                  X[i][j] = x[i][j - 1];
               }
            }
         }

         double[][] XTX = multiply(transpose(X), X);
         XTX = invertMatrix(XTX);

         for(i = 0; XTX != null && i < XTX.length; ++i) {
            for(j = 0; j < XTX[i].length; ++j) {
               if(i == j) {
                  double Sb = MathUtils.sqrt(XTX[i][j] * MSE);
                  result[1][XTX.length - i - 1] = Sb;
               }
            }
         }

         // In the example SSM = 8 and MSE = 0, so F becomes positive infinity rather than
         // throwing.
         double F = SSM / (double)(m - unknowns) / MSE;
         result[3][0] = F;
         result[3][1] = df;
         result[4][0] = SSM;
         result[4][1] = SSE;
         // Explained sum of squares over explained plus residual, stored as R squared; in the
         // example 8 / (8 + 0) = 1.
         double RMSE = SSM / (SSM + SSE);
         result[2][0] = RMSE;
         return result;
      }
   }

   // Least-squares fit through the origin; the result has the same layout as fitWithIntercept.
   static double[][] fitWithoutIntercept(double[] y, double[][] x) {
      double[][] result = new double[5][];
      int n = y.length;
      int m = x[0].length;
      double SSE = 0.0D;
      double SSM = 0.0D;
      double SY = 0.0D;

      for(int i = 0; i < 5; ++i) {
         result[i] = new double[m + 1];
      }

      double[] meanX = new double[m];

      int j;
      for(j = 0; j < m; ++j) {
         double sum = 0.0D;

         int i;
         for(i = 0; i < n; ++i) {
            sum += x[i][j];
         }

         meanX[j] = sum / (double)n;
      }

      for(j = 0; j < n; ++j) {
         SY += y[j];
      }

      SY /= (double)n;
      double[][] SXX = new double[m][];

      int k;
      int i;
      for(k = 0; k < m; ++k) {
         SXX[k] = new double[m];

         for(i = 0; i < m; ++i) {
            double sum = 0.0D;

            // Raw, uncentred sums, because the fit is forced through the origin.
            for(j = 0; j < n; ++j) {
               sum += x[j][i] * x[j][k];
            }

            SXX[k][i] = sum;
         }
      }

      double[] SXY = new double[m];

      for(k = 0; k < m; ++k) {
         SXY[k] = 0.0D;

         for(i = 0; i < n; ++i) {
            SXY[k] += y[i] * x[i][k];
         }
      }

      double[][] MSol = new double[m][];

      for(k = 0; k < m; ++k) {
         MSol[k] = new double[m + 1];

         for(i = 0; i < m; ++i) {
            MSol[k][i] = SXX[k][i];
         }

         MSol[k][m] = SXY[k];
      }

      double[] b = solveLinearSystem(MSol);
      // The intercept is fixed at 0, which also makes the Yf adjustment below add nothing.
      double a = 0.0D;

      for(k = 0; k < m; ++k) {
         result[0][k] = b[m - k - 1];
      }

      result[0][m] = a;
      double[] Yf = new double[n];

      for(k = 0; k < n; ++k) {
         Yf[k] = 0.0D;

         for(i = 0; i < m; ++i) {
            double BB = result[0][m - i - 1];
            Yf[k] += BB * x[k][i];
         }

         Yf[k] += result[0][m];
      }

      for(k = 0; k < n; ++k) {
         SSE += (y[k] - Yf[k]) * (y[k] - Yf[k]);
         // SSM is still measured around the mean of y, as in fitWithIntercept, and df below makes
         // no allowance for zero coefficients.
         SSM += (SY - Yf[k]) * (SY - Yf[k]);
      }

      double df = (double)(n - m);
      double MSE = SSE / df;
      double Se = MathUtils.sqrt(MSE);
      result[2][1] = Se;
      // With no ones column XTX is m by m, so result[1][m] stays 0 and predictor j's error goes to
      // result[1][m - 1 - j].
      double[][] XTX = multiply(transpose(x), x);
      XTX = invertMatrix(XTX);

      for(i = 0; XTX != null && i < XTX.length; ++i) {
         for(j = 0; j < XTX[i].length; ++j) {
            if(i == j) {
               double Sb = MathUtils.sqrt(XTX[i][j] * MSE);
               result[1][XTX.length - i - 1] = Sb;
            }
         }
      }

      double F = SSM / (double)m / MSE;
      result[3][0] = F;
      result[3][1] = df;
      result[4][0] = SSM;
      result[4][1] = SSE;
      double RMSE = SSM / (SSM + SSE);
      result[2][0] = RMSE;
      return result;
   }

   // Solves an augmented system by Gaussian elimination with partial pivoting;
   // near-zero pivots yield zero for that unknown.
   private static double[] solveLinearSystem(double[][] mSol) {
      if(mSol == null) {
         return null;
      } else {
         // mSol has r rows and r + 1 columns, the last column being the right-hand side;
         // elimination works in place.
         int r = mSol.length;
         int c = mSol[0].length;
         double[] result = new double[r];
         int ii = 0;
         double D = 5.0E-14D;

         for(int k = 0; k < r; ++k) {
            int pivotRow = k;
            // Partial pivoting swaps up the row at or below k with the largest magnitude in column
            // k; piv_max keeps its sign, so t below cancels mSol[i][k] exactly.
            double piv_max = mSol[k][k];

            for(int i = k + 1; i < r; ++i) {
               if(MathUtils.absDouble(piv_max) < MathUtils.absDouble(mSol[i][k])) {
                  piv_max = mSol[i][k];
                  pivotRow = i;
               }
            }

            if(k != pivotRow) {
               for(int j = 0; j < c; ++j) {
                  double other = mSol[k][j];
                  mSol[k][j] = mSol[pivotRow][j];
                  mSol[pivotRow][j] = other;
               }
            }

            for(int i = k + 1; i < r; ++i) {
               if(mSol[i][k] != 0.0D) {
                  double t = -(mSol[i][k] / piv_max);

                  for(int j = k; j < c; ++j) {
                     mSol[i][j] += mSol[k][j] * t;
                     // Results under the tolerance D are flushed to 0, which lets a dependent row
                     // end up with a zero pivot.
                     if(MathUtils.absDouble(mSol[i][j]) < D) {
                        mSol[i][j] = 0.0D;
                     }
                  }
               }
            }
         }

         // Back substitution from the last row: an unknown whose pivot is under D becomes 0 and
         // adds nothing to the rows above, so [[1, 1, 2], [0, 0, 0]] gives x1 = 0 and x0 = 2.
         for(int k = r - 1; k >= 0; --k) {
            if(k == r - 1) {
               if(MathUtils.absDouble(mSol[k][k]) < D) {
                  result[k] = 0.0D;
               } else {
                  result[k] = mSol[k][c - 1] / mSol[k][k];
               }
            } else if(MathUtils.absDouble(mSol[k][k]) < D) {
               result[k] = 0.0D;
            } else {
               double sum = 0.0D;

               for(int j = k + 1; j < c - 1; ++j) {
                  sum += mSol[k][j] * result[j];
               }

               result[k] = (mSol[k][c - 1] - sum) / mSol[k][k];
            }
         }

         return result;
      }
   }

   // Gauss-Jordan inversion on the matrix augmented with the identity; returns null on a zero pivot.
   static double[][] invertMatrix(double[][] m) {
      // Builds [m | I], with twice as many columns as m; m is taken to be square.
      double[][] B = new double[m.length][];

      int i;
      for(i = 0; i < B.length; ++i) {
         B[i] = new double[m[0].length + m[0].length];

         for(int j = 0; j < B[i].length; ++j) {
            if(j < m[0].length) {
               B[i][j] = m[i][j];
            } else if(j == i + m[0].length) {
               B[i][j] = 1.0D;
            }
         }
      }

      int m2 = B.length;
      int n2 = B[0].length;
      i = 1;

      // Forward pass: for each column, pick the largest-magnitude pivot at or below the diagonal,
      // swap it up and clear the entries beneath it.
      do {
         double max = MathUtils.absDouble(B[i - 1][i - 1]);
         int row = i - 1;

         int k;
         for(k = i - 1; k < m2; ++k) {
            if(MathUtils.absDouble(B[k][i - 1]) > max) {
               max = MathUtils.absDouble(B[k][i - 1]);
               row = k;
            }
         }

         if(row != i - 1) {
            for(k = 0; k < n2; ++k) {
               double t = B[i - 1][k];
               B[i - 1][k] = B[row][k];
               B[row][k] = t;
            }
         }

         for(k = i; k < m2; ++k) {
            // Only an exactly zero pivot gives null, and for the last column the inner loop is
            // empty, so that pivot is not checked here.
            if(B[i - 1][i - 1] == 0.0D) {
               return null;
            }

            double t = B[k][i - 1] / B[i - 1][i - 1];

            for(int l = 0; l < n2; ++l) {
               B[k][l] -= t * B[i - 1][l];
            }
         }

         ++i;
      } while(i <= B.length);

      // Backward pass clears the entries above each diagonal, working from the last column
      // leftwards; a pivot under 5.0E-14 gets t = 0 and leaves the rows above untouched.
      i = B.length - 2;

      do {
         for(int k = i; k >= 0; --k) {
            if(B[i + 1][i + 1] == 0.0D) {
               return null;
            }

            double t = B[k][i + 1] / B[i + 1][i + 1];
            if(MathUtils.absDouble(B[i + 1][i + 1]) < 5.0E-14D) {
               t = 0.0D;
            }

            for(int l = 0; l < n2; ++l) {
               B[k][l] -= t * B[i + 1][l];
            }
         }

         --i;
      } while(i >= 0);

      // Scales each row so its diagonal is 1; a row whose diagonal is under the tolerance is
      // zeroed, giving a zero row in the inverse.
      for(i = 0; i < m2; ++i) {
         double t = B[i][i];
         if(MathUtils.absDouble(t) < 5.0E-14D) {
            for(int l = 0; l < n2; ++l) {
               B[i][l] = 0.0D;
            }
         } else {
            for(int l = 0; l < n2; ++l) {
               B[i][l] /= t;
            }
         }
      }

      // The right half of B is the inverse: [[2, 0], [0, 4]] yields [[0.5, 0], [0, 0.25]].
      double[][] C = new double[m.length][];

      for(i = 0; i < m2; ++i) {
         C[i] = new double[m2];

         for(int j = 0; j < m2; ++j) {
            C[i][j] = B[i][j + m2];
         }
      }

      return C;
   }

   static double[][] transpose(double[][] m) {
      if(m == null) {
         return null;
      } else {
         // The column count comes from the first row, so a 3 by 2 input gives a 2 by 3 result; all
         // rows are assumed to have the same length.
         int r = m.length;
         int c = m[0].length;
         double[][] b = new double[c][];

         for(int i = 0; i < c; ++i) {
            b[i] = new double[r];
         }

         for(int i = 0; i < c; ++i) {
            for(int j = 0; j < r; ++j) {
               b[i][j] = m[j][i];
            }
         }

         return b;
      }
   }

   static double[][] multiply(double[][] m1, double[][] m2) {
      if(m1 != null && m2 != null) {
         int m = m1.length;
         // An m by n times n by p product, with n taken from the first row of m1; a null argument
         // gives null.
         int n = m1[0].length;
         int p = m2[0].length;
         double[][] result = new double[m][];

         int j;
         for(j = 0; j < m; ++j) {
            result[j] = new double[p];
         }

         for(j = 0; j < m; ++j) {
            for(int jj = 0; jj < p; ++jj) {
               result[j][jj] = 0.0D;

               for(int k = 0; k < n; ++k) {
                  result[j][jj] += m1[j][k] * m2[k][jj];
               }
            }
         }

         return result;
      } else {
         return null;
      }
   }
}
