/*
 * Font source type that declares no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeMarker3 extends FontSource2
{
}
