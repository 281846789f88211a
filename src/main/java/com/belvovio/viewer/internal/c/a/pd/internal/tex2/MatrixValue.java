/*
 * Wraps an AffineTransform and writes its six coefficients, each divided by 65536, as one
 * space-separated line.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class MatrixValue extends MathPrimitive {
    private final java.awt.geom.AffineTransform transform;

    MatrixValue(java.awt.geom.AffineTransform transform) {
        this.transform = transform;
    }

    java.awt.geom.AffineTransform getTransform() {
        return transform;
    }

    @Override
    void write(NodeVisitor visitor, boolean envelope) {
        double[] matrix = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        // getMatrix fills the array in the order m00, m10, m01, m11, m02, m12, so the translation
        // comes last; an x translation of 131072 prints as the formatted value of 2.
        transform.getMatrix(matrix);
        StringBuilder sb = new StringBuilder();
        sb.append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[0] / 65536)));
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[1] / 65536)));
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[2] / 65536)));
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[3] / 65536)));
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[4] / 65536)));
        sb.append(' ').append(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper.format((float) (matrix[5] / 65536)));
        // Replacing commas keeps the decimal separators as points whatever the formatter produces.
        visitor.write(sb.toString().replace(',', '.'));
    }
}
