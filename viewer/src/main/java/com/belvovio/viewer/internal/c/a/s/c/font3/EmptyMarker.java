/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class EmptyMarker
{
}
