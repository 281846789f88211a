package com.belvovio.viewer.internal.css.style.values;

/**
 * An empty interface with no members and no supertype.
 */
public interface Marker {
}
