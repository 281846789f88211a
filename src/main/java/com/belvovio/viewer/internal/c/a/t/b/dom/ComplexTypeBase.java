/*
 * Declares an abstract SchemaNode subclass with no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public abstract class ComplexTypeBase extends SchemaNode {
}
