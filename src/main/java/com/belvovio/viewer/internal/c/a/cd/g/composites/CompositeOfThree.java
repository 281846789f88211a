/*
 * Reads exactly three drawable-entity references from parameter fields 1 to 3 into a fixed array
 * returned by getEntities, which is null until readExtraData has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.SubEntityContainer;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;

public class CompositeOfThree extends EntityBase implements SubEntityContainer {
    private DrawableEntity[] entities;

    @Override
    public final DrawableEntity[] getEntities() {
        return entities;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        return 3;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        this.entities = new DrawableEntity[3];

        for (int i = 0; i < 3; ++i) {
            // Slot i takes field i + 1, so slot 0 holds field 1; a null result stays in its slot,
            // keeping the length at three.
            this.entities[i] = this.readOptionalRef(DrawableEntity.class, intermediateForm, i + 1);
        }

    }
}
