package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * Class holding a set of format-specific object implementations that is used
 * to parse the file containing the model
 */
interface FormatHandlerSet {
	/**
	 * File format specific implementation of the field decoder
	 */
	FieldDecoder getFieldDecoder();

	/**
	 * File format specific implementations of the ModelBuilder
	 * class
	 */
	ModelBuilder getModelBuilder();
}
