/*
 * Declares a callback for creating, looking up and releasing ResilientStream wrappers around
 * Stream2 resources.
 */
package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.io.Stream2;

/** Creates, looks up and releases resilient streams. */
public interface ResourceFactory {
    void release(ResilientStream resource);
    ResilientStream create(Stream2 resource, boolean readMode);
    ResilientStream getCached(Stream2 resource);
}
