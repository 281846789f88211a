/*
 * Reads up to five drawable-entity references from parameter fields 1 to 5 and exposes them in
 * field order through getEntities, which returns null until readExtraData has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.LinkedEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;

public class CompositeOfFive extends EntityBase implements LinkedEntity {
    private DrawableEntity[] entities;

    @Override
    public final DrawableEntity[] getEntities() {
        return entities;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        // Returns a fixed five, one for each reference field that readExtraData reads.
        return 5;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        ItemList itemList = new ItemList();
        // Fields 1 to 3 are added whatever readOptionalRef returns, but fields 4 and 5 are dropped
        // when null, so the array holds three to five items; a null in field 4 and a reference in
        // field 5 puts that reference at index 3.
        itemList.addItem(this.readOptionalRef(DrawableEntity.class, intermediateForm, 1));
        itemList.addItem(this.readOptionalRef(DrawableEntity.class, intermediateForm, 2));
        itemList.addItem(this.readOptionalRef(DrawableEntity.class, intermediateForm, 3));
        // The fourth and fifth references are only added when present
        DrawableEntity optionalEntity = this.readOptionalRef(DrawableEntity.class, intermediateForm, 4);
        if (optionalEntity != null) {
            itemList.addItem(optionalEntity);
        }

        optionalEntity = this.readOptionalRef(DrawableEntity.class, intermediateForm, 5);
        if (optionalEntity != null) {
            itemList.addItem(optionalEntity);
        }

        this.entities = (DrawableEntity[]) itemList.toArray(new DrawableEntity[0]);
    }
}
