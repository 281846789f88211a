/*
 * Non-generic enumerable type for shape list nodes with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeListNode extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable
{
}
