package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityFactory;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.codecs.api.cad.runtime.Delegate;

/**
 * Base entity registry class. Derived classes have to use the registerAll()
 * function to implement the entity type registry for the format.
 */
public abstract class EntityRegistry implements EntityFactory {
	static {
		// Cache for registry entities
		factoryCache = new Dictionary2<Long, EntityCreator>();
	}

	/**
	 * List of currently supported entity types
	 */
	protected static IDictionary<Long, EntityCreator> factoryCache;
	/**
	 * Fallback creator object to use if there is no specific implementation
	 * of the current entity
	 */
	protected static EntityCreator fallbackCreator;

	/**
	 * Abstract creator class to be used to instantiate derived objects
	 */
	protected abstract static class EntityCreator extends Delegate {
		/**
		 * Create an instance of the desired entity.
		 * Calls the constructor, stores the new entity in the entity store and
		 * reads the entity's data.
		 *
		 * @param entityNumber    Entity ID to be used (if there are more
		 *                        than one object in the loaded document)
		 * @param entityData      Entity structure from the intermediate format
		 * @param parameterData   Entity parameters from the intermediate representation
		 * @param fieldDecoder    Field decoder class tailored to the entity's format
		 * @param entityStore     List of previously loaded entities
		 * @param globalParameters Global document parameters
		 */
		public abstract DrawableEntity create(int entityNumber, IntermediateForm entityData, IntermediateForm parameterData,
											  FieldDecoder fieldDecoder, EntityStore entityStore, DimensionSettings globalParameters);
	}

	/**
	 * Default constructor: Registers the entities
	 */
	public EntityRegistry() {
		// This runs before subclass field initializers, so registerAll must not depend on instance
		// fields of the subclass.
		registerAll();
	}

	/**
	 * Creates an entity object based on the parameters provided
	 *
	 * @param entityNum    Entity number to be passed to the descriptor class constructor
	 * @param entityStruct Raw structure of the entity read from file
	 * @param params       Entity parameters (if any)
	 * @param globalParams Global document parameters
	 * @return Drawable entity created from the provided data
	 */
	@Override
	public final DrawableEntity createEntity(int entityNum, IntermediateForm entityStruct, IntermediateForm params, FieldDecoder fieldDecoder, EntityStore store, DimensionSettings globalParams) {
		// Get the form ID of the entity
		EntityCreator creator = null;
		// A single-element array serves as the out parameter for tryGetValue.
		EntityCreator[] ref_creator = new EntityCreator[] { creator };
		// The lookup key comes from readFormStatus and must match the combineIndices keys built by
		// registerType.
		boolean boolean_creator = EntityRegistry.factoryCache.tryGetValue(EntityBase.readFormStatus(entityStruct,
				fieldDecoder), ref_creator);
		creator = ref_creator[0];

		// Unregistered type/form pairs yield null; fallbackCreator is not consulted here.
		if (boolean_creator) {
			return (creator).create(entityNum, entityStruct, params, fieldDecoder, store, globalParams);
		}

		// Ignoring error that the entity's not supported
		return null;
	}

	/**
	 * Needs an accessible no-argument constructor; otherwise null is returned and nothing is
	 * stored.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends DrawableEntity> T instantiateEntity(Class<T> classInfo, int entityNumber, IntermediateForm entityData, IntermediateForm parameterData, FieldDecoder fieldDecoder, EntityStore entityStore, DimensionSettings globalParameters) {
		T instance = null;

		try {
			instance = classInfo.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		// Stored before readEntity so that getEntity calls made while reading find this instance
		// instead of building another.
		entityStore.storeEntity(entityNumber, instance);
		instance.readEntity(entityNumber, entityData, parameterData, fieldDecoder, entityStore, globalParameters);
		return instance;
	}

	/**
	 * Registers an entity constructor
	 *
	 * @param <T>       Class that implements the desired entity
	 * @param classInfo Class meta-data used to generate the instantiation function
	 */
	protected static <T extends DrawableEntity> EntityCreator newCreator(final Class<T> classInfo) {
		// Each creator captures its own classInfo, so one creator per registered class.
		return new EntityCreator() {
			@Override
			public DrawableEntity create(int entityNumber, IntermediateForm entityData, IntermediateForm parameterData,
										 FieldDecoder fieldDecoder, EntityStore entityStore, DimensionSettings globalParameters) {
				return instantiateEntity(classInfo, entityNumber, entityData, parameterData, fieldDecoder, entityStore,
						globalParameters);
			}
		};
	}

	/**
	 * Creates the type registry for the given format
	 */
	protected abstract void registerAll();

	/**
	 * Registers the entity type designated by the arguments with the provided
	 * constructor object
	 *
	 * @param <T>        Class that implements the desired entity
	 * @param index1     Entity index number
	 * @param index2     Entity form ID
	 * @param classInfo  Class meta-data used to generate the instantiation function
	 */
	protected <T extends DrawableEntity> void registerType(int index1, int index2, Class<T> classInfo) {
		// The first registration of a key wins. Because factoryCache is static, later registries
		// re-running registerAll leave existing entries in place.
		if (!factoryCache.containsKey(EntityBase.combineIndices(index1, index2))) {
			factoryCache.addItem(EntityBase.combineIndices(index1, index2), newCreator(classInfo));
		}
	}
}
