/*
 * Reads one scalar style record. parse takes a float from the state's color-space stream, plus a
 * flag byte when that float is negative, and stores both in the element. finishRecord then appends
 * the element to the style item list of the first layer and hands it to the base reader's finish.
 * Subclasses only choose which element type createElement returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.codecs.imaging.cad.hoops.records4.ScalarRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Scalar
 * 
 */
abstract class ScalarReader extends BaseReader {

    // Функции Методы

    @Override
    public boolean parse(RenderState hoops, StyleElement record) {
        // A null state throws here, while finishRecord returns false for it instead.
        if (hoops == null) {
            throw new BaseException("Null hoops parser.");
        }

        ScalarRecord scalar = TypeHelper.castTo(record, ScalarRecord.class);
        if (scalar == null) {
            return false;
        }

        if (hoops.getColorSpace() == null) {
            return false;
        }

        try {
            scalar.setValue(hoops.getColorSpace().readFloat());
            // Отрицательное значение означает, что за ним следует флаг
            if (scalar.getValue() < 0f)
            {
                // For example, a read of -2.5 takes the next byte as the flag and stores 2.5, so
                // the stored value is never negative.
                scalar.setFlag(hoops.getColorSpace().readBytes(1)[0]);
                scalar.setValue(-scalar.getValue());
            } else {
                // Non-negative values consume no extra byte and get flag 6.
                scalar.setFlag((byte) 6);
            }

            return true;
        } catch (RuntimeException ex) {
            // Any runtime error from the stream, such as running past its end, becomes false here
            // and is not passed on.
            return false; // failure
        }
    }

    @Override
    public boolean finishRecord(RenderState hoops, StyleElement record) {
        if (hoops == null) {
            return false;
        }

        ScalarRecord scalar = TypeHelper.castTo(record, ScalarRecord.class);
        if (scalar == null) {
            return false;
        }

        // With no layers the record is stored nowhere, but the base finish still runs.
        if (hoops.getLayers().size() > 0) {
            hoops.getLayers().first().getStyle().getItemList().addItem(scalar);
        }

        return super.finishRecord(hoops, scalar);
    }

}
