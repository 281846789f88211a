/*
 * Marker interface: a transform item with no further members.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract interface Slide extends com.belvovio.viewer.internal.shapes3.ITransformItem
{
}
