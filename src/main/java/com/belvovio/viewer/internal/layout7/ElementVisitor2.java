/*
 * Callback taking one Element4 per call; implementations may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

interface ElementVisitor2 {
    void visit(Element4 element) throws Exception;
}
