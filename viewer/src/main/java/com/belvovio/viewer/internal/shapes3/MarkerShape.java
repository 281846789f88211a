/*
 * Type with no members that carries no methods of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface MarkerShape
{
}
