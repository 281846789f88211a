/*
 * Empty abstract Record subtype, used as DataRecord's base and TransformRecord's header type.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public abstract class EmfPlusObject extends Record {

}
