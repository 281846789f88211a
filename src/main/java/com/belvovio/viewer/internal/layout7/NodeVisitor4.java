/*
 * Visitor with overloads for FieldResult and PictureLink; both may throw checked exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface NodeVisitor4 {
    void visit(FieldResult node) throws Exception;

    void visit(PictureLink node) throws Exception;
}
