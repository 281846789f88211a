package com.belvovio.viewer.internal.c.a.cd.g.resources;

/**
 * Base interface for objects synchronized on a sync root.
 */
public interface ISynchronized {
    /**
	 * Gets sync root object.
	 */
    Object getSyncRoot();
}
