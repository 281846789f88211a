package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

/**
 * Class implementation is responsible for extracting a model from a file
 */
interface ModelBuilder {
	/**
	 * Analyzes a data file in an IGES format and creates an object model from
	 * the file's data.
	 *
	 * @param fileReader File reader object to access the data file
	 * @param fullLoad True if the model is to be fully loaded
	 * @param fieldDecoder Field decoder object to be used to parse the
	 *                     values in the entities' parameter strings
	 * @param entityData Dictionary of objects storing all entities loaded
	 *                   from the raw data of the file
	 * @param iges53DStructure Dictionary of objects storing the structure
	 *                         of entities based on the way they're related to
	 *                         one another
	 * @param parameterData Dictionary of objects storing parameters
	 *                      specific to each entity (x,y descriptors, etc.)
	 * @return Global parameters of the loaded model
	 */
	DimensionSettings buildModel(FileReader2 fileReader, boolean fullLoad,
			FieldDecoder fieldDecoder, IDictionary<Integer, IntermediateForm> entityData,
			IDictionary<Integer, IntermediateForm> iges53DStructure, IDictionary<Integer, IntermediateForm>
					parameterData);
}
