package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * Implements the internal class that contains the function handlers for an IGES
 * File
 */
class FormatHandlers implements FormatHandlerSet {
	private FieldDecoder fieldDecoder;
	private ModelBuilder modelBuilder;

	/**
	 * File format specific implementation of the field decoder
	 */
	@Override
	public final FieldDecoder getFieldDecoder() {
		return fieldDecoder;
	}

	/**
	 * File format specific implementations of the
	 * ModelBuilder class
	 */
	@Override
	public final ModelBuilder getModelBuilder() {
		return modelBuilder;
	}

	/**
	 * Both handlers are stored as given; the getters return exactly these references.
	 */
	public FormatHandlers(FieldDecoder fieldDecoder, ModelBuilder modelBuilder) {
		this.fieldDecoder = fieldDecoder;
		this.modelBuilder = modelBuilder;
	}
}
