/*
 * Declares an empty package-private interface with no members.
 */
package com.belvovio.viewer.internal.shapes3;

interface ShapeMarker
{
}
