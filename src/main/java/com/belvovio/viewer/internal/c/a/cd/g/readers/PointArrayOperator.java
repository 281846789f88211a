/*
 * Reads an arc record (six floats for two three-component points, then a float radius and a signed
 * direction byte) and attaches the resulting ArcShape to the effects of the top layer rather than
 * its style. The six floats are kept in the reader's values field between reading and splitting,
 * so parse must fill it before the point getters run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ArcShape;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The Point array stream operator.
 */
public class PointArrayOperator extends BaseReader {
    /**
     * Holds the raw floats of the last parse, and each parse overwrites it.
     */
    private float[] values;

    final float[] getValues() {
        return values;
    }

    private void setValues(float[] value) {
        values = value;
    }

    /**
     * Takes indices 0 to 2 into a new array, so the element's start point does not share the
     * reader's buffer.
     */
    final float[] getFirstPoint() {
        float[] tempVar = new float[getComponentCount()];
        ArrayUtils2.copy(getValues(), 0, tempVar, 0, getComponentCount());
        return tempVar;
    }

    /**
     * Takes indices 3 to 5, the slots after the first point.
     */
    final float[] getSecondPoint() {
        float[] tempVar = new float[getComponentCount()];
        ArrayUtils2.copy(getValues(), getComponentCount(), tempVar, 0, getComponentCount());
        return tempVar;
    }

    /**
     * Gives 2 × 3 = 6 floats per record.
     */
    final int getRecordSize() {
        return 2 * getComponentCount();
    }

    final int getComponentCount() {
        return 3;
    }

    /**
     * Creates the element.
     *
     * @return Return the {@link ArcShape}.
     */
    @Override
    public StyleElement createElement() {
        return new ArcShape();
    }

    /**
     * Parses the specified element.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if object parsed/serialized successfully.
     */
    @Override
    public boolean parse(RenderState parser, StyleElement item) {
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        ArcShape element = TypeHelper.as(item, ArcShape.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }

        try {
            setValues(parser.getColorSpace().readFloats(getRecordSize()));
            element.setStartPoint(getFirstPoint());
            element.setEndPoint(getSecondPoint());
            element.setRadius(parser.getColorSpace().readFloat());
            // The direction is a raw signed byte with no mask.
            element.setDirection(parser.getColorSpace().readBytes(1)[0]);

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Finalizes the record.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if parsed/serialized successfully.
     */
    @Override
    public boolean finishRecord(RenderState parser, StyleElement item) {
        if (parser == null) {
            return false;
        }
        ArcShape element = TypeHelper.as(item, ArcShape.class);
        if (element == null) {
            return false;
        }
        // With no open layer the arc is not attached, but the base finishRecord still runs.
        if (parser.getLayers().size() > 0) {
            ((LayerNode) parser.getLayers().peek()).getEffects().addItem(element);
        }
        return super.finishRecord(parser, item);
    }
}
