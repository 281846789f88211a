/*
 * Implements every NodeVisitor callback shown here as an empty method. Passing it where a visitor
 * is required therefore walks nodes without any effect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;

/**
 * A visitor that does nothing
 *
 */
public class NullVisitor implements NodeVisitor {
    @Override
    public void beginNode(Object target, ElementHandler handler) {
    }

    @Override
    public void endNode(Object target, ElementHandler handler) {
    }

    @Override
    public void beginNamedNode(Object target, String name, ElementHandler handler) {
    }

    @Override
    public void endNamedNode(Object target, String name, ElementHandler handler) {
    }

    @Override
    public void visitNode(Object target, ElementHandler handler) {
    }

    @Override
    public void visitContent(Object target, ElementHandler handler) {
    }

    @Override
    public void beginIndexedNode(Object target, String name, int index, ElementHandler handler) {
    }

    @Override
    public void skipNode(Object target, ElementHandler handler) {
    }

    @Override
    public void visitNamedNode(Object target, String name, ElementHandler handler) {
    }

    @Override
    public void endIndexedNode(Object target, String name, int index, ElementHandler handler) {
    }

    /**
     * The name, value and index arguments are ignored, just as in every other callback.
     */
    @Override
    public void beginValueNode(Object target, String name, Object value, int index, ElementHandler handler) {
    }

    @Override
    public void beginFlagNode(Object target, String name, boolean set, ElementHandler handler) {
    }
}
