/*
 * Contract for attaching entities to containers; returns the linked containers.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;

interface EntityLinker {
    DrawableEntity[] link(DrawableEntity[] containers, DrawableEntity[] entities);
}
