/*
 * Reads a 4x4 matrix from four parenthesised groups inside an outer parenthesised group, storing
 * each group as one column of the inherited elements.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class TransformObject extends Matrix4 {
    private int matrixRow;
    private int matrixColumn;


    public void readTransform(DwfWhipStreamReader sr) {
        sr.skipPrefix();

        // Any byte but '(' here, or at the start of a column, throws.
        if (HandleConverter.byteToChar(sr.readBytes(1)[0]) != '(') {
            throw new InvalidDataException("Corrupted file");
        }

        // The value from skipToken is kept and passed to skip after the last column.
        matrixRow = sr.skipToken();
        readColumn(sr, 0);
        readColumn(sr, 1);
        readColumn(sr, 2);
        readColumn(sr, 3);
        sr.skip(matrixRow);
    }

    private void readColumn(DwfWhipStreamReader sr, int columnNumber) {
        sr.skipPrefix();

        if (HandleConverter.byteToChar(sr.readBytes(1)[0]) != '(') {
                            throw new InvalidDataException("Corrupted file");
                        }

        matrixColumn = sr.skipToken();
        // The four doubles fill rows 0 to 3 of this column and are narrowed to float, so the i-th
        // group read becomes column i.
        getElements()[0][columnNumber] = (float)sr.readDouble();
        getElements()[1][columnNumber] = (float)sr.readDouble();
        getElements()[2][columnNumber] = (float)sr.readDouble();
        getElements()[3][columnNumber] = (float)sr.readDouble();
        sr.skip(matrixColumn);
    }
}
