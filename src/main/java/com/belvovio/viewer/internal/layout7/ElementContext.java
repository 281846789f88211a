/*
 * Declares read access to one element of a tree: attributes by name or index, nesting level, text,
 * parent, next sibling, position, and whether it is empty or the root.
 */
package com.belvovio.viewer.internal.layout7;

interface ElementContext {

    ContentRange2 getAttribute(String name) throws Exception;

    int getLevel();

    boolean isEmpty() throws Exception;

    Paragraph2 getParentNode() throws Exception;

    String getText() throws Exception;

    ContentRange2 getNextSibling() throws Exception;

    boolean hasNextSibling() throws Exception;

    boolean isRoot();

    int getAttributeIndex(String key) throws Exception;

    int getPosition() throws Exception;
}
