/*
 * Callback contract receiving TextStyleKey items one at a time through visit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public interface ItemVisitor {
    void visit(TextStyleKey item);
}
