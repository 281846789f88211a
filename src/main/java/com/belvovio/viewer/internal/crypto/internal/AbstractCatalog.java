/*
 * Base catalog; its package-private constructor runs Loader.init() on every instantiation.
 */
package com.belvovio.viewer.internal.crypto.internal;

public abstract class AbstractCatalog<T extends Item> implements Catalog<T> {
	AbstractCatalog() {
		Loader.init();
	}

}
