/*
 * Common base type of the record writers; it declares no members.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

public abstract class RecordWriter
{
}
