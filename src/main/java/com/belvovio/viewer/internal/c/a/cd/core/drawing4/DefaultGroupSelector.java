/*
 * Chooses the top-level drawing roots: composites that belong to no group, followed by all groups.
 * Entities of any other type are dropped. If nothing qualifies, one group from the supplier is
 * returned, so the result always has at least one element.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityGroup;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class DefaultGroupSelector implements GroupSelector {

	@Override
	public final DrawableEntity[] select(DrawableEntity[] entities, GroupSupplier groupSupplier) {
		ItemList<CompositeEntity> composites = new ItemList<CompositeEntity>();
		ItemList<EntityGroup> groups = new ItemList<EntityGroup>();
		for (DrawableEntity entity : entities) {
			if (TypeHelper.isInstance(entity, CompositeEntity.class))
				composites.addItem((CompositeEntity) entity);
			else if (TypeHelper.isInstance(entity, EntityGroup.class))
				groups.addItem((EntityGroup) entity);
		}
		// Removing group members here keeps a composite from being drawn both on its own and
		// through its group; the iterator is disposed in the finally block if it is Disposable.
		Iterator<EntityGroup> iterator = groups.iterator();
		try {
			while (iterator.hasNext()) {
				EntityGroup group = iterator.next();
				for (CompositeEntity member : group.getGroupMembers()) {
					composites.removeItem(member);
				}
			}
		} finally {
			if (TypeHelper.canCastTo(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		ItemList<DrawableEntity> result = new ItemList<DrawableEntity>();
		result.addRange(composites.toArray(new CompositeEntity[0]));
		result.addRange(groups.toArray(new EntityGroup[0]));
		if (result.size() == 0) {
			result.addItem(groupSupplier.createGroup());
		}
		return result.toArray(new DrawableEntity[0]);
	}
}
