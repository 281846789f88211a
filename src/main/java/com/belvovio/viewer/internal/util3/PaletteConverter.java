/*
 * Converts between Matrix2 and TransformMatrix by passing six elements in the order m11, m12, m21,
 * m22, m31, m32, and reading them back from getElements in that same order.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

public class PaletteConverter {

	public static TransformMatrix toGraphicsMatrix(Matrix2 matrix)
    {
        return new TransformMatrix(matrix.m11(), matrix.m12(), matrix.m21(), matrix.m22(), matrix.m31(), matrix.m32());
    }

    public static Matrix2 fromGraphicsMatrix(TransformMatrix matrix)
    {
        float[] elements = matrix.getElements();
        return new Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }
    
}
