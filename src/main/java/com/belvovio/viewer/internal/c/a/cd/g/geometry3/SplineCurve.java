/*
 * Reads a counted list of references to drawable entities and exposes them through getEntities.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.HatchEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * Composite entity representing a spline curve
 */
public class SplineCurve extends EntityBase implements HatchEntity {
    private int count;
    private DrawableEntity[] curves;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        // Field 1 is the count, clamped to at least 0, and the reported extra count adds one for
        // that field, so 3 references give 4.
        this.count = Math.max(0, decoder.getIntField(data, 1));
        return this.count + 1;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        this.curves = new DrawableEntity[count];
        // References sit in fields 2 to count+1, so a count of 3 fills curves[0] to curves[2] from
        // fields 2, 3 and 4.
        for (int i = 2; i < count + 2; i++) {
            this.curves[i - 2] = this.readOptionalRef(DrawableEntity.class, data, i);
        }
    }

    /**
     * Returns a collection of the child entities
     */
    @Override
    public final DrawableEntity[] getEntities() {
        // Returns the stored array itself, which stays null until readExtraData has run.
        return this.curves;
    }
}
