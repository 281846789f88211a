/*
 * Holds a 4x4 double matrix used as a homogeneous transform for 3D points, with static builders
 * for scaling, translation, rotation (angles in degrees), perspective and orientation frames.
 * Matrices act on column vectors: transform returns elements times the vector, and multiply(a, b)
 * gives a·b, so b acts first on a vector. Most builders start from the identity made by the
 * no-argument constructor and overwrite only the cells they need. inverse runs luDecompose on a
 * deep clone and then luSolve once per unit column, leaving the original matrix untouched.
 */
package com.belvovio.viewer.internal.cad.geometry;

import com.belvovio.viewer.internal.core.imaging.cad.system.conversion.Converter;
import com.belvovio.viewer.internal.core.imaging.cad.system.exceptions.ComputationException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.core.imaging.cad.system.text.TextBuilder;

public class Matrix4x4 implements DeepCloneable {
    public Matrix4x4() {
        // The elements field initializer has already allocated the zeroed array before this body
        // runs, even though the field is declared at the end of the class.
        setIdentity();
    }

    /**
     * The array length and flag pick the layout: 12 values with rowOrderCol false fill rows 0 to 2
     * four at a time (index u*4+v); 9 values with false fill the upper-left 3x3 (index u*3+v); 16
     * values with true are read as four consecutive columns, element [v][u] = mat[u*4+v]. This
     * constructor does not call setIdentity, so cells it does not write keep the array's zero
     * default.
     */
    public Matrix4x4(double[] mat, boolean rowOrderCol)
    {
        int offset = mat.length == 12 ? 1 : 0;

        offset += rowOrderCol ? 1 : 0;

        for (int u = 0; u < 3 + (rowOrderCol ? 1 : 0); u++)
        {
            for (int v = 0; v < 3 + offset; v++)
            {
                if (rowOrderCol)
                    elements[v][u] = mat[u * (3 + offset) + v];
                else
                    elements[u][v] = mat[u * (3 + offset) + v];
            }
        }

        // For 16-value column input this overwrites the value taken from mat[15].
        elements[3][3] = 1.0;
    }

    public double[][] getElements() {
        // The live array is returned, so writes through it change this matrix; copy, fromNormal
        // and lookAt fill their results this way.
        return elements;
    }

    public void setElements(double[][] elements) {
        // The array is stored as given; every other method indexes rows and columns 0 to 3, so it
        // needs at least four rows of four.
        this.elements = elements;
    }

    public static Matrix4x4 copy(Matrix4x4 mat)
    {
        Matrix4x4 ret = new Matrix4x4();

        for (int u = 0; u < 4; u++)
            for (int v = 0; v < 4; v++)
                ret.getElements()[u][v] = mat.getElements()[u][v];

        return ret;
    }

    public static Matrix4x4 scale(double sx, double sy, double sz)
    {
        Matrix4x4 scale = new Matrix4x4();

        // Column 3 stays zero and [3][3] stays 1, so only x, y and z are multiplied while w passes
        // through.
        scale.elements[0][0] = sx;
        scale.elements[1][1] = sy;
        scale.elements[2][2] = sz;

        return scale;
    }

    public static Matrix4x4 fromColumns(Vector4 col1, Vector4 col2, Vector4 col3)
    {
        Matrix4x4 ret = new Matrix4x4();

        // The fourth components of the vectors are ignored; row 3 and column 3 keep their identity
        // values.
        ret.elements[0][0] = col1.getX(); ret.elements[0][1] = col2.getX(); ret.elements[0][2] = col3.getX();
        ret.elements[1][0] = col1.getY(); ret.elements[1][1] = col2.getY(); ret.elements[1][2] = col3.getY();
        ret.elements[2][0] = col1.getZ(); ret.elements[2][1] = col2.getZ(); ret.elements[2][2] = col3.getZ();

        return ret;
    }

    public static Matrix4x4 rotationX(double angle)
    {
        // Degrees to radians: 90 becomes π/2, giving s = 1, c = 0 and rows (1,0,0), (0,0,-1),
        // (0,1,0).
        double a = angle * Math.PI / 180.0;
        double s = MathOps.sin(a), c = MathOps.cos(a);

        Matrix4x4 rot = new Matrix4x4();

        rot.elements[1][1] = c; rot.elements[1][2] = -s;
        rot.elements[2][1] = s; rot.elements[2][2] = c;

        return rot;
    }

    public static Matrix4x4 rotationY(double angle)
    {
        double a = angle * Math.PI / 180.0;
        double s = MathOps.sin(a), c = MathOps.cos(a);

        Matrix4x4 rot = new Matrix4x4();

        // The sine signs sit opposite to rotationX and rotationZ ([0][2] = s, [2][0] = -s), the
        // standard right-handed rotation about Y.
        rot.elements[0][0] = c; rot.elements[0][2] = s;
        rot.elements[2][0] = -s; rot.elements[2][2] = c;

        return rot;
    }

    public static Matrix4x4 rotationZ(double angle)
    {
        double a = angle * Math.PI / 180.0;
        double s = MathOps.sin(a), c = MathOps.cos(a);

        Matrix4x4 rot = new Matrix4x4();

        // At 90 degrees the x axis (1,0,0,1) maps to about (0,1,0,1).
        rot.elements[0][0] = c; rot.elements[0][1] = -s;
        rot.elements[1][0] = s; rot.elements[1][1] = c;

        return rot;
    }

    public static Matrix4x4 rotationBetween(Vector4 u, Vector4 v)
    {
        // Builds c·I + [w]× + k·w·wᵀ. For unit u and v it maps u onto v: w·u is 0 and w × u equals
        // v − c·u, so the product is c·u + v − c·u = v.
        Vector4 w = Vector4.cross(u, v);
        double c = Vector4.dot(u, v);
        // When u and v point in opposite directions c is −1, the divisor is zero and the entries
        // become non-finite.
        double k = 1.0 / (1.0 + c);

        // Twelve values with rowOrderCol false fill rows 0 to 2; the trailing zeros keep column 3
        // clear and the constructor sets [3][3].
        return new Matrix4x4(new double[] {
                w.getX() * w.getX() * k +c, w.getY() * w.getX() * k - w.getZ(), w.getZ() * w.getX() * k + w.getY(), 0.0,
                w.getX() * w.getY() * k + w.getZ(), w.getY() * w.getY() * k +c, w.getZ() * w.getY() * k - w.getX(), 0.0,
                w.getX() * w.getZ() * k - w.getY(), w.getY() * w.getZ() * k + w.getX(), w.getZ() * w.getZ() * k +c, 0.0
        }, false);
    }

    public static Matrix4x4 rotationX90()
    {
        Matrix4x4 rot = new Matrix4x4();

        // Same result as rotationX(90), with the entries written as exact 0 and ±1 instead of
        // computed from sine and cosine.
        rot.elements[1][1] = 0.0; rot.elements[1][2] = -1.0;
        rot.elements[2][1] = 1.0; rot.elements[2][2] = 0.0;

        return rot;
    }

    public static Matrix4x4 perspective(double fov, double aspect, double nearPlane, double farPlane, double focalPlane)
    {
        Matrix4x4 persp = new Matrix4x4();

        // fov goes into tan without the degree conversion the rotation builders apply. With
        // tan(fov/2) = 1 and aspect 2, [0][0] = 0.5 and [1][1] = 1.
        persp.elements[0][0] = 1.0 / MathOps.tan(fov / 2.0) / aspect;
        persp.elements[0][1] = 0.0;
        persp.elements[0][2] = 0.0;
        persp.elements[0][3] = 0.0;

        persp.elements[1][0] = 0.0;
        persp.elements[1][1] = 1.0 / MathOps.tan(fov / 2.0);
        persp.elements[1][2] = 0.0;
        persp.elements[1][3] = 0.0;

        persp.elements[2][0] = 0.0;
        persp.elements[2][1] = 0.0;
        // With near 1 and far 3: [2][2] = 4 / −2 = −2 and [2][3] = 6 / −2 = −3; near equal to far
        // divides by zero.
        persp.elements[2][2] = (nearPlane + farPlane) / (nearPlane - farPlane);
        persp.elements[2][3] = 2.0 * nearPlane * farPlane / (nearPlane - farPlane);

        persp.elements[3][0] = 0.0;
        persp.elements[3][1] = 0.0;
        // Row 3 gives a point (x, y, z, 1) the output w = 1 − z / focalPlane.
        persp.elements[3][2] = -1.0 / focalPlane;
        persp.elements[3][3] = 1.0;

        return persp;
    }

    public static Matrix4x4 translation(double tx, double ty, double tz)
    {
        Matrix4x4 translation = new Matrix4x4();

        // Offsets sit in column 3, so transform maps (0,0,0,1) to (tx,ty,tz,1) but leaves a
        // direction (x,y,z,0) unchanged.
        translation.elements[0][3] = tx;
        translation.elements[1][3] = ty;
        translation.elements[2][3] = tz;

        return translation;
    }

    public static Matrix4x4 multiply(Matrix4x4 a, Matrix4x4 b)
    {
        Matrix4x4 product = new Matrix4x4();

        for (int u = 0; u < 4; u++)
        {
            for (int v = 0; v < 4; v++)
            {
                // Every cell of the starting identity is overwritten with the row-by-column sum.
                double s = 0.0;

                for (int i = 0; i < 4; i++)
                    s += a.elements[u][i] * b.elements[i][v];

                product.elements[u][v] = s;
            }
        }

        return product;
    }

    public double[] transform(double[] vector)
    {
        // No division by the fourth component; vector needs at least four entries, summed into
        // this zero-filled array.
        double[] product = new double[4];

        for (int u = 0; u < 4; u++)
            for (int v = 0; v < 4; v++)
                product[u] += elements[u][v] * vector[v];

        return product;
    }

    public static Matrix4x4 fromNormal(Vector4 normal)
    {
        Vector4 u = new Vector4(0.0, 1.0, 0.0, 1.0), v = new Vector4(0.0, 0.0, 1.0, 1.0);
        Matrix4x4 res = new Matrix4x4();

        // When both x and y of normal are under 1/64 the normal lies near Z, so it is crossed with
        // Y instead of Z, keeping the cross product away from zero length. Example: normal (0,0,1)
        // gives Y × Z = (1,0,0), then v = Z × X = (0,1,0).
        u = (MathOps.abs(normal.getX()) < 1f / 64 && MathOps.abs(normal.getY()) < 1f / 64) ? Vector4.cross(u, normal) : Vector4.cross(v, normal);
        u = u.normalize();
        v = Vector4.cross(normal, u).normalize();

        // Rows hold u, −v and −normal, so each output coordinate is a dot product with one axis;
        // for normal (0,0,1) the rows are (1,0,0), (0,−1,0), (0,0,−1). normal is used as given,
        // not normalized.
        res.getElements()[0][0] = u.getX(); res.getElements()[0][1] = u.getY(); res.getElements()[0][2] = u.getZ();
        res.getElements()[1][0] = -v.getX(); res.getElements()[1][1] = -v.getY(); res.getElements()[1][2] = -v.getZ();
        res.getElements()[2][0] = -normal.getX(); res.getElements()[2][1] = -normal.getY(); res.getElements()[2][2] = -normal.getZ();
		res.getElements()[3][0] = 0.0; res.getElements()[3][1] = 0.0; res.getElements()[3][2] = 0.0;

        return res;
    }

    public static Matrix4x4 lookAt(Vector4 up, Vector4 dir)
    {
        Matrix4x4 res = new Matrix4x4();

        res.getElements()[0][0] = up.getX(); res.getElements()[0][1] = up.getY(); res.getElements()[0][2] = up.getZ();
        res.getElements()[1][0] = -dir.getX(); res.getElements()[1][1] = -dir.getY(); res.getElements()[1][2] = -dir.getZ();
        // Row 2 is zero, so every transformed point gets z = 0.
        res.getElements()[2][0] = 0.0; res.getElements()[2][1] = 0.0; res.getElements()[2][2] = 0.0;
        res.getElements()[3][0] = 0.0; res.getElements()[3][1] = 0.0; res.getElements()[3][2] = 0.0;

        // Multiplying by scale(1, −1, 1) on the right negates column 1, so row 0 becomes (up.x,
        // −up.y, up.z, 0).
        return multiply(res, scale(1.0, -1.0, 1.0));
    }

    public static Matrix4x4 frameFromZ(Vector4 zVec)
    {
        Vector4 x = new Vector4(0.0, 1.0, 0.0, 1.0), y = new Vector4(0.0, 0.0, 1.0, 1.0);
        Matrix4x4 res = new Matrix4x4();

        x = (MathOps.abs(zVec.getX()) < 1f / 64 && MathOps.abs(zVec.getY()) < 1f / 64) ? Vector4.cross(x, zVec) : Vector4.cross(y, zVec);
        x = x.normalize();
        y = Vector4.cross(zVec, x).normalize();

        // Unlike fromNormal the axes go into columns, so local (0,0,1,0) maps to zVec; with zVec
        // (0,0,1) the columns are (1,0,0), (0,1,0), (0,0,1), giving the identity.
        res.elements[0][0] = x.getX(); res.elements[0][1] = y.getX(); res.elements[0][2] = zVec.getX(); res.elements[0][3] = 0.0;
        res.elements[1][0] = x.getY(); res.elements[1][1] = y.getY(); res.elements[1][2] = zVec.getY(); res.elements[1][3] = 0.0;
        res.elements[2][0] = x.getZ(); res.elements[2][1] = y.getZ(); res.elements[2][2] = zVec.getZ(); res.elements[2][3] = 0.0;
        res.elements[3][0] = 0.0; res.elements[3][1] = 0.0; res.elements[3][2] = 0.0; res.elements[3][3] = 1.0;

        return res;
    }

    /**
     * /// Inversionsroutine.
     * Routine zum Invertieren einer regulaeren n x n_Matrix mit
     * dem Verfahren der LR-Zerlegung verwendet die Funktionen luSolve und
     * luDecompose
     */

    public Matrix4x4 inverse() {
        double[][] y = null;
        int n = 4;
        y = new double[n][n];
        // luDecompose overwrites its argument, so it works on a clone; a pivot below 1e-10 throws
        // ComputationException.
        Matrix4x4 copy = (Matrix4x4) deepClone();
        int index[] = luDecompose(copy.elements);
        // // Invertieren
        for (int i = 0; i < n; i++) {
            // der i.ten Spalte
            double b[] =
                    new double[n];
            // b is the unit vector e_i, so the solution is column i of the inverse.
            b[i] = 1;
            double x[] = luSolve(copy.elements, index, b);
            // der Inversen
            for (int k = 0; k < x.length; k++) {
                // Spaltenweise Einspeichern
                y[k][i] = x[k];
            }
        }
        Matrix4x4 result = new Matrix4x4();
        // The constructor's identity values are discarded when elements is replaced by y.
        result.elements = y;
        return result;
    }

    /**
     * Copies each row's values into the new matrix's own arrays, so the clone shares no row with
     * this one.
     */
    @Override
    public Object deepClone() {
        Matrix4x4 X;
        X = new Matrix4x4();
        for (int i = 0; i < elements.length; i++) {
            System.arraycopy(elements[i], 0, X.elements[i], 0, elements[i].length);
        }
        return X;
    }

    public String format() {
        TextBuilder stringBuilder = new TextBuilder();
        // One line per row, values tab-separated, each line ending in a newline.
        String template = "{0}\t{1}\t{2}\t{3}\n";

        for(int u = 0; u < 4; u++) {
            stringBuilder.appendFormat(template, Converter.toString(elements[u][0]), Converter.toString(elements[u][1]),
                    Converter.toString(elements[u][2]), Converter.toString(elements[u][3]));
        }

        return stringBuilder.toString();
    }

    protected void setIdentity() {
        for (int u = 0; u < 4; u++) {
            for (int v = 0; v < 4; v++) {
                if (u == v) {
                    elements[u][v] = 1.0;
                } else {
                    elements[u][v] = 0.0;
                }
            }
        }
    }

    // Loest LU*x=b nach x
// A muss eine quadratische Matrix sein.
// index ist der Vektor mit den Zeilenvertauschungen


    private static double[] luSolve(double[][] A, int[] index, double[] b)
    {
         double  l, s, w1 = 0.0, w2 = 0.0, w3 = 0.0, x[];

         int bo = 0, be = 0, i, j;

        bo = 0;
        // be is the last index, round(sqrt(rows·cols)) − 1, which is 3 for a 4x4 array.
        be = Converter.toInt32(MathOps.roundHalfEven(MathOps.sqrt(A.length * A[0].length))) - 1;
        x = new double[be - bo + 1];


        x = new double[be - bo + 1];
        // 'y' abgespeichert in 'x':
        for (i = bo; i <= be; i++) {
            s = 0.0;
            for (j = bo; j <= i - 1; j++) {
                if (i == j)
                    l = 1.0;
                else
                    l = A[i][j];
                s = s + l * x[j];
            }
            // Forward substitution with L's implied unit diagonal, reading the right-hand side in
            // the row order luDecompose recorded in index.
            x[i] = b[index[i]] - s;
        }

        // Rueckwaertseinsetzen mit der oberen Dreiecksmatrix
        for (i = be; i >= bo; i--) {
            s = 0.0;
            for (j = i + 1; j <= be; j++)
                s = s + A[i][j] * x[j];
            // A[i][i] is the pivot chosen in luDecompose, at least 1e-10 in magnitude.
            x[i] = (x[i] - s) / A[i][i];
        }
        return x;
    }

    /**
     * Fuehrt eine LR-Zerlegung der Matrix A durch mit Spaltenpivotisierung.
     * Nach dem Durchlauf wird die durchgefuehrte Permutationsmatrix gespeichert
     * in <code>index</code> .
     */
    private static int[] luDecompose(double[][] A) {
        int bo = 0, be = 0;
        int l_max = 0;
        int a, b, c, i, j;
        int[] index;
        double max;
        int tmp1;
        double tmp2 = 0.0;
        bo = 0;
        // be is the last index, 3 for a 4x4 array; index starts as the identity permutation.
        be = Converter.toInt32(MathOps.roundHalfEven(MathOps.sqrt(A.length * A[0].length))) - 1;
        index = new int[be - bo + 1];

        for (a = bo; a <= be; a++)
            index[a] = a;

        // Example: column 0 holding (0, 2, −5, 1) picks row 2, index becomes (2, 1, 0, 3), and row
        // 1's multiplier is 2 / −5 = −0.4.
        for (a = bo; a <= be; a++) {
            max = 0;
            for (b = a; b <= be; b++) {
                if (MathOps.abs(A[b][a]) > max) {
                    max = MathOps.abs(A[b][a]);
                    l_max = b;
                }
            }
            // The test is absolute, so the identity scaled by 1e-11 is rejected as well.
            if (MathOps.abs(max) < 1e-10) {
                throw new ComputationException("singular matrix");
            }

            tmp1 = index[a];
            index[a] = index[l_max];
            index[l_max] = tmp1;
            // Whole rows are swapped, including multipliers already stored left of column a, so L
            // stays consistent with index.
            for (c = bo; c <= be; c++) {
                tmp2 = A[a][c];
                A[a][c] = A[l_max][c];
                A[l_max][c] = tmp2;
            }

            for (i = a + 1; i <= be; i++) {
                // The multiplier replaces the eliminated entry, so on return A holds L strictly
                // below the diagonal and U on and above it.
                A[i][a] = A[i][a] / A[a][a];
                for (j = a + 1; j <= be; j++) {
                    A[i][j] = A[i][j] - A[i][a] * A[a][j];
                }
            }
        }
        return index;
    }

    /**
     * Indexed [row][column] throughout, with translations in column 3 and the homogeneous row in
     * row 3.
     */
    private double[][] elements = new double[4][4];
}
