/*
 * Reads two drawable-entity references from parameter fields 1 and 2 into a two-slot array
 * returned by getEntities, which is null until readExtraData has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.g.entities.ConnectedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;

public class CompositeOfTwo extends EntityBase implements ConnectedEntity {
    private DrawableEntity[] entities;

    @Override
    public final DrawableEntity[] getEntities() {
        return entities;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        return 2;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        // Both slots are kept even when readOptionalRef yields null, so callers of getEntities
        // must allow null entries.
        this.entities = new DrawableEntity[2];
        this.entities[0] = this.readOptionalRef(DrawableEntity.class, intermediateForm, 1);
        this.entities[1] = this.readOptionalRef(DrawableEntity.class, intermediateForm, 2);
    }
}
