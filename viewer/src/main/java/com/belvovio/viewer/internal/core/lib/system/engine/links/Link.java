/*
 * A Source2 that also exposes a Marker through getMarker.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.links;

public interface Link extends Source2 {
    Marker getMarker();
}
