/*
 * Empty abstract Record subtype; TransformRecord is its only subclass shown.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class ClipRecord extends Record {

}
