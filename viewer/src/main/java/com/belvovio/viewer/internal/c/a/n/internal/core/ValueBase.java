/*
 * Abstract type with no members for subclasses to extend.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

public abstract class ValueBase
{
}
