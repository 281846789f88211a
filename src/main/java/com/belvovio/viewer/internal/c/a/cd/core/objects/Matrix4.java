package com.belvovio.viewer.internal.c.a.cd.core.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Class Matrix4.
 */
public class Matrix4 extends Matrix4x4 {
    //region Methods

    /**
     * Initializes a new instance of the {@link Matrix4} class.
     */
    public Matrix4() {
        super();
    }

    /**
     * Initializes a new instance of the {@link Matrix4} class.
     *
     * @param v The v.
     * @throws InvalidOperationException2 Matrix values must be 4x4.
     */
    public Matrix4(double[][] v) {
        if (v.length != 4 || v[0].length != 4) {
            throw new InvalidOperationException2();
        }
        double[][] te = this.getElements();

        for (int i = 0; i < v.length; ++i) {
            System.arraycopy(v[i], 0, te[i], 0, v.length);
        }
    }

    /**
     * Initializes a new instance of the {@link Matrix4} class.
     *
     * @param s the String.
     */
    public Matrix4(String s) {
        super();
        this.setElements(new double[4][4]);
        try {
            String trimmedString = s;
            String[] separator = new String[]{" "};
            String[] arr = Strings.split(trimmedString, separator, 0);
            double[] factors = new double[arr.length];
            for (int i = 0; i < arr.length; ++i) {
                factors[i] = HandleConverter.parseDouble(arr[i], Binder.invariantCulture());
            }

            int x = 0, y = 0;
            for (double factor : factors) {
                this.getElements()[x][y] = factor;
                if (x >= 3) {
                    x = 0;
                    ++y;
                } else {
                    ++x;
                }
            }
        } catch (RuntimeException e) {
            this.setIdentity();
        }
    }

    /**
     * Scales the specified factor.
     *
     * @param factor The factor.
     * @return double.
     */
    public final double scale(double factor) {
        return factor * this.getElements()[0][0];
    }

    /**
     * Transforms the point.
     *
     * @param point The point.
     * @return {@link DwfWhipLogicalPoint}.
     */
    public final DwfWhipLogicalPoint transformPoint(DwfWhipLogicalPoint point) {
        double[] res = this.transform(new double[]{point.getX(), point.getY(), 0.0, 1D});
        return new DwfWhipLogicalPoint(res[0], res[1]);
    }

    /**
     * Formats the column.
     *
     * @param index The column index.
     * @return {@link String} of the specified column
     */
    public final String formatColumn(int index) {
        return Strings.format("({0} {1} {2} {3})", new Object[]{this.getElements()[0][index], this.getElements()[1][index], this.getElements()[2][index], this.getElements()[3][index]});
    }

    //endregion Methods
}
