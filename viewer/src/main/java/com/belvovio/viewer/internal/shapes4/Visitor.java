/*
 * Callback interface whose one method receives an IntTriple.
 */
package com.belvovio.viewer.internal.shapes4;

public interface Visitor
{
    void visit(IntTriple m);
}
