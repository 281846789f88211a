/*
 * Empty abstract base class that the record writers extend. It declares no members, so each
 * subclass defines its own write method.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

public abstract class RecordWriter {
}
