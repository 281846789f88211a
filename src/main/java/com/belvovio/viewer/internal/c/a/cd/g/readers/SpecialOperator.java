/*
 * Reads six floats into a PointArrayPrimitive and, on finish, appends it to the effects list of
 * the layer on top of the state's layer stack before the base finish runs. parse fills the record
 * from the state's color-space stream and finishRecord only attaches it, so parse must run first
 * for the points to be present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PointArrayPrimitive;

public class SpecialOperator extends BaseReader {
    /**
     * Number of floats requested for each record. Nothing here changes it after construction, so
     * every parse asks for six.
     */
    private int sizeField = 6;

    /**
     * Create hoops element.
     *
     * @return Hoops element.
     */
    @Override
    public StyleElement createElement() {
        return new PointArrayPrimitive();
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            // A null state is thrown as an error; a wrong element type or missing stream only
            // returns false.
            throw new BaseException("Null hoops parser.");
        }
        PointArrayPrimitive record = TypeHelper.asType(element, PointArrayPrimitive.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setPoints(state.getColorSpace().readSingles(sizeField));
        } catch (RuntimeException e) {
            // On a read failure the points are left unset and false is returned.
            return false;
        }
        return true;
    }

    /**
     * Finish the current operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the record was finished.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        PointArrayPrimitive record = TypeHelper.asType(element, PointArrayPrimitive.class);
        if (record == null) {
            return false;
        }

        // With an empty layer stack the record is attached nowhere, but the base finish still runs
        // and decides the result.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getEffects().addItem(record);
        }
        return super.finishRecord(state, element);
    }
}
