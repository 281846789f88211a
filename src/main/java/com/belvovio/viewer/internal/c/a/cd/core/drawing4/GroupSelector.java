/*
 * Contract for picking root entities, with a supplier for a fallback group.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;

interface GroupSelector {

	DrawableEntity[] select(DrawableEntity[] entities, GroupSupplier supplier);

}
