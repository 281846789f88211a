/*
 * Computes the properties for an entity from its parent and the inherited properties, either of
 * which may be null.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;

interface PropertiesResolver {
    IDrawableProperties resolve(DrawableEntity entity, DrawableEntity parent, IDrawableProperties properties);
}
