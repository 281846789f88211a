/*
 * Abstract SchemaNode subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public abstract class AbstractFacetSpec extends SchemaNode {
}
