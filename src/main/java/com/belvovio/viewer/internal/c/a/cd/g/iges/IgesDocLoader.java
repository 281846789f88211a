package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.shared.imaging.cad.core.rendering.DrawableContainer;
import com.belvovio.viewer.internal.shared.imaging.cad.core.rendering.DrawableHolder;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.codecs.api.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

/**
 * Loader implementing an in-memory model of the data contents read
 * from an IGES document.
 * <p>
 * This class combines the model-agnostic DrawableHolder class with the
 * specific data parsing algorithms needed to load a structured model from the
 * raw data tables stored in the document file. Such algorithms are implemented
 * as a set of function handlers designed for the file format that is to be read.
 */
public class IgesDocLoader implements EntityStore {
	/**
	 * File reader to load the data from
	 */
	private FileReader2 fileReader;

	/**
	 * Entity contents as stored in the file
	 */
	private Dictionary2<Integer, IntermediateForm> entityData;

	/**
	 * Structural information about entities as is read from the document
	 */
	private Dictionary2<Integer, IntermediateForm> structureData;

	/**
	 * Raw parameter strings, to be parsed by the appropriate data parsing
	 * class
	 */
	private Dictionary2<Integer, IntermediateForm> parameterData;

	/**
	 * If the document is loaded
	 */
	private boolean modelLoaded;

	/**
	 * If the document is created
	 */
	private boolean documentCreated;

	/**
	 * Temporary list of entity objects used during the parsing of the
	 * structure IR
	 */
	private Dictionary2<Integer, DrawableEntity> entityCache;

	/**
	 * List of drawable entities to build the document from
	 */
	private DrawableEntity[] entities = null;

	/**
	 * Registry used to create entity objects from their intermediate forms
	 */
	private EntityRegistry entityFactory;

	/**
	 * The drawable IGES model loaded from the file
	 */
	private DrawableContainer document;

	/**
	 * Function handlers common to this format
	 */
	private FormatHandlerSet formatHandlers;

	/**
	 * Global parameters returned by buildModel. Null until a load succeeds.
	 */
	private DimensionSettings loadedModel;

	/**
	 * Default constructor
	 *
	 * @param fileReader Reader the class will use to load the data from the
	 *                   file
	 */
	public IgesDocLoader(FileReader2 fileReader) {
		entityCache = new Dictionary2<Integer, DrawableEntity>();
		entityData = new Dictionary2<Integer, IntermediateForm>();
		structureData = new Dictionary2<Integer, IntermediateForm>();
		parameterData = new Dictionary2<Integer, IntermediateForm>();

		// The reader is kept only until the first full load attempt, which releases it.
		if (fileReader == null) {
			throw new ArgumentNullException2("fileReader", "IgesDocLoader.IgesDocLoader(): Null file handler provided!");
		}
		this.fileReader = fileReader;
	}

	/**
	 * Loads the model from the file reader stream and returns it in a data
	 * structure designed for the format being parsed
	 *
	 * @param fullLoad True if the function is to construct valid entity
	 *                 objects, false if only IR-based entity objects are to be
	 *                 created (full load is required for DrawableDocument
	 *                 construction)
	 * @return The model the class is storing
	 */
	public final DimensionSettings getModel(boolean fullLoad) {
		// The model is returned only from the call that loads it. Once a full load sets
		// modelLoaded, later calls return null.
		if (!modelLoaded && loadModel(fullLoad)) {
			return loadedModel;
		}
		return null;
	}

	/**
	 * Gets the Iges document loaded from the file
	 *
	 * @return The loaded document
	 */
	public final DrawableContainer getDocument() {
		// A full load is needed. A model already fully loaded through getModel(true) is reused,
		// and the document is built at most once, with later calls returning null.
		if (!documentCreated && (modelLoaded || loadModel(true))) {
			// The registry is created here, so getEntity only works after this point.
			entityFactory = new DefaultEntityRegistry();
			resolveEntities();
			document = new DrawableHolder(entities, loadedModel);

			if (document != null) {
				documentCreated = true;
				return document;
			}
		}

		return null;
	}

	/**
	 * Analyses the provided file and creates the IGES-specific file handlers
	 * used by the loader algorithm
	 *
	 * @param fileReader Reader used to access the file
	 * @return Handlers specific to the file format provided, null if the given
	 * 		   file is not supported or the format couldn't be auto-detected
	 */
	public final FormatHandlerSet getFormatHandlers(FileReader2 fileReader) {
		if (fileReader == null) {
			throw new ArgumentNullException2("fileReader", "IgesDocLoader.GetFormatHandlers(): Null file handler provided!");
		}

		// Read the first 80 characters of the file; the format identifier is
		// stored in column 73 of this line
		fileReader.seek(0L);

		// Requires at least two 80-column lines, i.e. 160 bytes, before reading the first one.
		if (fileReader.length() < 160L) {
			return null;
		}

		// 80 - 8 = 72 is the zero-based index of column 73 in the first 80-character line.
		char fileIdentifier = Strings.normalize(Charsets.getAscii().getString(fileReader.readBytes
				(80))).charAt(80 - 8);

		switch (fileIdentifier) {
			case 'S':
				// Rewinds after the 80-byte read so buildModel starts at the beginning of the
				// file.
				fileReader.seek(0L);
				return new FormatHandlers(new AsciiFieldDecoder(), new NormalIgesReader());
			case 'C':
				// Compressed ASCII format is not supported
				return null;
			case 'B':
				// Binary format is not supported
				return null;
			default:
				// Unknown format
				return null;
		}
	}

	/**
	 * Locates the entity with the given number, and does additional validation
	 * on its correctness
	 *
	 * @param entityNumber Entity number to be returned
	 * @param parent Parent entity of the requested entity
	 * @param copy When a field is parsed and the passed entity object is an
	 * 			   indirect or index record, this option specifies if the main
	 * 		       entity pointed to by the indexes is to be returned, or
	 * 		       only a reference (indexed object) to it
	 * @return An entity object, null if error
	 */
	@Override
	public final DrawableEntity getEntity(int entityNumber, DrawableEntity parent, boolean copy) {
		// Negative entity numbers are looked up by their absolute value, so -7 and 7 give the same
		// entity.
		entityNumber = Math.abs(entityNumber);
		DrawableEntity foundEntity = null;

		DrawableEntity[] res = new DrawableEntity[] {foundEntity};
		// gotEntity is true when the number is NOT yet cached, i.e. the entity still has to be
		// created.
		boolean gotEntity = !entityCache.tryGetValue(entityNumber, res);
		foundEntity = res[0];

		if (gotEntity) {
			// This is the first time this entity has been called - we will have to reconstruct
			// it from the entity IRs.
			// The factory returns null if it can't create the entity requested.
			foundEntity = entityFactory.createEntity(entityNumber, entityData.get_Item(entityNumber),
					parameterData.get_Item(entityNumber), formatHandlers.getFieldDecoder(), this,
					loadedModel);
		}

		// Preprocess
		if (parent != null && foundEntity != null) {
			// The parent is set on every lookup that supplies one, whether the entity is cached or
			// newly created.
			foundEntity.setParent(parent, copy);
		}

		return foundEntity;
	}

	/**
	 * Register an already parsed entity in the data store
	 *
	 * @param entityNumber Entity number to be stored
	 * @param entity Object of the entity to be saved
	 */
	@Override
	public final void storeEntity(int entityNumber, DrawableEntity entity) {
		// The first stored instance wins, which keeps the one stored before readEntity ran.
		if (!entityCache.containsKey(entityNumber)) {
			entityCache.addItem(entityNumber, entity);
		}
	}

	/**
	 * Builds a view of the model's collection of object that is easier to
	 * iterate than the list of the IRs
	 */
	private void resolveEntities() {
		{
			// Cache all entities the easy way
			Iterator<KeyValuePair2<Integer, IntermediateForm>> entity = entityData.iterator();
			try {
				while (entity.hasNext()) {
					KeyValuePair2<Integer, IntermediateForm> pair = entity.next();
					// Entities already created while reading other entities are skipped.
					if (!entityCache.containsKey(pair.getKey())) {
						getEntity(pair.getKey(), null, false);
					}
				}
			} finally {
				if (TypeHelper.isInstance(entity, Disposable.class)) {
					((Disposable) entity).dispose();
				}
			}
		}

		// Only entities the factory could create end up in the cache, so unsupported entities are
		// absent from the array.
		entities = new DrawableEntity[entityCache.size()];

		// Use this to convert from dictionary to array
		entityCache.getValues().copyTo(ArrayUtils2.wrap(entities), 0);
	}

	/**
	 * Loads the model from the file using the detected format handlers.
	 * The file reader is released after a full load, and kept after a partial one.
	 *
	 * @param fullLoad True if the entities are to be fully loaded; only a full
	 *                 load marks the model as loaded
	 * @return If the model was loaded successfully
	 */
	private boolean loadModel(boolean fullLoad) {
		try {
			formatHandlers = getFormatHandlers(fileReader);

			if (formatHandlers != null) {
				loadedModel = formatHandlers.getModelBuilder()
						.buildModel(fileReader, fullLoad, formatHandlers.getFieldDecoder(), entityData,
								structureData, parameterData);
			}
		} finally {
			// A full load drops the reader even if loading throws, so it is never reused for
			// another load. A partial load keeps it for the full load that getDocument needs.
			if (fullLoad) {
				fileReader = null;
			}
		}

		if (loadedModel != null) {
			// A partial load reports success but leaves modelLoaded false.
			if (fullLoad) {
				modelLoaded = true;
			}
			return true;
		}

		return false;
	}
}
