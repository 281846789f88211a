package com.belvovio.viewer.internal.layout7;

/**
 * Provides indexed retrieval of objects from a {@link StyleContext}.
 */
abstract class IndexedObjectAccessor {
	private StyleContext source;

	protected IndexedObjectAccessor(StyleContext source) {
		this.source = source;
	}

	/**
	 * Index meaning is defined by StyleContext.getInherited.
	 */
	protected final Object getObject(int index) {
		return this.source.getInherited(index);
	}
}
