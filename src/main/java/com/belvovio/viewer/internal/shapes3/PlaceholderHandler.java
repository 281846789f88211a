/*
 * Marker handler with no members of its own, implementing HandlerMarker only.
 */
package com.belvovio.viewer.internal.shapes3;

class PlaceholderHandler implements HandlerMarker {
}
