/*
 * Lets the base mesh-index parser fill an ExtendedColorArray, then copies its values into a new
 * float matrix on the render state whose length is the base index width. A record of kind 1 is
 * turned from four values into six box bounds; any other kind copies the first index-width values
 * unchanged. The new matrix is installed before it is filled, so a RuntimeException part way
 * through returns false and leaves a partly filled array on the state.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ExtendedColorArray;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ExtendedMeshIndexReader extends MeshIndexOperator {
    @Override
    public StyleElement createElement() {
        return new ExtendedColorArray();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        if (!super.parse(state, element)) {
            return false;
        }

        ExtendedColorArray record = TypeHelper.cast(element, ExtendedColorArray.class);
        if (record == null) {
            return false;
        }

        try {
            state.setMatrix(new float[getIndexWidth()]);

            // Kind 1 treats values 0 to 2 as a center and value 3 as a half size: values (1, 2, 3,
            // 0.5) give (0.5, 1.5, 2.5, 1.5, 2.5, 3.5). An index width under 6 makes these writes
            // throw, and parse returns false.
            if (record.getKind() == 1) {
                state.getMatrix()[0] = record.getValues()[0] - record.getValues()[3];
                state.getMatrix()[1] = record.getValues()[1] - record.getValues()[3];
                state.getMatrix()[2] = record.getValues()[2] - record.getValues()[3];
                state.getMatrix()[3] = record.getValues()[0] + record.getValues()[3];
                state.getMatrix()[4] = record.getValues()[1] + record.getValues()[3];
                state.getMatrix()[5] = record.getValues()[2] + record.getValues()[3];
            } else {
                for (int i = 0; i < getIndexWidth(); i++)
                    state.getMatrix()[i] = record.getValues()[i];
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
