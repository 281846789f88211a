/*
 * Group node subclass that adds no members of its own to GroupNode.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class LayoutNodeSimple extends GroupNode {
}
