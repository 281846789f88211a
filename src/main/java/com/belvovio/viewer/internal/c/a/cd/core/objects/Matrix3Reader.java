/*
 * Fills the inherited 3x3 matrix row by row from a nested parenthesised group of three rows of
 * three doubles. Each bracket checked through HandleConverter.toChar must match, or
 * BaseException("Corrupted file") is thrown with the rows already read left in place.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objects;

import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

/**
 * Class Matrix3Reader.
 */
public class Matrix3Reader extends Matrix3 {
    /**
     * Reads the matrix.
     *
     * @param reader The reader.
     * @throws BaseException Corrupted file
     */
    public void readMatrix(DwfWhipStreamReader reader) {
        // The outer group and row 0 open back to back, so skipPrefix runs once here and both '('
        // checks follow without another skip.
        reader.skipPrefix();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != '(') {
            throw new BaseException("Corrupted file");
        }

        if (HandleConverter.toChar(reader.readBytes(1)[0]) != '(') {
            throw new BaseException("Corrupted file");
        }

        this.getMatrix()[0][0] = reader.readDouble();
        this.getMatrix()[0][1] = reader.readDouble();
        this.getMatrix()[0][2] = reader.readDouble();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != ')') {
            throw new BaseException("Corrupted file");
        }

        // Rows 1 and 2 each get skipPrefix and a single '(' because the outer group is already
        // open.
        reader.skipPrefix();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != '(') {
            throw new BaseException("Corrupted file");
        }

        this.getMatrix()[1][0] = reader.readDouble();
        this.getMatrix()[1][1] = reader.readDouble();
        this.getMatrix()[1][2] = reader.readDouble();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != ')') {
            throw new BaseException("Corrupted file");
        }

        reader.skipPrefix();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != '(') {
            throw new BaseException("Corrupted file");
        }

        // Doubles land in matrix[row][col] in reading order, so "((a b c) (d e f) (g h i))" puts f
        // at [1][2] and g at [2][0].
        this.getMatrix()[2][0] = reader.readDouble();
        this.getMatrix()[2][1] = reader.readDouble();
        this.getMatrix()[2][2] = reader.readDouble();
        if (HandleConverter.toChar(reader.readBytes(1)[0]) != ')') {
            throw new BaseException("Corrupted file");
        }

        reader.skip(1); // Ignore ')'
    }
}
