/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.belvovio.viewer.internal.bitmap;

public class Marker
{
}
