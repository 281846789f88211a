/*
 * A member-free interface; Link.getMarker returns values of this type.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.links;

public interface Marker {
}
