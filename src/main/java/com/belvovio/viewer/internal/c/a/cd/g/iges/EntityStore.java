package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;

/**
 * Public interface of the entity storage implemented in IgesDocLoader to
 * provide access to previously parsed entities and entity references
 */
public interface EntityStore {
	/**
	 * Register an already parsed entity in the data store
	 *
	 * @param entityNumber Entity number to be stored
	 * @param entity Object of the entity to be saved
	 */
	void storeEntity(int entityNumber, DrawableEntity entity);

	/**
	 * Returns the entity with the given number from the data store
	 *
	 * @param entityNum Entity number to fetch
	 * @param parent Object to be set as the parent of the found entity
	 * @param isCopy Parent object is set to the found entity as a copy
	 * @return Fetched entity, null if not found
	 */
	DrawableEntity getEntity(int entityNum, DrawableEntity parent, boolean isCopy);
}
