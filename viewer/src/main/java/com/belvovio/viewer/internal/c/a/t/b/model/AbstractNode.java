/*
 * Empty abstract base for node types; NodeValue extends it.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public abstract class AbstractNode {
}
