/*
 * Attaches entities to composites before drawing. Visible marker or container entities of kind
 * zero go to the composite they name. Those naming none become free entities, and each free entity
 * is added as a child to every composite container and to every member of every group container.
 * The containers array is returned as is, now holding the new children.
 */
package com.belvovio.viewer.internal.c.a.cd.core.drawing4;

import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityContainer;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityGroup;
import com.belvovio.viewer.internal.c.a.cd.g.entities.MarkerInterface;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class DefaultEntityLinker implements EntityLinker {

	@Override
	public final DrawableEntity[] link(DrawableEntity[] containers,
                                       DrawableEntity[] entities) {
		// Linking works in place, so the returned array is the same one that was passed in.
		linkEntities(containers, entities);
		return containers;
	}
	
	private static void linkEntities(DrawableEntity[] containers, DrawableEntity[] entities) {
		ItemList<DrawableEntity> free = new ItemList<DrawableEntity>();
		for (DrawableEntity entity : entities) {
			// Hidden entities, entities of nonzero kind and entities that are neither markers nor
			// containers are skipped entirely.
			if ((TypeHelper.isInstance(entity, MarkerInterface.class) || TypeHelper.isInstance(entity, EntityContainer.class))
					&& !entity.isHidden() && entity.getKind() == 0) {
				if (entity.getComposite() != null)
					entity.getComposite().addChild(entity);
				else
					free.addItem(entity);
			}
		}
		for (DrawableEntity container : containers) {
			if (TypeHelper.isInstance(container, CompositeEntity.class)) {
				// Each container gets a fresh iterator, so every composite receives all free
				// entities; the finally block disposes the iterator if it is Disposable, even when
				// addChild throws.
				Iterator<DrawableEntity> iterator = free.iterator();
				try {
					while (iterator.hasNext()) {
						DrawableEntity child = iterator.next();
						((CompositeEntity) container).addChild(child);
					}
				} finally {
					if (TypeHelper.canCastTo(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			} else if (TypeHelper.isInstance(container, EntityGroup.class)) {
				for (CompositeEntity member : ((EntityGroup) container).getGroupMembers()) {
					Iterator<DrawableEntity> iterator = free.iterator();
					try {
						while (iterator.hasNext()) {
							member.addChild(iterator.next());
						}
					} finally {
						if (TypeHelper.canCastTo(iterator, Disposable.class)) {
							((Disposable) iterator).dispose();
						}
					}
				}
			}
		}
	}
}
