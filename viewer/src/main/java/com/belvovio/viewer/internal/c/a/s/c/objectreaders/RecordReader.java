/*
 * Empty abstract base that the shown readers extend, with each reader declaring its own parse
 * method.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

public abstract class RecordReader {
}
