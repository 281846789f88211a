/*
 * Reads the characters of all of a node's children as one stream by chaining each child's own
 * iterator. cursor walks root's children, current is the child being read and inner is that
 * child's iterator. isEnd steps past children whose iterators have nothing left, so call it before
 * readChar, remove or replaceChar, which forward to inner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class NodeIterator extends CharStream {
    private CssValue root;
    private CssValue.Cursor cursor = null;
    private CssValue current;
    private CharStream inner = null;

    public NodeIterator(ConverterPolicy node) {
        root = node;
        cursor = node.childCursor();
        loadNext();
    }

    /**
     * Starts at the given child instead of the first, because loadNext reads current itself first.
     */
    public NodeIterator(ConverterPolicy node, CssValue current) {
        root = node;
        cursor = node.cursorFrom(current);
        loadNext();
    }

    public NodeIterator copy() {
        return (NodeIterator)deepClone();
    }

    @Override
    public Object deepClone() {
        NodeIterator node = (NodeIterator)super.deepClone();
        // Gives the copy its own cursor, rebuilt from root and stepped past current, and its own
        // inner iterator, so the copy resumes at the same point.
        node.cursor = root.cursorFrom(node.current);
        node.cursor.next();
        node.inner = (CharStream)inner.deepClone();
        return node;
    }

    @Override
    public void replaceChar(char ch) {
        if (inner != null) {
            inner.replaceChar(ch);
        }
    }

    private void loadNext() {
        if (cursor == null || !cursor.hasNext()) {
            current = null;
            inner = null;
        } else {
            current = cursor.next();
            inner = current.createIterator();
        }
    }

    public boolean moveNext() {
        if (inner == null || !inner.isEnd()) {
            inner = null;
            current = null;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isEnd() {
        // Returns true as soon as some child's iterator still has characters, loading the next
        // child each time one is used up, and returns false once no children remain.
        while (inner != null) {
            if (inner.isEnd()) {
                return true;
            } else {
                loadNext();
            }
        }
        return false;
    }

    @Override
    public char readChar() {
        if (inner != null) {
            return inner.readChar();
        } else {
            throw new NotSupportedException3();
        }
    }

    @Override
    public void remove() {
        if (inner != null) {
            inner.remove();
        }
    }
}
