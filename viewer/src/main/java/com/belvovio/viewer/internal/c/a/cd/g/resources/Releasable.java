package com.belvovio.viewer.internal.c.a.cd.g.resources;

/**
 * An object that can release its resources.
 */
public interface Releasable {
    /**
	 * Releases the resources.
	 */
    void release();
}
