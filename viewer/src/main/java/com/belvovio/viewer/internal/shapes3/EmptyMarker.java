/*
 * Implements Marker while adding no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

class EmptyMarker implements Marker
{
}
