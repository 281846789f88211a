/*
 * Concrete, empty Record subtype that FontRecord and ImageHolderRecord extend.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ExtendedRecord extends Record {

}
