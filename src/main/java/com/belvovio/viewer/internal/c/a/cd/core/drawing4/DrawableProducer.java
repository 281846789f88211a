/*
 * Contract for turning entities into drawables, one inner array per entity, given a properties
 * resolver, render context and group supplier.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;

interface DrawableProducer {
    IDrawable[][] buildDrawables(DrawableEntity[] entities, PropertiesResolver resolver, RenderContext renderContext, GroupSupplier groupSupplier);
}
