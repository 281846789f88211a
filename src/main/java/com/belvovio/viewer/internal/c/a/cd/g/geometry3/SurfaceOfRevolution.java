/*
 * Reads an integer, three drawable references and another integer from five fields, and exposes
 * only the third reference, boundaryCurve, as its entities.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.SplineEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * Surface of Revolution Entity
 */
public class SurfaceOfRevolution extends EntityBase implements SplineEntity {
    private int count;
    private DrawableEntity startCurve;
    private DrawableEntity endCurve;
    private DrawableEntity boundaryCurve;
    private int direction;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        // Five fields, matching the five reads in readExtraData.
        return 5;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        // Fields 1 and 5 are read as integers, and fields 2, 3 and 4 are references stored as the
        // start, end and boundary curve in that order.
        this.setCount(dataReader.getIntField(data, 1));
        this.setStartCurve(this.readOptionalRef(DrawableEntity.class, data, 2));
        this.setEndCurve(this.readOptionalRef(DrawableEntity.class, data, 3));
        this.setBoundaryCurve(this.readOptionalRef(DrawableEntity.class, data, 4));
        this.setDirection(dataReader.getIntField(data, 5));
    }

    /**
     * Sets the count
     */
    private void setCount(int count) {
        this.count = count;
    }

    /**
     * Sets the start curve
     */
    private void setStartCurve(DrawableEntity startCurve) {
        this.startCurve = startCurve;
    }

    /**
     * Sets the end curve
     */
    private void setEndCurve(DrawableEntity endCurve) {
        this.endCurve = endCurve;
    }

    /**
     * Gets the boundary curve
     */
    public final DrawableEntity getBoundaryCurve() {
        // Holds the reference read from field 4, and is null until readExtraData has run.
        return boundaryCurve;
    }

    private void setBoundaryCurve(DrawableEntity value) {
        boundaryCurve = value;
    }

    /**
     * Sets the direction
     */
    private void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public final DrawableEntity[] getEntities() {
        // The result always has exactly one element, the boundary curve, even when that reference
        // is null.
        return new DrawableEntity[]
                {
                        this.getBoundaryCurve()
                };
    }
}
