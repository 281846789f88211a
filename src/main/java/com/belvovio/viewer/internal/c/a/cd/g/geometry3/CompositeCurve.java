/*
 * Container entity that collects child drawable entities through addChild and returns them from
 * getChildren. Its scale stays 1.0 in the code shown, and it reads no values of its own beyond
 * declaring a fixed field count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Composite Curve
 */
public class CompositeCurve extends EntityBase implements CompositeEntity {
    private double scale = 1.0;
    private ItemList<DrawableEntity> items = new ItemList<DrawableEntity>();

    /**
     * Reports a fixed extra count of 8, while readExtraData takes no values from those fields.
     */
    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        return 8;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
    }

    /**
     * Returns collection of the child entities
     */
    @Override
    public final DrawableEntity[] getChildren() {
        return items.toArray(new DrawableEntity[0]);
    }

    /**
     * Gets the scale
     */
    @Override
    public final double getScale() {
        return scale;
    }

    @Override
    public final void addChild(DrawableEntity drawableEntity) {
        items.addItem(drawableEntity);
    }

    /**
     * Stores the given settings in the inherited transformMatrix and sets the inherited levelIndex
     * to 1.
     */
    @Override
    public final void setDimensionSettings(DimensionSettings dimensionSettings) {
        this.transformMatrix = dimensionSettings;
        this.levelIndex = 1;
    }
}
