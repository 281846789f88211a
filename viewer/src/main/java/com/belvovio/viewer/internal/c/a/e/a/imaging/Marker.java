/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

public abstract class Marker
{
}
