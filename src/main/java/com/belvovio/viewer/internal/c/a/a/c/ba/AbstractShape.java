/*
 * Abstract base with no members, extended by records that sit under ConnectionState instead of
 * BaseRecord.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public abstract class AbstractShape extends ConnectionState {
}
